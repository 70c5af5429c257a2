/*
 * Builds small XML event reports about geofencing and SIM state and hands them to DataPoster for
 * delivery to the portal. Each public send method creates a fresh document and fills an event
 * element with a time in whole seconds plus the event's fields. It then calls sendToPortal, which
 * wraps copies of an authentication element and that event under a root element, turns the
 * document into a string and posts it. The static factory and builder are shared and reset by each
 * public call. Errors are printed, and the event is then not posted.
 */
package com.cyvivik.mobilesecurity.utils.connection;

import android.content.Context;
import android.location.Location;

import com.cyvivik.mobilesecurity.geofencing.GeofencingController;
import com.cyvivik.mobilesecurity.utils.AuthXMLElements;
import com.cyvivik.mobilesecurity.utils.XMLToStringParser;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class PortalEventHandler 
{
	/**
	 * This is the tag of the wrapper element that sendToPortal puts around the authentication and
	 * event elements.
	 */
	private static final String DEF_PORTAL_NOTIFICATION_TAG_ROOT = "root";
	
	/**
	 * These are the element names for a geofence exit report: time, latitude, longitude and the
	 * notify option.
	 */
	private static final String DEF_PORTAL_NOTIFICATION_TAG_FENCEALERT = "fencealert";
	private static final String DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_TIME = "time";
	private static final String DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_LAT = "lat";
	private static final String DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_LONG = "long";
	private static final String DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_NOTIFY = "notify";

	/**
	 * These are the names and values for a geofencing status report; true maps to on and false to
	 * off.
	 */
	private static final String DEF_PORTAL_NOTIFICATION_TAG_FENCESTATUS = "fencestatus";
	private static final String DEF_PORTAL_NOTIFICATION_FENCESTATUS_TAG_TIME = "time";
	private static final String DEF_PORTAL_NOTIFICATION_FENCESTATUS_TAG_STATUS = "status";
	private static final String DEF_PORTAL_NOTIFICATION_FENCESTATUS_STATUS_ON = "on";
	private static final String DEF_PORTAL_NOTIFICATION_FENCESTATUS_STATUS_OFF = "off";

	/**
	 * These are the names for a SIM change report; the number element is written only for a
	 * non-null number.
	 */
	private static final String DEF_PORTAL_NOTIFICATION_TAG_SIMCHANGE = "simchange";
	private static final String DEF_PORTAL_NOTIFICATION_SIMCHANGE_TAG_TIME = "time";
	private static final String DEF_PORTAL_NOTIFICATION_SIMCHANGE_TAG_NUMBER = "number";

	private static final String DEF_PORTAL_NOTIFICATION_TAG_SIMSTATUS = "simstatus";
	private static final String DEF_PORTAL_NOTIFICATION_SIMSTATUS_TAG_TIME = "time";
	private static final String DEF_PORTAL_NOTIFICATION_SIMSTATUS_TAG_STATUS = "status";
	private static final String DEF_PORTAL_NOTIFICATION_SIMSTATUS_STATUS_ON = "on";
	private static final String DEF_PORTAL_NOTIFICATION_SIMSTATUS_STATUS_OFF = "off";

	/**
	 * These builder objects are shared across calls: each public method replaces them, and
	 * sendToPortal creates them only when they are null.
	 */
	private static DocumentBuilderFactory factory;
    private static DocumentBuilder docBuilder;
	

	public static void sendGeofencingAlertToPortal(Context context, Location location)
	{
		Element notificationElement;
		
		try
		{
			// The builder is recreated on every call, so sendToPortal reuses the one this call set
			// up.
			factory = DocumentBuilderFactory.newInstance();
			docBuilder = factory.newDocumentBuilder();
			Document doc = docBuilder.newDocument();
			
			notificationElement = doc.createElement(DEF_PORTAL_NOTIFICATION_TAG_FENCEALERT);
			doc.appendChild(notificationElement);
			
			// The time is in whole seconds; for example, 12999 ms becomes 12 because integer
			// division drops the remainder.
			long time = System.currentTimeMillis() / 1000L;
			Element timeElement = doc.createElement(DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_TIME);
			Text timeText = doc.createTextNode(Long.toString(time));
			timeElement.appendChild(timeText);
			notificationElement.appendChild(timeElement);

			Element latElement = doc.createElement(DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_LAT);
			// Double.toString writes small magnitudes in scientific form; for example, a latitude
			// of 0.0005 becomes 5.0E-4.
			Text latText = doc.createTextNode(Double.toString(location.getLatitude()));
			latElement.appendChild(latText);
			notificationElement.appendChild(latElement);

			Element longElement = doc.createElement(DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_LONG);
			Text longText = doc.createTextNode(Double.toString(location.getLongitude()));
			longElement.appendChild(longText);
			notificationElement.appendChild(longElement);

			String notify = GeofencingController.getNotifyOption(context);
			Element notifyElement = doc.createElement(DEF_PORTAL_NOTIFICATION_FENCEALERT_TAG_NOTIFY);
			Text notifyText = doc.createTextNode(notify);
			notifyElement.appendChild(notifyText);
			notificationElement.appendChild(notifyElement);

			// Only the event element is passed on; sendToPortal copies it into its own document,
			// so this document is not used afterwards.
			sendToPortal(context, notificationElement);
		}
		catch(Exception e)
		{
			// A failure before the post is only printed, so this alert is neither sent nor queued
			// for a retry.
			e.printStackTrace();
		}
	}

	
	public static void sendGeofencingStatusToPortal(Context context, boolean action)
	{
		Element notificationElement;
		
		try
		{
			factory = DocumentBuilderFactory.newInstance();
			docBuilder = factory.newDocumentBuilder();
			//XML Document
			org.w3c.dom.Document doc = docBuilder.newDocument();
			
			//Create notifications tag
			notificationElement = doc.createElement(DEF_PORTAL_NOTIFICATION_TAG_FENCESTATUS);
			doc.appendChild(notificationElement);
			
			//Add time
			long time = System.currentTimeMillis() / 1000L;
			Element timeElement = doc.createElement(DEF_PORTAL_NOTIFICATION_FENCESTATUS_TAG_TIME);
			Text timeText = doc.createTextNode(Long.toString(time));
			timeElement.appendChild(timeText);
			notificationElement.appendChild(timeElement);

			//Set action
			String value = (action ? DEF_PORTAL_NOTIFICATION_FENCESTATUS_STATUS_ON : DEF_PORTAL_NOTIFICATION_FENCESTATUS_STATUS_OFF); 
			// A true action gives the text on, and false gives off.
			Element actionElement = doc.createElement(DEF_PORTAL_NOTIFICATION_FENCESTATUS_TAG_STATUS);
			Text actionText = doc.createTextNode(value);
			actionElement.appendChild(actionText);
			notificationElement.appendChild(actionElement);

			sendToPortal(context, notificationElement);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	public static void sendSIMChangeToPortal(Context context, String number)
	{
		Element notificationElement;
		
		try
		{
			factory = DocumentBuilderFactory.newInstance();
			docBuilder = factory.newDocumentBuilder();
			//XML Document
			org.w3c.dom.Document doc = docBuilder.newDocument();
			
			//Create notifications tag
			notificationElement = doc.createElement(DEF_PORTAL_NOTIFICATION_TAG_SIMCHANGE);
			doc.appendChild(notificationElement);
			
			//Add time
			long time = System.currentTimeMillis() / 1000L;
			Element timeElement = doc.createElement(DEF_PORTAL_NOTIFICATION_SIMCHANGE_TAG_TIME);
			Text timeText = doc.createTextNode(Long.toString(time));
			timeElement.appendChild(timeText);
			notificationElement.appendChild(timeElement);

			//Add number
			if (number != null)
			{
				// This is reached only for a non-null number; an empty string still produces an
				// empty number element.
				Element numberElement = doc.createElement(DEF_PORTAL_NOTIFICATION_SIMCHANGE_TAG_NUMBER);
				Text numberText = doc.createTextNode(number);
				numberElement.appendChild(numberText);
				notificationElement.appendChild(numberElement);
			}

			sendToPortal(context, notificationElement);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	public static void sendSIMStatusToPortal(Context context, boolean action)
	{
		Element notificationElement;
		
		try
		{
			factory = DocumentBuilderFactory.newInstance();
			docBuilder = factory.newDocumentBuilder();
			//XML Document
			org.w3c.dom.Document doc = docBuilder.newDocument();
			
			//Create notifications tag
			notificationElement = doc.createElement(DEF_PORTAL_NOTIFICATION_TAG_SIMSTATUS);
			doc.appendChild(notificationElement);
			
			//Add time
			long time = System.currentTimeMillis() / 1000L;
			Element timeElement = doc.createElement(DEF_PORTAL_NOTIFICATION_SIMSTATUS_TAG_TIME);
			Text timeText = doc.createTextNode(Long.toString(time));
			timeElement.appendChild(timeText);
			notificationElement.appendChild(timeElement);

			//Add Status
			String status = action ? DEF_PORTAL_NOTIFICATION_SIMSTATUS_STATUS_ON : DEF_PORTAL_NOTIFICATION_SIMSTATUS_STATUS_OFF; 
			// A true action gives the text on, and false gives off.
			Element statusElement = doc.createElement(DEF_PORTAL_NOTIFICATION_SIMSTATUS_TAG_STATUS);
			Text statusText = doc.createTextNode(status);
			statusElement.appendChild(statusText);
			notificationElement.appendChild(statusElement);

			sendToPortal(context, notificationElement);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * This method throws whatever the builder, the authentication lookup or the serializer throws,
	 * and the calling method's catch prints it.
	 */
	private static void sendToPortal(Context context, Element notification) throws Exception
	{
        // This is a fallback only, since every public method sets both fields before calling here.
        if (factory == null)
        {
        	factory = DocumentBuilderFactory.newInstance();
        }
        if (docBuilder == null)
        {
        	docBuilder = factory.newDocumentBuilder();
        }
        
        // A null event returns before any document is built or posted.
        if (notification == null)
        {
        	return;
        }

        //XML Document
        org.w3c.dom.Document doc = docBuilder.newDocument();
		// The final layout is root, then the copied authentication element, then the copied event
		// element.
		Element root = doc.createElement(DEF_PORTAL_NOTIFICATION_TAG_ROOT);
		doc.appendChild(root);
		
		Element authElement = AuthXMLElements.getAuthElement(context);
		Node node = doc.importNode(authElement, true);		
		root.appendChild(node);
		
		// The event element belongs to the caller's document, so it is deep-copied here; appending
		// it directly would throw a DOMException for the wrong document.
		Node nNotification = doc.importNode(notification, true);
		root.appendChild(nNotification);

		// Every event is posted to this one fixed endpoint.
		String portalServer = "https://portal.example/set/event.php";
		
		XMLToStringParser parser = new XMLToStringParser();
		// The whole document, root included, becomes the request body.
		String data = parser.parse(doc);
    	
		// The call returns once delivery has started or been queued; the outcome of the post is
		// not reported back to this class.
		DataPoster.postData(portalServer, data);
	}
}
