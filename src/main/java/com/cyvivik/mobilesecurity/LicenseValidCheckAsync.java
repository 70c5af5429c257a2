/*
 * Checks a license against a remote server on a background thread. doInBackground hands the first
 * LicenseRegistrationData to getResponse, which posts it as a small XML document, then
 * getDataFromResponse reads the XML answer into a LicenseValidCheckInfo. Network and parse
 * failures are printed, not thrown, and lead to an info object with status 0.
 */
package com.cyvivik.mobilesecurity;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LicenseValidCheckAsync extends AsyncTask<LicenseRegistrationData, Boolean, LicenseValidCheckInfo> {
	
	@Override
	protected LicenseValidCheckInfo doInBackground(LicenseRegistrationData... params) {
    	// Only the first argument is used; any further arguments passed to execute are ignored.
    	HttpResponse response = getResponse(params[0]);
    	
    	return getDataFromResponse(response);
	}
	
	private LicenseValidCheckInfo getDataFromResponse(HttpResponse response) {
		String status = "0";
		String trialString = "";
		String validTo = "";
		String updateString = "";
		
		LicenseValidCheckInfo info = new LicenseValidCheckInfo(0);
		
        try {
        	// A null response from getResponse makes this line throw, which the catch turns into a
        	// status 0 result.
        	InputStream inputStream = response.getEntity().getContent();
        	
        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        	// the answer comes from the network, so entity references are not expanded
        	dbf.setExpandEntityReferences(false);
        	DocumentBuilder db = dbf.newDocumentBuilder();
        	Document resultXML = db.parse(inputStream);
        	
        	// getElementsByTagName searches the whole document, so only the first element of each
        	// name is read, however deeply it is nested; an absent element keeps its default, so
        	// status stays "0".
        	NodeList statusData = resultXML.getElementsByTagName("status");
        	if (statusData != null && statusData.getLength() != 0) {
	            status = statusData.item(0).getTextContent();
        	}
        	
        	// A missing trial element leaves trialString as "", which the check below treats as
        	// trial.
        	NodeList trialData = resultXML.getElementsByTagName("trial");
        	if (trialData != null && trialData.getLength() != 0) {
        		trialString = trialData.item(0).getTextContent();
        	}
        	
        	NodeList validToData = resultXML.getElementsByTagName("valid_to");
        	if (validToData != null && validToData.getLength() != 0) {
        		validTo = validToData.item(0).getTextContent();
        	}
        	
			NodeList updateData = resultXML.getElementsByTagName("update");
			if (updateData != null && updateData.getLength() != 0) {
        		updateString = updateData.item(0).getTextContent();
        	}
			
			// anything other than "0" counts as trial
			boolean trial = false;
	        if(trialString == null || !trialString.equals("0")) {
	        	trial = true;
	        }
	        
			// Integer.parseInt throws on a non-numeric status, or on a valid_to outside int range
			// such as "3000000000"; either way the catch drops everything parsed so far and
			// returns status 0.
			info = new LicenseValidCheckInfo(Integer.parseInt(status));
	        info.setTrial(trial);
	        
	        // valid_to is applied only when present, so getValidTo stays 0 otherwise; for example
	        // "30" becomes 30.
	        if(!validTo.equals("")) {
	        	info.setValidTo(Integer.parseInt(validTo));
	        }
        	
	        if(!updateString.equals("")) {
	        	info.setUpdate(updateString);
			}
	        
        } catch (Exception e) {
        	e.printStackTrace();
        	return new LicenseValidCheckInfo(0);
        }
        
        return info;
	}
	
	private HttpResponse getResponse(LicenseRegistrationData regData) {
    	HttpClient httpClient = new DefaultHttpClient();
    	
		HttpPost httppost = new HttpPost("https://mobile.vendor.example/license/check.php");
		
		String toSend = "";
		
		// Fields go in a fixed order: android_id always, device_id only when known, then the
		// fields chosen by registration type, then ms_ver.
		toSend = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		toSend += "<root>";
		toSend += "<android_id>"+MobileSecurityApp.getHash(regData.getAndroidID())+"</android_id>";
		
		if(regData.getDeviceID() != null)
		{
			toSend += "<device_id>"+MobileSecurityApp.getHash(regData.getDeviceID())+"</device_id>";
		}
		
		// ACCOUNT sends the encoded credentials, ACTIVATION_CODE a hashed code and TRIAL a fixed
		// flag; any other type sends only the identifiers and the version.
		switch (regData.type) {
		case ACCOUNT:
			toSend += "<email>"+escapeXml(regData.getAccountEmail())+"</email>";
			toSend += "<webpass>"+escapeXml(regData.getAccountPassword())+"</webpass>";
			break;

		case ACTIVATION_CODE:
			toSend += "<ac>"+MobileSecurityApp.getHash(regData.getActivationCode())+"</ac>";
			break;

		case TRIAL:
			toSend += "<trial>1</trial>";
			break;

		default:
			break;
		}
		
		toSend += "<ms_ver>"+regData.getMSVersion()+"</ms_ver>";
		toSend += "</root>";
		
    	// If StringEntity cannot be built, s stays null and the post is sent without a body.
    	StringEntity s = null;
		try {
			s = new StringEntity(toSend);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		httppost.setEntity(s);
		
		// On a protocol or I/O failure the exception is printed and null is returned to
		// doInBackground.
		HttpResponse response = null;
		try {
			response = httpClient.execute(httppost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Returns null for null; otherwise htmlEncode turns characters such as < and & into entities,
	 * so the value cannot close an element early.
	 */
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
