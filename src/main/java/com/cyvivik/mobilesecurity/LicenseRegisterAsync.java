/*
 * Runs a license registration request off the main thread and hands the parsed result back through
 * a callback. doInBackground builds an XML request from the LicenseRegistrationData given to
 * execute and posts it with checkLicense. getDataFromResponse then parses the reply into a
 * LicenseRegistrationInfo. Any failure along that path, including a missing response, ends in an
 * info object with status 999, which maps to OTHER. onPostExecute delivers the result on the UI
 * thread to the callback registered through setCallback.
 */
package com.cyvivik.mobilesecurity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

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

public class LicenseRegisterAsync extends AsyncTask<LicenseRegistrationData, Integer, LicenseRegistrationInfo> {
	
	/**
	 * Implemented by the caller to receive the result; taskDone runs on the UI thread, so it may
	 * show dialogs directly.
	 */
	public interface LicenseRegisterCallback {
		public void taskDone(LicenseRegistrationInfo registrationInfo);
	}

	private LicenseRegisterCallback callback = null;
	
	public void setCallback(LicenseRegisterCallback callback) {
		this.callback = callback;
	}
	/**
	 * AsyncTask calls this on the UI thread with the value doInBackground returned; if no callback
	 * is set, the result is dropped.
	 */
	protected void onPostExecute (LicenseRegistrationInfo registrationInfo) {
		super.onPostExecute(registrationInfo);
		if (callback != null) {
			callback.taskDone(registrationInfo);
		}
	}
	
	@Override
	protected LicenseRegistrationInfo doInBackground(LicenseRegistrationData... params) {
		// Only the first argument is used; execute must be given at least one, or indexing throws.
		LicenseRegistrationData registrationData = params[0];
		HttpResponse response = checkLicense(registrationData);

		return getDataFromResponse(response);
	}
	
	/**
	 * Reads the first status element as the required integer code, plus the optional trial,
	 * old_lic, valid_to and applock elements, each defaulting to an empty string when absent. Any
	 * exception, such as a null response, a missing status element or non-numeric text, is caught
	 * and turned into status 999.
	 */
	private LicenseRegistrationInfo getDataFromResponse(HttpResponse response) {
		try {
			//get data from response
			InputStream is = response.getEntity().getContent();

			//parse XML
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Entity references in the reply are left unexpanded while parsing.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(is);
			     
			String status = dom.getElementsByTagName("status").item(0).getTextContent();
			NodeList nlTrial = dom.getElementsByTagName("trial");
			String trial = "";
			if (nlTrial != null && nlTrial.getLength() != 0)
				trial = nlTrial.item(0).getTextContent();
			
			NodeList nlOldLicWarning = dom.getElementsByTagName("old_lic");
			String oldLicWarning = "";
			if (nlOldLicWarning != null && nlOldLicWarning.getLength() != 0)
				oldLicWarning = nlOldLicWarning.item(0).getTextContent();
			
			NodeList nlValidTo = dom.getElementsByTagName("valid_to");
			String validTo = "";
			if (nlValidTo != null && nlValidTo.getLength() != 0)
				validTo = nlValidTo.item(0).getTextContent();
			
			NodeList nlAppLock = dom.getElementsByTagName("applock");
			String appLock = "";
			if (nlAppLock != null && nlAppLock.getLength() != 0) {
				appLock = nlAppLock.item(0).getTextContent();
				Log.d("SET APPLOCK", appLock);
			}
			
			LicenseRegistrationInfo registrationInfo = new LicenseRegistrationInfo(Integer.parseInt(status));
			
			// trial is never null here, so the result is true unless the text is exactly "0"; a
			// reply with no trial element leaves "" and counts as a trial.
			boolean isTrial = (trial == null || !trial.equals("0")) ? true : false; 
			if (oldLicWarning.equals("1")) {
				// When old_lic is "1" a name element is required; if it is absent, item(0) is null
				// and the exception path yields status 999.
				NodeList nlOldLicName = dom.getElementsByTagName("name");
				String oldLicName = nlOldLicName.item(0).getTextContent();
				registrationInfo.setOldLicense(true, oldLicName);
			} else {
				registrationInfo.setOldLicense(false, null);
			}
			if (appLock.equals("1")) {
				registrationInfo.setMultiLicense(true);
			} else {
				registrationInfo.setMultiLicense(false);
			}
			registrationInfo.setTrial(isTrial);
			// valid_to is parsed only when present, so otherwise the info keeps its default of 0;
			// text such as "abc" throws and gives status 999.
			if (!validTo.equals("")) {
				registrationInfo.setValidTo(Long.parseLong(validTo));
			}
			
			//parse XML END
			Log.d("HTTP_POST_REGISTER_STATUS", status);
			return registrationInfo;
		}catch(Exception e1) {
			e1.printStackTrace();
			LicenseRegistrationInfo registrationInfo = new LicenseRegistrationInfo(999);
			return registrationInfo;
		}
	}
	/**
	 * Builds the request body by string concatenation: first a license element whose content
	 * depends on the registration type, then a device element. It returns null when the request
	 * fails with a protocol or I/O error, and getDataFromResponse turns that into status 999.
	 */
	private HttpResponse checkLicense(LicenseRegistrationData registrationData)
	{
		//send data to server for check
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://license.vendor.example/license/register.php");
		
		//create posted data
		String postData = "";
		postData += "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
						"<root>";
			postData += "<license>";
			switch (registrationData.type)
			{
			case ACTIVATION_CODE:
				// The activation code goes through MobileSecurityApp.getHash instead of escapeXml,
				// as do the Android ID and device ID below.
				postData += "<ac>"+MobileSecurityApp.getHash(registrationData.getActivationCode())+"</ac>";
				break;
			case ACCOUNT:
				postData += "<email>"+escapeXml(registrationData.getAccountEmail())+"</email>";
				postData += "<webpass>"+escapeXml(registrationData.getAccountPassword())+"</webpass>";
				break;
			case TRIAL:
				postData += "<trial>1</trial>";
				// Trial requests carry a fixed trial length in days.
				postData += "<trial_days>90</trial_days>";
				break;
			}
			postData += "</license>";
			
			//CREATE DEVICE NODE
			postData += "<device>";
				postData += "<android_id>"+MobileSecurityApp.getHash(registrationData.getAndroidID())+"</android_id>";
				postData += "<number>"   +escapeXml(registrationData.getPhoneNumber())+"</number>";
				postData += "<model>"    +escapeXml(registrationData.getPhoneModel())+"</model>";
				postData += "<android_ver>" +escapeXml(registrationData.getAndroidVersion())+"</android_ver>";
				postData += "<ms_ver>" +escapeXml(registrationData.getMSVersion())+"</ms_ver>";
				// device_id is sent only when the data has one, since it is set through
				// setDeviceID rather than by a constructor.
				if (registrationData.getDeviceID() != null)
					postData += "<device_id>"+MobileSecurityApp.getHash(registrationData.getDeviceID())+"</device_id>";
			postData += "</device>";
			//END DEVICE NODE
			
		postData += "</root>";
        
        StringEntity stringEntity = null;
		try {
			// If construction throws, the exception is printed and stringEntity stays null when it
			// is passed to setEntity.
			stringEntity = new StringEntity(postData);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		//set post data
        httpPost.setEntity(stringEntity);
        
        HttpResponse response = null;
        try {
			response = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * htmlEncode replaces characters such as <, > and & with entities, so user text is kept as
	 * element content rather than read as markup; null is returned unchanged.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		return TextUtils.htmlEncode(value);
	}
	
}
