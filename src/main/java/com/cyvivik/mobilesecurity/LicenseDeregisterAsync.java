/*
 * Sends a deregistration request as an XML POST on a background thread. The reply becomes a
 * LicenseDeregisterInfo carrying the server's status code and, when present, a valid_to value. A
 * failed request, a null response or an unparsable reply all come back as status 999 instead of an
 * exception.
 */
package com.cyvivik.mobilesecurity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicenseDeregisterAsync extends AsyncTask<LicenseRegistrationData, Long, LicenseDeregisterInfo> {

	@Override
	protected LicenseDeregisterInfo doInBackground(LicenseRegistrationData... params) {
		// Only the first argument is used.
		return sendDeregisterRequest(params[0]);
	}

	private LicenseDeregisterInfo sendDeregisterRequest(LicenseRegistrationData data) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://mobile.example/license/unregister.php");
			String requestData = "<root>";
			// The Android ID is always sent as an MD5 digest; the device ID is sent only when set,
			// and then as a getHash digest.
			requestData += "<android_id>" + MobileSecurityApp.getHashMD5(data.getAndroidID()) + "</android_id>";
			if (data.getDeviceID() != null) {
				requestData += "<device_id>" + MobileSecurityApp.getHash(data.getDeviceID()) + "</device_id>";
			}
			switch (data.type) {
			case ACCOUNT:
				// Email and password go out exactly as held in the data object; the deregister
				// screen puts the saved password hash here.
				requestData += "<email>" + data.getAccountEmail() + "</email>";
				requestData += "<webpass>" + data.getAccountPassword() + "</webpass>";
				break;
			case ACTIVATION_CODE:
				// The activation code is sent only as an MD5 digest.
				requestData += "<ac>" + MobileSecurityApp.getHashMD5(data.getActivationCode()) + "</ac>";
				break;
			default:
				break;
			}
			requestData += "</root>";
			StringEntity postParams = new StringEntity(requestData);
			httppost.setEntity(postParams);

			HttpResponse response = httpclient.execute(httppost);
			if (response == null)
				return new LicenseDeregisterInfo(999);
			InputStream inputStream = response.getEntity().getContent();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);

			// Only the first status element is read. If it is missing, item(0) is null, and the
			// resulting exception is caught and reported as 999.
			Node elem = document.getElementsByTagName("status").item(0);
			int statusValue = Integer.parseInt(elem.getTextContent());
			Log.d("StatusValue", String.valueOf(statusValue));
			LicenseDeregisterInfo info = new LicenseDeregisterInfo(statusValue);

			// valid_to is optional; when it is absent, setValidTo is not called.
			NodeList nl = document.getElementsByTagName("valid_to");
			if (nl.getLength() != 0) {
				Node vto = nl.item(0);
				info.setValidTo(Long.parseLong(vto.getTextContent()));
			}

			return info;
		} catch (Exception e) {
			return new LicenseDeregisterInfo(999);
		}
	}

}
