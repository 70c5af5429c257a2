/*
 * Registers the device with a remote portal in the background. doInBackground takes the first
 * PortalRegistrationData, sendData turns it into an XML document and POSTs it over HTTPS, and
 * getStatusFromResponse parses the XML reply into a PortalRegistrationInfo. onPostExecute then
 * hands that result to the callback. setCallback must be called before the task finishes, or the
 * result is dropped. Network and parsing failures end up as status code 999, which maps to OTHER.
 */
package com.cyvivik.mobilesecurity;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;

public class PortalRegistrationAsync extends
		AsyncTask<PortalRegistrationData, Boolean, PortalRegistrationInfo> {

	/**
	 * Receives the parsed result once the background work ends; it is called from onPostExecute,
	 * so it runs on the UI thread.
	 */
	public static interface PortalRegistrationCallback {
		public void taskDone(PortalRegistrationInfo data);
	}

	/**
	 * Null by default; while it stays null, onPostExecute discards the result without notice.
	 */
	public PortalRegistrationCallback callback = null;

	public void setCallback(PortalRegistrationCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(PortalRegistrationInfo result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.taskDone(result);
		}
	}

	@Override
	protected PortalRegistrationInfo doInBackground(
			PortalRegistrationData... data) {
		// Only the first argument is used and any extra ones are ignored; an empty argument list
		// throws ArrayIndexOutOfBoundsException here, before any request is made.
		return getStatusFromResponse(sendData(data[0]));
	}

	private PortalRegistrationInfo getStatusFromResponse(
			final HttpResponse response) {
		try {
			// If sendData returned null after a network error, this line throws and the catch
			// below turns it into status 999.
			InputStream inputStream = response.getEntity().getContent();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DTDs where the parser supports it, so no external entities get resolved
			try {
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
			// Entity references stay as nodes in the tree instead of being replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			inputStream.close();
			// Only the first <status> element counts. A missing element or non-numeric text makes
			// this step throw, which also ends in 999. For example, <status>301</status> maps to
			// YET_REGISTERED.
			String status = doc.getElementsByTagName("status").item(0)
					.getTextContent();
			PortalRegistrationInfo info = new PortalRegistrationInfo(
					Integer.parseInt(status));
			// Only the YET_REGISTERED case reads a <name> element, which handleData formats into
			// its dialog; a missing <name> throws, and the whole result becomes 999.
			if (info.status == PortalRegistrationInfo.PORTAL_REGISTRATION_STATUS.YET_REGISTERED) {
				info.setYetRegName(doc.getElementsByTagName(
						"name").item(0).getTextContent());
			}
			return info;
		} catch (Exception e) {
			// 999 is the OTHER status, so every network or parse failure looks the same to the
			// caller.
			return new PortalRegistrationInfo(999);
		}
	}

	// Escapes XML special characters; null stays null
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first, because replacing it later would turn the & of each new entity into
		// &amp;amp;. Example: a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Builds the request body by string concatenation in a fixed order: auth, an optional newuser
	 * section, device, then settings, all inside root. Returns null when execute throws.
	 */
	private HttpResponse sendData(PortalRegistrationData data) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://mobile.portal.example/license/settings.php");
		StringEntity xmlData = null;

		String xml = "<root>";
		xml += "<auth>";

		boolean isAccount = false;
		// The Android ID is always sent, hashed through MobileSecurityApp.getHash; the device ID
		// is hashed and added only when non-null.
		xml += "<android_id>" + MobileSecurityApp.getHash(data.getAndroidID())
				+ "</android_id>";
		if (data.getDeviceID() != null) {
			xml += "<device_id>"
					+ MobileSecurityApp.getHash(data.getDeviceID())
					+ "</device_id>";
		}

		// One credential block per type: a hashed activation code; the account email and password,
		// escaped but not hashed; or a fixed trial flag.
		switch (data.type) {
		case ACTIVATION_CODE:
			xml += "<ac>" + MobileSecurityApp.getHash(data.getActivationCode())
					+ "</ac>";
			break;
		case ACCOUNT:
			isAccount = true;
			xml += "<email>" + escapeXml(data.getAccountEmail()) + "</email>";
			xml += "<webpass>" + escapeXml(data.getAccountPassword()) + "</webpass>";
			break;
		case TRIAL:
			xml += "<trial>1</trial>";
			break;
		}

		xml += "</auth>";

		// The newuser section is skipped for settings updates and whenever setNewUser has not
		// flagged a new user; name, country and company are added only when non-empty.
		if (data.isSettingsUpdate == false && data.isNewUser()) {
			xml += "<newuser>";

			if (data.isNewUser()) {
				xml += "<email>" + escapeXml(data.getAccountEmail()) + "</email>";
				xml += "<webpass>" + escapeXml(data.getAccountPassword()) + "</webpass>";
			}

			if (data.getAccountEmail() != null
					&& !data.getAccountEmail().equals("") && !data.isNewUser()) {
				xml += "<email>" + escapeXml(data.getAccountEmail()) + "</email>";
			}
			if (data.getName() != null && !data.getName().equals("")) {
				xml += "<name>" + escapeXml(data.getName()) + "</name>";
			}
			if (data.getCountryCode() != null
					&& !data.getCountryCode().equals("")) {
				xml += "<country>" + escapeXml(data.getCountryCode()) + "</country>";
			}
			if (data.getCompany() != null && !data.getCompany().equals("")) {
				xml += "<company>" + escapeXml(data.getCompany()) + "</company>";
			}

			xml += "</newuser>";
		}

		xml += "<device>";
		// The device fields written without a null check end up as the text null when their value
		// is null, because string concatenation turns a null String into "null".
		xml += "<devpass>" + escapeXml(data.getDevPass()) + "</devpass>";
		xml += "<number>" + data.getPhoneNumber() + "</number>";
		xml += "<model>" + data.getPhoneModel() + "</model>";
		xml += "<android_ver>" + data.getAndroidVersion() + "</android_ver>";
		xml += "<ms_ver>" + data.getMSVersion() + "</ms_ver>";
		if (data.getSerialNumber() != null) {
			xml += "<sn>" + data.getSerialNumber() + "</sn>";
		}
		if (data.getDescription() != null) {
			xml += "<memo>" + escapeXml(data.getDescription()) + "</memo>";
		}
		xml += "</device>";

		xml += "<settings>";
		xml += "<webcontrol>";

		// Web control is always on for account registrations
		if (data.isEnabledWebControl() || isAccount) {
			xml += "1";
		} else {
			xml += "0";
		}
		xml += "</webcontrol>";
		// Each remaining setting is written as 1 or 0 from the flags given to setRemoteCommands;
		// all are 0 if it was never called.
		xml += "<geolocation>" + (data.isEnabledGeolocation() ? "1" : "0")
				+ "</geolocation>";
		xml += "<wipe>" + (data.isEnabledWipe() ? "1" : "0") + "</wipe>";
		xml += "<lock>" + (data.isEnabledLock() ? "1" : "0") + "</lock>";
		xml += "</settings>";

		xml += "</root>";

		try {
			// If the entity cannot be built, the post is sent with no body.
			// Sent as UTF-8, so names and passwords outside Latin-1 arrive intact.
			xmlData = new StringEntity(xml, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		post.setEntity(xmlData);
		HttpResponse response = null;
		try {
			// execute blocks on this background thread; on ClientProtocolException or IOException
			// the trace is printed and response stays null.
			response = client.execute(post);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return response;

	}
}
