/*
 * Holds the serial number, device ID and contact details for one license request and renders them
 * as the XML body the server expects. It also reads the status and validto values back from the
 * server's XML reply and applies the outcome. doAfterResponse is the final step: for validity and
 * verification checks it stores or clears the saved serial, expiry and premium flag in default
 * shared preferences and may restart MainActivity. For a registration it shows a result dialog or,
 * on status 7, sends a follow-up verification request through License.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.cyvivik.mobilesecurity.utils.License;
import com.cyvivik.mobilesecurity.utils.XMLParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LicenseDataObject {
	private final static boolean DEF_APP_LICENSE_DEBUG = false;
	/**
	 * Tag of the element that wraps each request body and is searched for in replies.
	 */
	private final static String DEF_LICENSE_KEY_ITEM = "root";
	private final static String DEF_LICENSE_KEY_STATUS = "status";
	private final static String DEF_LICENSE_KEY_VALIDTO = "validto";
	private final static String DEF_LICENSE_MODULES = "MobileSecurity";
	private final static String DEF_LICENSE_FLAGS = "";

	/**
	 * Sent only as a getHash digest, but saved as given after a successful registration or
	 * verification.
	 */
	private String sn = null;
	/**
	 * Used only when copying this object into the verification request built for status 7.
	 */
	private String rnw = null;
	private String deviceID = null;
	private String email = null;
	private String company = null;
	private String phone = null;
	private String address = null;
	private String city = null;
	private String zip = null;
	private String state = null;
	
	private String sn_expire = null;

	/*
	 * Create object for license validation
	 */
	public LicenseDataObject(String DEF_DEVICE_ID, String DEF_LICENSE_SERIAL_NUM) {
		this.deviceID = DEF_DEVICE_ID;
		this.sn = DEF_LICENSE_SERIAL_NUM;
	}

	/*
	 * Creates object for license registration (register)
	 */
	public LicenseDataObject(String DEF_DEVICE_ID, String DEF_LICENSE_SERIAL_NUM, String DEF_LICENSE_RNW,
			String DEF_COMPANY, String DEF_EMAIL, String DEF_PHONE, String DEF_ADDRESS, String DEF_CITY,
			String DEF_ZIP, String DEF_STATE) {

		this.deviceID = DEF_DEVICE_ID;
		this.sn = DEF_LICENSE_SERIAL_NUM;
		this.rnw = DEF_LICENSE_RNW;
		this.company = DEF_COMPANY;
		this.email = DEF_EMAIL;
		this.phone = DEF_PHONE;
		this.address = DEF_ADDRESS;
		this.city = DEF_CITY;
		this.zip = DEF_ZIP;
		this.state = DEF_STATE;
	}

	/**
	 * sn_validto is in seconds since the epoch and is multiplied by 1000 for Calendar; for
	 * example, 86400 becomes one day after the epoch. The date is then formatted with the given
	 * pattern in the device's default zone and locale.
	 */
	public String getExpireDateString(long sn_validto, String format) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis((long) sn_validto * 1000);
		Date expDate = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		String xx = dateFormat.format(expDate);

		return xx;
	}

	/**
	 * Validity check body: register is 0, the serial and device ID appear only as getHash digests,
	 * and no contact details are included.
	 */
	public String getXMLValidationRequest() {
		String XML = "";
		XML += "<" + DEF_LICENSE_KEY_ITEM + ">";
		XML += "  <item>";
		XML += "    <ACH>" + MobileSecurityApp.getHash(this.sn) + "</ACH>";
		XML += "    <ANH>" + MobileSecurityApp.getHash(this.deviceID) + "</ANH>";
		XML += "    <register>0</register>";
		XML += "    <modules>" + DEF_LICENSE_MODULES + "</modules>";
		XML += "    <flags>" + DEF_LICENSE_FLAGS + "</flags>";
		XML += "  </item>";
		XML += "</" + DEF_LICENSE_KEY_ITEM + ">";

		return XML;
	}

	/**
	 * Same layout with register 1 plus the contact fields. Those fields are concatenated as given,
	 * so a null field appears as the text "null".
	 */
	public String getXMLRegistrationRequest() {
		String XML = "";
		XML += "<" + DEF_LICENSE_KEY_ITEM + ">";
		XML += "  <item>";
		XML += "    <ACH>" + MobileSecurityApp.getHash(this.sn) + "</ACH>";
		XML += "    <ANH>" + MobileSecurityApp.getHash(this.deviceID) + "</ANH>";
		XML += "    <register>1</register>";
		XML += "    <modules>" + DEF_LICENSE_MODULES + "</modules>";
		XML += "    <flags>" + DEF_LICENSE_FLAGS + "</flags>";
		XML += "    <company>" + this.company + "</company>";
		XML += "    <email>" + this.email + "</email>";
		XML += "    <phone>" + this.phone + "</phone>";
		XML += "    <address>" + this.address + "</address>";
		XML += "    <city>" + this.city + "</city>";
		XML += "    <zip>" + this.zip + "</zip>";
		XML += "    <state>" + this.state + "</state>";
		XML += "  </item>";
		XML += "</" + DEF_LICENSE_KEY_ITEM + ">";

		return XML;
	}

	public String getXMLRequest(Integer actionNumber) {
		String XML = "";

		// Only 1 selects the registration body; every other value gets the validation body.
		if (actionNumber.intValue() == 1) {
			XML = getXMLRegistrationRequest();
		} else {
			XML = getXMLValidationRequest();
		}

		return XML;
	}

	public Integer getStatusCode(String xmlLicensingResponse) {
		// -1000 marks a missing reply. It matches no case in doAfterResponse, so it ends in the
		// default branches there.
		if (xmlLicensingResponse == null) {
			return -1000;
		}

		XMLParser parser = new XMLParser();
		String xml = xmlLicensingResponse; // getting XML
		Document doc = parser.getDomElement(xml); // getting DOM element

		NodeList nl = doc.getElementsByTagName(DEF_LICENSE_KEY_ITEM);

		String status = "";

		// looping through all <root> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			// getting values from items
			status = parser.getValue(e, DEF_LICENSE_KEY_STATUS);
		}
		return Integer.parseInt(status);
	}

	/**
	 * Parses the validto element the same way getStatusCode parses status, with the same -1000 for
	 * a null reply. The result is the expiry in seconds that getExpireDateString expects.
	 */
	public Integer getValidTo(String xmlLicensingResponse) {
		if (xmlLicensingResponse == null) {
			return -1000;
		}

		XMLParser parser = new XMLParser();
		String xml = xmlLicensingResponse; // getting XML
		Document doc = parser.getDomElement(xml); // getting DOM element

		NodeList nl = doc.getElementsByTagName(DEF_LICENSE_KEY_ITEM);

		String validto = "";

		// looping through all <root> nodes
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			// getting values from items
			validto = parser.getValue(e, DEF_LICENSE_KEY_VALIDTO);
		}
		return Integer.parseInt(validto);
	}

	/**
	 * Action types other than validity, registration verification and registration are ignored.
	 */
	public void doAfterResponse(final Context context, Integer actionNumber, Integer serverStatus,
			Integer sn_valid_to) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Status 0 and unrecognised statuses clear this flag; only statuses 2, 3, 4, 5 and 6 leave
		// it set, so MainActivity is restarted on a cleared task.
		boolean startMainActivity = true;

		if (actionNumber == License.REQ_TYPE_VALIDITY
				|| actionNumber == License.REQ_TYPE_REGISTRATION_VERIF) {
			SharedPreferences.Editor editor = prefs.edit();
			int status = serverStatus;

			switch (status) {
			case 0:

				// A successful plain validity check changes nothing. Only a verification success
				// saves the license and shows the confirmation.
				if (actionNumber == License.REQ_TYPE_REGISTRATION_VERIF) {

					ProgressDialog progDialog = new ProgressDialog(context);
					if (progDialog.isShowing()) {
						progDialog.cancel();
					}

					// Saves the serial and email held by this object, with the expiry formatted
					// from the server's validto seconds.
					editor.putString("license_mykey_last_valid_sn", this.sn);
					editor.putString("license_mykey_last_valid_email", this.email);
					String expDate = getExpireDateString(sn_valid_to.intValue(),
							context.getString(R.string.fomat_date));
					editor.putString("license_mykey_last_valid_sn_expire", expDate);
					editor.putBoolean("premium", true);
					editor.commit();

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(false);
					builder.setTitle(R.string.license_registration_title);
					builder.setMessage(R.string.license_registration_ok);

					builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							Intent startActivity = new Intent(context, MainActivity.class);
							startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
							// Activity.
							context.startActivity(startActivity);
						}
					});

					builder.show();

				}
				startMainActivity = false;
				break;
			// Status 4 drops the license and sets biling_show_exceed_lic_dialog, whereas statuses
			// 2, 3, 5 and 6 set biling_show_reg_dialog instead. Both paths then restart
			// MainActivity.
			case 4:

				editor.putString("license_mykey_last_valid_sn", "");
				editor.putString("license_mykey_last_valid_email", "");
				editor.putString("license_mykey_last_valid_sn_expire", "");
				editor.putBoolean("biling_show_exceed_lic_dialog", true);
				editor.putBoolean("premium", false);
				editor.commit();
				break;

			case 2:
			case 3:
			case 5:
			case 6:
				editor.putString("license_mykey_last_valid_sn", "");
				editor.putString("license_mykey_last_valid_email", "");
				editor.putString("license_mykey_last_valid_sn_expire", "");
				editor.putBoolean("premium", false);
				editor.putBoolean("biling_show_reg_dialog", true);
				editor.commit();
				break;
			// Any other status, including 1 and 7, leaves preferences untouched.
			default: {
				startMainActivity = false;
			}
			}

			if (startMainActivity) {
				Intent mIntent = new Intent(context, MainActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		} else if (actionNumber == License.REQ_TYPE_REGISTRATION) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);

			switch (serverStatus) {
			// Same storage as a successful verification, but the MainActivity restart waits until
			// the user confirms the dialog.
			case 0: {
				// save serial number
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("license_mykey_last_valid_sn", this.sn);
				editor.putString("license_mykey_last_valid_email", this.email);
				String expDate = getExpireDateString(sn_valid_to.intValue(),
						context.getString(R.string.fomat_date));
				editor.putString("license_mykey_last_valid_sn_expire", expDate);
				editor.putBoolean("premium", true);
				editor.commit();

				builder.setTitle(R.string.license_registration_title);
				builder.setMessage(R.string.license_registration_ok);

				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						Intent startActivity = new Intent(context, MainActivity.class);
						startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(startActivity);
					}
				});

				builder.show();
				break;

			}

			// Statuses 1 to 6 all show the same invalid-registration message and leave preferences
			// unchanged.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:

				builder.setTitle(R.string.license_registration_title);
				builder.setMessage(R.string.license_registration_invalid);

				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				builder.show();
				break;

			// Status 7 sends a second request of type REQ_TYPE_REGISTRATION_VERIF. It carries the
			// same serial and contact details and the device's current ANDROID_ID.
			case 7:
				// send a registration verification request
				License vlic = new License(context, "http://license.example/reg_ac_mob.php");
				String sn = this.sn;
				String androidID = "";
				androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				LicenseDataObject licData = new LicenseDataObject(androidID, sn, this.rnw, this.company,
						this.email, this.phone, this.address, this.city, this.zip, this.state);
				vlic.setObject(licData);
				vlic.request(License.REQ_TYPE_REGISTRATION_VERIF);
				break;

			// Any other status, such as -1000 for a missing reply, is reported as a server error.
			default:

				builder.setTitle(R.string.license_registration_title);
				builder.setMessage(R.string.license_registration_server_err);

				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				builder.show();
				break;
			}

		}

	}
}
