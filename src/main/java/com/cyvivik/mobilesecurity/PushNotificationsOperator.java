/*
 * Handles one remote-control command delivered as push JSON: analyze() reads the command, its id
 * and password, and accepts it only if the password's hash matches the stored one and premium
 * status holds. execute() then runs the matching location, wipe, lock or SIM-change action, each
 * gated by its own preference or admin check. Most actions build an XML acknowledgement naming the
 * command type, a status and the id; answer() wraps it with an authentication element and posts
 * it. analyze() must run first and return true because it fills the sharedPrefs, command, notifID
 * and argsObject fields that execute() and the answer builders read.
 */
package com.cyvivik.mobilesecurity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvivik.mobilesecurity.simchange.SimChangeController;
import com.cyvivik.mobilesecurity.utils.AuthXMLElements;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.mobilesecurity.utils.XMLToStringParser;
import com.cyvivik.mobilesecurity.utils.connection.DataPoster;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

//class for processing incoming JSON data from the push notifications server
public class PushNotificationsOperator {
	
	// =======================================================================
	// Constants
	//=======================================================================
	
	//============= tags inside notification XML
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_ROOT = "root";
	/**
	 * Key and element names: "command" and "id" are read as JSON keys and also written as XML
	 * elements in answers, "args" and "devpass" are read only from the incoming JSON, and "type",
	 * "status" and "result" appear only in answers.
	 */
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_COMMAND = "command";
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_TYPE = "type";
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_STATUS = "status";
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_ARGUMENTS = "args";
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_ID = "id";
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_AUTH = "auth";
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_PASSWORD = "devpass";
	private static final String DEF_PUSH_NOTIFICATIONS_TAG_RESULT = "result";
	/**
	 * Child elements of the location answer's result element; "method" holds the provider label
	 * and "position" tells whether the fix is fresh.
	 */
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_LAT = "lat";
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_LONG = "long";
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_SOURCE = "method";
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_POSITION = "position";
	
	/**
	 * Provider labels written into the method element; any provider other than GPS or network is
	 * reported as unknown.
	 */
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_SOURCE_GPS = "gps";
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_SOURCE_NETWORK = "network";
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_SOURCE_UNKNOWN = "unknown";
	/**
	 * Text of the position element, chosen by the is_current_position flag that PhoneLocation
	 * passes to the callback.
	 */
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_POSITION_CURRENT = "now";
	private static final String DEF_PUSH_NOTIFICATIONS_LOCATION_POSITION_LAST_KNOWN = "last-known";
	
	/**
	 * Keys inside args for SIMCHANGE: the notify value is passed on as a string, while for off
	 * only the key's presence matters, not its value.
	 */
	private static final String DEF_PUSH_NOTIFICATIONS_SIMCHANGE_TAG_NOTIFY = "notify";
	private static final String DEF_PUSH_NOTIFICATIONS_SIMCHANGE_TAG_OFF = "off";
	
	
	private static final String DEF_PUSH_NOTIFICATIONS_FENCE_TAG_OFF = "off";
	private static final String DEF_PUSH_NOTIFICATIONS_FENCE_TAG_LAT = "lat";
	private static final String DEF_PUSH_NOTIFICATIONS_FENCE_TAG_LONG = "long";
	private static final String DEF_PUSH_NOTIFICATIONS_FENCE_TAG_RADIUS = "radius";
	private static final String DEF_PUSH_NOTIFICATIONS_FENCE_TAG_NOTIFY = "notify";
	
	//status tag
	private static final String DEF_PUSH_NOTIFICATIONS_STATUS_ERROR = "1";
	/**
	 * Status text for success; the error text above is written when a location answer has no
	 * provider or no fix, or when a fence answer is built with false.
	 */
	private static final String DEF_PUSH_NOTIFICATIONS_STATUS_OK = "0";
	
	//command tag
	private static final String DEF_PUSH_NOTIFICATIONS_COMMAND_FENCE = "FENCE";
	/**
	 * Incoming command strings are compared with equals, so matching is case-sensitive: "lock"
	 * sets no command. The same constants are written as the type text of answers.
	 */
	private static final String DEF_PUSH_NOTIFICATIONS_COMMAND_LOCATION = "LOCATION";
	private static final String DEF_PUSH_NOTIFICATIONS_COMMAND_WIPE = "WIPE";
	private static final String DEF_PUSH_NOTIFICATIONS_COMMAND_SDWIPE = "SDWIPE";
	private static final String DEF_PUSH_NOTIFICATIONS_COMMAND_LOCK = "LOCK";
	private static final String DEF_PUSH_NOTIFICATIONS_COMMAND_SIMCHANGE = "SIMCHANGE";

	
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private enum PUSH_NOTIFICATIONS_COMMANDS {
		/**
		 * Stays NONE when the command string matches no constant; analyze() can still return true,
		 * and execute() then reaches its default branch and logs an unknown command.
		 */
		NONE, //invalid command or not set
		FENCE, //geofencing
		LOCATION, //send location
		WIPE, //wipe the device
		SDWIPE, //wipe the SD card
		LOCK, //lock the device with a password
		SIMCHANGE, //set up notification of SIM card change
	};
	
	//notification id for answering
	private String notifID;
	
	//command to be exectuted
	private PUSH_NOTIFICATIONS_COMMANDS command = PUSH_NOTIFICATIONS_COMMANDS.NONE;
	
	//params for the command
	private JSONObject argsObject;
	
	//prefs
	private SharedPreferences sharedPrefs;
	
    //for answering
    private DocumentBuilderFactory factory;
	/**
	 * Set by each answer_compile_* method before it calls answer(), which reuses this builder to
	 * make the outer document, so answer() must not run before one of them has built it.
	 */
	private DocumentBuilder docBuilder;

	
	
	// ============================================================
	// constructor
	// =============================================================
	public PushNotificationsOperator()
	{
	}
	
	
	// =============================================================
	// check JSON data from notifications server
	// =============================================================
	//checks input JSON object
	//to be called right after receiving notification's JSON
	public boolean analyze(JSONObject using_JSON_object)
	throws JSONException
	{ 
		String commandString;
		String hashString;
		String commandPassString;
		
		//check if object received is valid
		if(using_JSON_object == null)
			return false;

		//check if it has a command
		if(using_JSON_object.isNull(DEF_PUSH_NOTIFICATIONS_TAG_COMMAND))
			return false;
		
		// Loaded here and kept in the field because execute() and execute_command_lock() read
		// their flags from it; an instance used without a successful analyze() has no preferences.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MobileSecurityApp.getAppContext());
		
		//get command
		commandString = using_JSON_object.getString(DEF_PUSH_NOTIFICATIONS_TAG_COMMAND);
		
		//check type, set command to execute
		if(commandString.equals(DEF_PUSH_NOTIFICATIONS_COMMAND_FENCE))
			command = PUSH_NOTIFICATIONS_COMMANDS.FENCE;
		else if(commandString.equals(DEF_PUSH_NOTIFICATIONS_COMMAND_LOCATION))
			command = PUSH_NOTIFICATIONS_COMMANDS.LOCATION;
		else if(commandString.equals(DEF_PUSH_NOTIFICATIONS_COMMAND_LOCK))
			command = PUSH_NOTIFICATIONS_COMMANDS.LOCK;
		else if(commandString.equals(DEF_PUSH_NOTIFICATIONS_COMMAND_SDWIPE))
			command = PUSH_NOTIFICATIONS_COMMANDS.SDWIPE;
		else if(commandString.equals(DEF_PUSH_NOTIFICATIONS_COMMAND_WIPE))
			command = PUSH_NOTIFICATIONS_COMMANDS.WIPE;
		else if(commandString.equals(DEF_PUSH_NOTIFICATIONS_COMMAND_SIMCHANGE))
			command = PUSH_NOTIFICATIONS_COMMANDS.SIMCHANGE;
		
		//get args
		if(		(command == PUSH_NOTIFICATIONS_COMMANDS.FENCE)	||
				(command == PUSH_NOTIFICATIONS_COMMANDS.SIMCHANGE)	)
		{
			// Only FENCE and SIMCHANGE require args; isNull is true both for a missing key and for
			// an explicit JSON null, and either rejects the command.
			if(using_JSON_object.isNull(DEF_PUSH_NOTIFICATIONS_TAG_ARGUMENTS))
				return false;
			// getJSONObject throws JSONException when args is not an object, for example
			// "args":"x"; that exception leaves analyze() through its throws clause instead of
			// returning false.
			argsObject = using_JSON_object.getJSONObject(DEF_PUSH_NOTIFICATIONS_TAG_ARGUMENTS);
			if(argsObject == null) //check args
				return false;
		}
		
		
		//get id
		if(using_JSON_object.isNull(DEF_PUSH_NOTIFICATIONS_TAG_ID))
			return false;
		// getString coerces non-string values, so "id":42 is stored as "42" and echoed back
		// unchanged in every answer.
		notifID = using_JSON_object.getString(DEF_PUSH_NOTIFICATIONS_TAG_ID);
		
		
		//get password
		if(using_JSON_object.isNull(DEF_PUSH_NOTIFICATIONS_TAG_PASSWORD))
        	return false;
        commandPassString = using_JSON_object.getString(DEF_PUSH_NOTIFICATIONS_TAG_PASSWORD);
        
        //check password
        hashString = MobileSecurityApp.getHash(commandPassString);
		// The stored hash lives under pass_hash; the empty default means no remote-control
		// password has been set.
		String savedHash = this.sharedPrefs.getString("pass_hash",""); 
		// With no stored hash, every command is rejected and logged as received without a
		// password, whatever devpass holds.
		if(savedHash.length() == 0)
		{
			MobileSecurityApp.logMessage(
					MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_NO_PASS_USED,
					null
				);
			return false;
		}
		
		// Plain string equality of the two hashes; a mismatch is logged and rejected. Because the
		// empty-hash case is tested first, a device with no password never reports a wrong
		// password.
		if(hashString.equals(savedHash) == false)
		{
			MobileSecurityApp.logMessage(
					MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_WRONG_PASS,
					null
				);
			return false;
		}
        
        //check if premium
        if(Billing.getPremiumStatus(sharedPrefs, MobileSecurityApp.getAppContext()) == false)
        {
        	// The premium check comes last, so a command with the correct password on an expired
        	// licence is logged as premium expired rather than accepted.
        	MobileSecurityApp.logMessage(
					MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PREMIUM_EXPIRED,
					null
				);
			return false;
        }
		
		//all good
		return true;
	}

	// =============================================================
	// execute received command from notification data
	// =============================================================
	//command to execute after JSON from notification has been first analyzed
	public boolean execute() {

		// Dispatches on the command set by analyze(): LOCATION and LOCK need a user preference,
		// WIPE and SDWIPE need active device admin, and FENCE and SIMCHANGE have no gate here.
		switch(command)
		{
		// FENCE reports success but calls no action and sends no answer.
		case FENCE: //geofencing, accepted without action
			return true;
			
		// Remote location is off unless remote_control_use_geoloc was set to true; in that case
		// nothing is sent and the refusal is logged.
		case LOCATION: //send location

			//check if allowed
			if(sharedPrefs.getBoolean("remote_control_use_geoloc",  false) == false)
			{
				MobileSecurityApp.logMessage(
						MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOC_DISABLED,
						null
					);
				return false; //location retrieving is not allowed
			}
			
			// Returns as soon as the request is started; the answer is posted later from the
			// location callback.
			return execute_command_location();

		// WIPE and SDWIPE share this branch. Both need the app's DeviceAdminChangeReceiver to be
		// an active admin, otherwise the refusal is logged and false returned.
		case WIPE: //wipe all device data
		case SDWIPE: //wipe SD card
			//get policy manager
			DevicePolicyManager policyManager = (DevicePolicyManager) MobileSecurityApp.getAppContext().getSystemService(
					Context.DEVICE_POLICY_SERVICE
			);
			//check administrator rights.. must be active to wipe
			ComponentName adminRec = new ComponentName(MobileSecurityApp.getAppContext(), DeviceAdminChangeReceiver.class);
			if(!policyManager.isAdminActive(adminRec))
			{
				MobileSecurityApp.logMessage(
						MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_WIPE_ADMIN_DISABLED,
						null
					);
				return false;
			}
			return execute_command_wipe();
			
		// Lock runs only when remote_control_allow_lock is true; its default is false, so a device
		// that never set it logs lock-disabled.
		case LOCK: //lock the device
			Log.i("Remote Command","Lock");
			if(sharedPrefs.getBoolean("remote_control_allow_lock",false))
				return execute_command_lock();
			MobileSecurityApp.logMessage(
					MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOCK_DISABLED,
					null
				);
			
			return false;
		case SIMCHANGE: //set notification of simchange
			return execute_command_simchange();
		
		//invalid command !?
		default:
			MobileSecurityApp.logMessage(
					MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_UNKNOWN,
					null
				);
			break;
		}
		
		// Reached only through the default branch; every other case returns from inside the
		// switch.
		return false;
	}

	// =============================================================
	// RUN GEOFENCE command
	// =============================================================
	//not implemented
	private boolean execute_command_fence()
	{
		return false;
	}
	
	// =============================================================
	// RUN LOCATION command
	// =============================================================
	private boolean execute_command_location() {
		
		PhoneLocation.LocationResult  locRetriverCompletionHandler;
		PhoneLocation locRetriever;
		
		//define handler for the location data retrieving 
		locRetriverCompletionHandler = new PhoneLocation.LocationResult(){
			// May run after execute() has returned; it reads this instance's notifID and sets its
			// builder fields, so the operator must stay reachable until the location arrives.
			@Override
			public void gotLocation(String providerName, boolean is_current_position, Location locationRetrieved) {
	            answer_compile_loc(providerName, is_current_position, locationRetrieved);
			}};
			
		//attempt to retrieve location
		locRetriever = new PhoneLocation();
		// A false result means no provider could be used; an error answer is then sent at once
		// instead of waiting for a callback.
		if(!locRetriever.getLocation(
					MobileSecurityApp.getAppContext(),
					locRetriverCompletionHandler,
					true,
					true,
					true,
					0, 0)
			)
		{
			//no provider available
			answer_compile_loc(null, false, null);
		}
		
		// True even when no provider was available, because an error answer has still been sent.
		return true;
	}
	
	// =============================================================
	// RUN WIPE / SDWIPE command
	// =============================================================
	private boolean execute_command_wipe()
	{ 
		DevicePolicyManager policyManager;
		
		policyManager = (DevicePolicyManager) MobileSecurityApp.getAppContext().getSystemService(
				Context.DEVICE_POLICY_SERVICE
			);
		
		//proceed to wipe immediately, SDWIPE also wipes external storage
		switch(command)
		{
		// Flag 0 wipes device data only; SDWIPE adds WIPE_EXTERNAL_STORAGE so external storage is
		// wiped as well.
		case WIPE:
			policyManager.wipeData(0);
			break;
		case SDWIPE:
			policyManager.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
			break;
		// execute() calls this method only for WIPE and SDWIPE, so this branch requests no wipe;
		// the answer builder then returns false for it without sending.
		default:
			break;
		}
		
		//answer
		answer_compile_wipe();
		return true;
	}

	// =============================================================
	// RUN LOCK command
	// =============================================================
	private boolean execute_command_lock()
	{ 
		//set to lock in prefs
		SharedPreferences.Editor editor = this.sharedPrefs.edit();
		// RebootReceiver reads this key on boot and reopens the lock screen, so the lock survives
		// a restart.
		editor.putBoolean("remote_control_phone_locked", true);
		// commit writes synchronously, so the flag is stored before the watcher and lock screen
		// start.
		editor.commit();	
		
		// The watcher is started before the lock activity; the same order is used on boot.
		LockScreenWatcher.startYourself(MobileSecurityApp.getAppContext());
		Log.i("Lock","Starting Acitivity");
		//start lockscreen
		Intent lockscreen = new Intent(MobileSecurityApp.getAppContext(), LockScreenActivity.class);
		// NEW_TASK is required because the activity is started from the application context, which
		// has no task of its own.
		lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MobileSecurityApp.getAppContext().startActivity(lockscreen);
		
		//log locking
		MobileSecurityApp.logMessage(
				MobileSecurityApp.getAppContext(),
				LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
				LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_LOCKED,
				null);
		
		//answer
		answer_compile_lock();
		return true;
	}
	
	// =============================================================
	// RUN SIMCHANGE command
	// =============================================================
	private boolean execute_command_simchange()
	{ 
		Context context;
		SimChangeController simChangeController;
		
		try{
			//fetch objects
			context = MobileSecurityApp.getAppContext();
			// A single shared controller, so the notify option and stop request change the same
			// state that SIM-change watching uses elsewhere.
			simChangeController = SimChangeController.getInstance();

			//update or stop
			if(!argsObject.isNull(DEF_PUSH_NOTIFICATIONS_SIMCHANGE_TAG_NOTIFY))
			{
				simChangeController.setNotifyOption(
					context,
					argsObject.getString(DEF_PUSH_NOTIFICATIONS_SIMCHANGE_TAG_NOTIFY)
				);
			}
			// Both keys may be given together; the notify option is then updated first and
			// watching is stopped afterwards.
			if(!argsObject.isNull(DEF_PUSH_NOTIFICATIONS_SIMCHANGE_TAG_OFF))
			{
				simChangeController.stopSIMChangeWatching(context);
			}

			
			//answer
			answer_compile_simchange();

			return true;
			
		}catch(JSONException e)
		{
			// A JSONException from reading notify returns false, and no answer is sent in that
			// case.
			return false;
		}
	}

	// =============================================================
	// create  XML to send as answer
	// =============================================================
	//sends location data
	private boolean answer_compile_loc(
			String source,
			boolean is_current_position,
			Location newLoc
		) 
	{
		Document doc;
		Element commandElement;
		Element typeElement;
		Element statusElement;
		Element resultElement;
		Element methodElement;
		Element posElement;
		Element latLongElement;
		
		//create answer
		try {
            
            //prepare XML structure for authentication
            factory = DocumentBuilderFactory.newInstance();	
            // Builds a new factory and builder on each answer and stores them in the fields, which
            // is what lets answer() create its outer document.
            docBuilder = factory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            commandElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_COMMAND);
            // The command element is the root of a temporary document; answer() copies it under
            // the root element of a fresh one.
            doc.appendChild(commandElement);
            
            //id
            Element idElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_ID);
            // In the location answer the id element comes first, while the wipe, lock, fence and
            // SIM-change answers place it after status.
            idElement.appendChild(doc.createTextNode(this.notifID));
            commandElement.appendChild(idElement); 

            //type
            typeElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_TYPE);
            typeElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_COMMAND_LOCATION));
            commandElement.appendChild(typeElement);
            Log.i("TYPE OF COMMAND",DEF_PUSH_NOTIFICATIONS_COMMAND_LOCATION);
            
            //status
            statusElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_STATUS);
            // OK needs both a provider name and a Location; otherwise status is "1" and no result
            // element is added.
            if((source != null) && (newLoc != null))
            {
            	statusElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_STATUS_OK));
            	commandElement.appendChild(statusElement);
            	
	            //add result
	            resultElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_RESULT);
	            commandElement.appendChild(resultElement);

            	//add method used
	            methodElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_SOURCE);
	            // Maps provider names to labels, for example "gps" gives gps, "network" gives
	            // network, and "passive" falls through to unknown.
	            if(source.equals(LocationManager.GPS_PROVIDER))
	            	methodElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_LOCATION_SOURCE_GPS));
	            else if(source.equals(LocationManager.NETWORK_PROVIDER))
	            	methodElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_LOCATION_SOURCE_NETWORK));
	            else //new or undefined method
	            	methodElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_LOCATION_SOURCE_UNKNOWN));
	            resultElement.appendChild(methodElement);
	            
	            //add whether it's the current position or last known
	            posElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_POSITION);
	            if(is_current_position)
	            	posElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_LOCATION_POSITION_CURRENT));
	            else
	            	posElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_LOCATION_POSITION_LAST_KNOWN));
	            resultElement.appendChild(posElement);
	            
	            //latitude
	            latLongElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_LAT);
	            // Double.toString gives the plain decimal form, for example 48.8566 becomes
	            // "48.8566"; very small values such as 0.0001 come out as "1.0E-4".
	            latLongElement.appendChild(doc.createTextNode(Double.toString(newLoc.getLatitude())));
	            resultElement.appendChild(latLongElement);
	                       
	            //longitude
	            latLongElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_LOCATION_TAG_LONG);
	            latLongElement.appendChild(doc.createTextNode(Double.toString(newLoc.getLongitude())));
	            resultElement.appendChild(latLongElement);
            }
            else
            {
            	statusElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_STATUS_ERROR));
            	commandElement.appendChild(statusElement);
            }
            
       		//pass to send, and add authentication
       		answer(commandElement);
       		// Returns true once answer() returns, including the case where answer() stopped early
       		// because there was no auth element.
       		return true;
		}catch(Exception e)
		{
			// Any exception while building or posting is printed and turns into false; the
			// callback path ignores this result.
			e.printStackTrace();
		}
		
		return false;
	}
	
	// =============================================================
	// create  XML WIPE status to send as asnwer
	// =============================================================
	//sends wipe success
	private boolean answer_compile_wipe()
	{
		Document doc;
		Element commandElement;
		Element typeElement;
		Element statusElement;
		Element idElement;
		
		//create answer
		try {
            	
            //prepare XML structure for authentication
            factory = DocumentBuilderFactory.newInstance();	
            docBuilder = factory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            commandElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_COMMAND);
            doc.appendChild(commandElement);
            
            //type of command
            typeElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_TYPE);
            
            // The type text follows the stored command; any other command returns false before
            // anything is sent.
            switch(this.command)
            {
            case WIPE:
	            typeElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_COMMAND_WIPE));
	            break;
            case SDWIPE:
	            typeElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_COMMAND_SDWIPE));
	            break;
            default:
            	return false;
            }
            
            commandElement.appendChild(typeElement);
            
            //status
            statusElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_STATUS);
            // Status is OK unconditionally here because this answer is built only after wipeData
            // has been called.
            statusElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_STATUS_OK));
            commandElement.appendChild(statusElement);
            
            //id
            idElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_ID);
            idElement.appendChild(doc.createTextNode(notifID)); 
            commandElement.appendChild(idElement); 
            
            //pass to send, and add authentication
            answer(commandElement);
            
            return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	

	// =============================================================
	// create and send lock answer
	// =============================================================
	//sends lock success
	private boolean answer_compile_lock()
	{
		Document doc;
		Element commandElement;
		Element typeElement;
		Element statusElement;
		Element idElement;
		
		//create answer
		try {
            	
            //prepare XML structure for authentication
            factory = DocumentBuilderFactory.newInstance();	
            docBuilder = factory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            commandElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_COMMAND);
            doc.appendChild(commandElement);
            
            //type of command
            typeElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_TYPE);
	        // The lock answer has a fixed type and OK status, since it is built only after the
	        // lock screen has been started.
	        typeElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_COMMAND_LOCK));
            
            commandElement.appendChild(typeElement);
            
            //status
            statusElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_STATUS);
            statusElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_STATUS_OK));
            commandElement.appendChild(statusElement);
            
            //id
            idElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_ID);
            idElement.appendChild(doc.createTextNode(notifID)); 
            commandElement.appendChild(idElement); 
            
            //pass to send, and add authentication
            answer(commandElement);
            
            return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	
	// =============================================================
	// create  XML to send as answer
	// =============================================================
	//answer a fence
	private void answer_compile_fence(boolean status)
	{
		Document doc;
		Element commandElement;
		Element typeElement;
		Element statusElement;
		Element idElement;
		
		//create answer
		try {
            	
            //prepare XML structure for authentication
            factory = DocumentBuilderFactory.newInstance();	
            docBuilder = factory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            commandElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_COMMAND);
            doc.appendChild(commandElement);
            
            //type
            typeElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_TYPE);
            typeElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_COMMAND_FENCE));
            commandElement.appendChild(typeElement); 
            
            //status
            statusElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_STATUS);
            // Fence is the only answer whose status comes from a parameter: true gives "0" and
            // false gives "1".
            if(status)
            	statusElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_STATUS_OK));
            else
            	statusElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_STATUS_ERROR));
            commandElement.appendChild(statusElement);
            
            //id
            idElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_ID);
            idElement.appendChild(doc.createTextNode(notifID)); 
            commandElement.appendChild(idElement); 
            
            //pass to send, and add authentication
            answer(commandElement);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// =============================================================
	// create  simchange answer
	// =============================================================
	//answer simchange
	private void answer_compile_simchange()
	{
		Document doc;
		Element commandElement;
		Element typeElement;
		Element statusElement;
		Element idElement;
		
		//create answer
		try {
            	
            //prepare XML structure for authentication
            factory = DocumentBuilderFactory.newInstance();	
            docBuilder = factory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            commandElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_COMMAND);
            doc.appendChild(commandElement);
            
            //type
            typeElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_TYPE);
            typeElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_COMMAND_SIMCHANGE));
            commandElement.appendChild(typeElement); 
            
            //status
            statusElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_STATUS);
        	// SIM-change answers always report OK; a JSONException in the caller returns before
        	// this method is reached.
        	statusElement.appendChild(doc.createTextNode(DEF_PUSH_NOTIFICATIONS_STATUS_OK));
            commandElement.appendChild(statusElement);
            
            //id
            idElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_ID);
            idElement.appendChild(doc.createTextNode(notifID)); 
            commandElement.appendChild(idElement); 
            
            //pass to send, and add authentication
            answer(commandElement);	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// =============================================================
	// add authentication and send xml data
	// =============================================================
	//takes an action element and sends it to servers
	//sets the root and adds authentication
	private void answer(Element actionElement) throws Exception
	{
		Context context;
		Document doc;
		Element rootElement;
		Element authElement;
		
		XMLToStringParser xmlParser;
		
		//answer data
		String answerString;
		
		context = MobileSecurityApp.getAppContext();
		
		//create ROOT document
		doc = docBuilder.newDocument(); //create new document before defining the root
        // A new document is needed because a node cannot be appended across documents; importNode
        // with deep=true copies the whole command subtree into it.
        rootElement = doc.createElement(DEF_PUSH_NOTIFICATIONS_TAG_ROOT);
        doc.appendChild(rootElement);
        
        //import element from previous doc
        rootElement.appendChild(doc.importNode(actionElement, true));
        
        //add authentication
        authElement = AuthXMLElements.getAuthElement(context);
        // Without an auth element nothing is posted, and the callers still report success since no
        // exception is thrown.
        if(authElement == null)
        	return;
        
        //add it to answer
        rootElement.appendChild(doc.importNode(authElement, true));
        
        //parse xml to string
        xmlParser = new XMLToStringParser();
        // The whole root document, holding the command element and the auth element, is serialized
        // to a string and posted as the acknowledgement body.
        answerString = xmlParser.parse(doc);
        
        //post
        DataPoster.postData("https://mobile.securityvendor.example/set/ack_command.php", answerString);
	}
	
    
}
