package com.cyvivik.mobilesecurity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyvivik.mobilesecurity.MobileSecurityApp;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Element utils (e.g. for authentication elements)
 * 
 */
public class AuthXMLElements {

	// ---------------------------------
	
	private static final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	/**
	 * These tag names are the XML sent in the auth block; changing one changes that format.
	 */
	private static final String DEF_LICENSE_TAG_AUTH = "auth";
	private static final String DEF_LICENSE_TAG_ANDROID_ID = "android_id";
	private static final String DEF_LICENSE_TAG_DEVICE_ID = "device_id";
	private static final String DEF_LICENSE_TAG_EMAIL = "email";
	private static final String DEF_LICENSE_TAG_WEBPASS = "webpass";
	private static final String DEF_LICENSE_TAG_ACTIVATION_CODE = "ac";
	private static final String DEF_LICENSE_TAG_TRIAL = "trial";
	
	/**
	 * Hashes are computed once and then reused for the life of the process.
	 */
	private static String androidIDHash = null;
	private static String deviceIDHash = null;
	
	/**
	 * Get synchronization auth element. 
	 * 
	 * @param context	Context
	 * @return	Auth element
	 */
	public static Element getAuthElement(Context context) {
		// Any failure while building the XML makes this method return null, so callers must handle
		// null.
		try {
			// generate XML
			Document dcLicense = factory.newDocumentBuilder().newDocument();
			Element elAuth = dcLicense.createElement(DEF_LICENSE_TAG_AUTH);
			// auth is the root of its own new document. The returned element still belongs to that
			// document.
			dcLicense.appendChild(elAuth);
			
			// android id
			Element elAID = dcLicense.createElement(DEF_LICENSE_TAG_ANDROID_ID);
			// Child order is android_id, then device_id, then the credential elements.
			elAID.appendChild(dcLicense.createTextNode(getAndroidIDHash(context)));
			elAuth.appendChild(elAID);
			
			// device id
			Element elDID = dcLicense.createElement(DEF_LICENSE_TAG_DEVICE_ID);
			elDID.appendChild(dcLicense.createTextNode(getDeviceIDHash(context)));
			elAuth.appendChild(elDID);
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			// Serial-number registration takes precedence over a portal account. Exactly one
			// branch adds credentials, and an unregistered device gets the trial flag instead.
			if (preferences.getBoolean("license_registered_by_sn", false)) {
				// sn
				String strSN = MobileSecurityApp.getHash(preferences.getString("license_mykey_last_valid_sn", ""));
				
				Element elSN = dcLicense.createElement(DEF_LICENSE_TAG_ACTIVATION_CODE);
				elSN.appendChild(dcLicense.createTextNode(strSN));
				elAuth.appendChild(elSN);
				
			} else if (preferences.getBoolean("license_registered_by_port_acc", false)) {
				// email/pwd
				String strEmail = preferences.getString("portal_login", "");
				// The stored value is already a hash and is sent unchanged.
				String strPwdHash = preferences.getString("portal_pwd_hash", "");
				
				Element elUser = dcLicense.createElement(DEF_LICENSE_TAG_EMAIL);
				elUser.appendChild(dcLicense.createTextNode(strEmail));
				
				Element elPwd = dcLicense.createElement(DEF_LICENSE_TAG_WEBPASS);
				elPwd.appendChild(dcLicense.createTextNode(strPwdHash));
				
				elAuth.appendChild(elUser);
				elAuth.appendChild(elPwd);
				
			} else {
				// if not registered, mark account as Trial account
				Element elTrial = dcLicense.createElement(DEF_LICENSE_TAG_TRIAL);
				elTrial.appendChild(dcLicense.createTextNode("1"));
				elAuth.appendChild(elTrial);
			}
			
			return elAuth;
			
		} catch (Exception e) {
			// unexpected exception: no auth element
			
		}
		
		return null;
	}
	
	/**
	 * Get device ID in hash format (device ID obtained from device).
	 * 
	 * @param context Context
	 * @return device ID in hash format
	 */
	private static String getDeviceIDHash(Context context) {
		if (deviceIDHash == null) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			// The fallback value is cached as well, so getDeviceId is not called again after it
			// returns null once.
			if (deviceId != null) {
				deviceIDHash = MobileSecurityApp.getHashMD5(deviceId);
				
			} else {
				// device ID not available: return at least empty space character
				deviceIDHash = " ";
			}
		}
		return deviceIDHash;
	}

	/**
	 * Get Android ID in hash format 
	 * 
	 * @param context Context	Activity context
	 * @return android ID in hash format
	 */
	private static String getAndroidIDHash(Context context) {
		if (androidIDHash == null) {
			androidIDHash = MobileSecurityApp.getHashMD5(Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));
		}
		return androidIDHash;
	}
	
}
