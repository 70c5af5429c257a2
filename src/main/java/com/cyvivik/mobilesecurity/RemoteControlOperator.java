package com.cyvivik.mobilesecurity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.cyvivik.mobilesecurity.utils.Billing;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlOperator {

	/*
	 * Remote control command as they come from SMS
	 * [MOBSEC|TRUSTEE] <direction> [<format>] <command> <password>
	 * 
	 * - TRUSTEE: official message format.
	 * - MOBSEC: accepted as well
	 * 
	 * - <direction>:
	 *   R: request message - This command has been received via remote control SMS.
	 *   A: answer message - This command is the answer to a request
	 *    
	 * - <format> (TEXT if not given)
	 *   TEXT: data is in pure text format
	 *   URL: if possible, answer the request with a http:// URL to a page showing the data
	 *   JSON: if possible, answer the request with a json containing the data
	 *   
	 * - <command>
	 *   LOCATION: commands the phone get the location and send it back
	 *   WIPE: commands the phone to wipe the data (mobile phone reset)
	 *   SDWIPE: commands the phone to wipe the data (mobile phone reset) and the external storage
	 *   LOCK: commands the phone to lock (lock screen)
	 *   SCREAM: commands the phone to lock in scream mode (lock screen).
	 * 
	 * - <password>: the remote control password, compared by its hash
	 */

	private enum REMOTE_CONTROL_FORMAT {
		NONE,
		REMOTE_CONTROL_FORMAT_TEXT,
		REMOTE_CONTROL_FORMAT_URL,
		REMOTE_CONTROL_FORMAT_JSON,
		_LAST		// internal
	}

	private enum REMOTE_CONTROL_COMMANDS {
		NONE,
		REMOTE_CONTROL_COMMAND_LOC,
		REMOTE_CONTROL_COMMAND_WIPE_PHONE,
		REMOTE_CONTROL_COMMAND_WIPE_SD,
		REMOTE_CONTROL_COMMAND_LOCK,
		REMOTE_CONTROL_COMMAND_SCREAM,
		_LAST		// internal
	}

	private static final String DEF_REMOTE_CONTROL_DIRECTION_REQUEST = "R ";
	private static final String DEF_REMOTE_CONTROL_DIRECTION_ANSWER = "A ";

	private static final String DEF_REMOTE_CONTROL_FORMAT_TEXT = "TEXT ";
	private static final String DEF_REMOTE_CONTROL_FORMAT_URL = "URL ";
	private static final String DEF_REMOTE_CONTROL_FORMAT_JSON = "JSON ";

	private static final String DEF_REMOTE_CONTROL_CMD_LOCATION = "LOCATION";
	private static final String DEF_REMOTE_CONTROL_CMD_WIPE_PHONE = "WIPE";
	private static final String DEF_REMOTE_CONTROL_CMD_WIPE_SD = "SDWIPE";
	private static final String DEF_REMOTE_CONTROL_CMD_LOCK = "LOCK";
	private static final String DEF_REMOTE_CONTROL_CMD_SCREAM = "SCREAM";

	public enum REMOTE_CONTROL_WIPE_FORMAT {
		JUST_PHONE, PHONE_AND_SD,
	}

	/*
	 * Answer to a location
	 * 
	 * TRUSTEE A TEXT LOCATION (GPS |NETWORK |UNKNOWN-SOURCE)(NOW |LAST-KNOWN )<lat> <lon>
	 * TRUSTEE A TEXT LOCATION UNKNOWN
	 * TRUSTEE A URL LOCATION (GPS |NETWORK |UNKNOWN-SOURCE)(NOW |LAST-KNOWN )<URL>
	 * TRUSTEE A URL LOCATION UNKNOWN
	 * TRUSTEE A JSON LOCATION <JSON>
	 */
	private static final String DEF_REMOTE_CONTROL_LOCATION_GPS = "GPS ";
	private static final String DEF_REMOTE_CONTROL_LOCATION_NETWORK = "NETWORK ";
	private static final String DEF_REMOTE_CONTROL_LOCATION_NO_SOURCE = "UNKNOWN-SOURCE";
	private static final String DEF_REMOTE_CONTROL_LOCATION_CURRENT = "NOW ";
	private static final String DEF_REMOTE_CONTROL_LOCATION_LASTKNOWN = "LAST-KNOWN ";
	private static final String DEF_REMOTE_CONTROL_LOCATION_UNKNOWN = "UNKNOWN";
	private static final String DEF_REMOTE_CONTROL_LOCATION_URL_FORMAT = "http://maps.google.com/maps?q=%s+%s";
	private static final String DEF_REMOTE_CONTROL_LOCATION_TEXT_FORMAT = "%s %s";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE = "s";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE_GPS = "gps";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE_NETWORK = "network";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE_UNKWNOWN = "unknown";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION = "p";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION_LASTKNOWN = "l";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION_CURRENT = "n";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION_UNKNOWN = "u";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_LATITUDE = "lat";
	private static final String DEF_REMOTE_CONTROL_LOCATION_JSON_LONGITUDE = "long";

	/*
	 * work data, remote control command as they come via sms, and while working
	 * with them
	 */
	private String strFrom = null;
	private String strHash = null;
	private RemoteControlPhoneListStore store = null;
	private REMOTE_CONTROL_COMMANDS enumCommand = REMOTE_CONTROL_COMMANDS.NONE;
	private REMOTE_CONTROL_FORMAT enumFormat = REMOTE_CONTROL_FORMAT.NONE;

	private static final String DEF_REMOTE_CONTROL_TRUSTEE_ID = "TRUSTEE ";
	private static final String DEF_REMOTE_CONTROL_MOBSEC_ID = "MOBSEC ";
	private static final String DEF_REMOTE_CONTROL_OK = "OK";

	public static final String DEF_PORTAL_NUMBER = "555000100";

	/*
	 * def constructor
	 */
	RemoteControlOperator() {
	}

	/*
	 * execute remote control command set by analyzing the text message see above
	 * for command reference
	 */
	public boolean analyze(String strMessage, String strFrom, long longTimestamp) {

		boolean bReturn = false;

		if (strMessage != null) {
			if (strMessage.length() > 0) {

				// upper-case the message for analysis purposes and later use the
				// variable with the original case for the password
				String strText = strMessage.toUpperCase();

				// check if SMS header is correct
				int intLen = 0;
				if (strText.startsWith(DEF_REMOTE_CONTROL_TRUSTEE_ID)
						|| strText.startsWith(DEF_REMOTE_CONTROL_MOBSEC_ID)) {
					if (strText.startsWith(DEF_REMOTE_CONTROL_TRUSTEE_ID))
						intLen = DEF_REMOTE_CONTROL_TRUSTEE_ID.length();
					if (strText.startsWith(DEF_REMOTE_CONTROL_MOBSEC_ID))
						intLen = DEF_REMOTE_CONTROL_MOBSEC_ID.length();

					if (strText.startsWith(DEF_REMOTE_CONTROL_DIRECTION_REQUEST, intLen)) {

						// skip the direction string
						intLen += DEF_REMOTE_CONTROL_DIRECTION_REQUEST.length();

						// get the format
						if (strText.startsWith(DEF_REMOTE_CONTROL_FORMAT_TEXT, intLen)) {
							enumFormat = REMOTE_CONTROL_FORMAT.REMOTE_CONTROL_FORMAT_TEXT;
							intLen += DEF_REMOTE_CONTROL_FORMAT_TEXT.length();
						} else if (strText.startsWith(DEF_REMOTE_CONTROL_FORMAT_URL, intLen)) {
							enumFormat = REMOTE_CONTROL_FORMAT.REMOTE_CONTROL_FORMAT_URL;
							intLen += DEF_REMOTE_CONTROL_FORMAT_URL.length();
						} else if (strText.startsWith(DEF_REMOTE_CONTROL_FORMAT_JSON, intLen)) {
							enumFormat = REMOTE_CONTROL_FORMAT.REMOTE_CONTROL_FORMAT_JSON;
							intLen += DEF_REMOTE_CONTROL_FORMAT_JSON.length();
						} else {
							// default format: if not specified, it is text
							enumFormat = REMOTE_CONTROL_FORMAT.REMOTE_CONTROL_FORMAT_TEXT;
						}

						// get the command
						if (strText.startsWith(DEF_REMOTE_CONTROL_CMD_LOCATION, intLen)) {
							enumCommand = REMOTE_CONTROL_COMMANDS.REMOTE_CONTROL_COMMAND_LOC;
							intLen += DEF_REMOTE_CONTROL_CMD_LOCATION.length() + 1;
						} else if (strText.startsWith(DEF_REMOTE_CONTROL_CMD_WIPE_PHONE, intLen)) {
							enumCommand = REMOTE_CONTROL_COMMANDS.REMOTE_CONTROL_COMMAND_WIPE_PHONE;
							intLen += DEF_REMOTE_CONTROL_CMD_WIPE_PHONE.length() + 1;
						} else if (strText.startsWith(DEF_REMOTE_CONTROL_CMD_WIPE_SD, intLen)) {
							enumCommand = REMOTE_CONTROL_COMMANDS.REMOTE_CONTROL_COMMAND_WIPE_SD;
							intLen += DEF_REMOTE_CONTROL_CMD_WIPE_SD.length() + 1;
						} else if (strText.startsWith(DEF_REMOTE_CONTROL_CMD_LOCK, intLen)) {
							enumCommand = REMOTE_CONTROL_COMMANDS.REMOTE_CONTROL_COMMAND_LOCK;
							intLen += DEF_REMOTE_CONTROL_CMD_LOCK.length() + 1;
						} else if (strText.startsWith(DEF_REMOTE_CONTROL_CMD_SCREAM, intLen)) {
							enumCommand = REMOTE_CONTROL_COMMANDS.REMOTE_CONTROL_COMMAND_SCREAM;
							intLen += DEF_REMOTE_CONTROL_CMD_SCREAM.length() + 1;
							// log the command part only, never the password
							Log.d("TEXT", strMessage.substring(0, Math.min(intLen, strMessage.length())));
						} else {
							// unidentified command
							return bReturn;
						}

						// get the hash, don't upper case this one!
						if (strMessage.length() <= intLen) {
							// if no hash is typed: strHash is empty
							strHash = "";
						} else {
							// make the password hash
							strHash = MobileSecurityApp.getHash(strMessage.substring(intLen));
						}


						// store the from phone number and return true
						this.strFrom = strFrom;
						bReturn = true;
					}
				}
			}
		}
		return (bReturn);
	}

	/*
	 * execute remote control command
	 * 
	 * The SMS timestamp is not used.
	 */
	public boolean execute() {
		boolean bReturn = false;

		// check we have an hash
		if (strHash == null || strHash.length() == 0) {
			// no hash here, so no command at all
			MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_NO_PASS_TYPED,
					null);
		} else {

			// get the shared preferences
			SharedPreferences m_myPrefs = PreferenceManager.getDefaultSharedPreferences(MobileSecurityApp
					.getAppContext());

			// check hash
			String strHashStored = m_myPrefs.getString("pass_hash", "");
			if (strHashStored.length() == 0) {
				// nothing related to remote control is done at all if no hash was stored
				MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_NO_PASS_USED,
						null);

			} else if (strHash.equals(strHashStored) == false) {
				// nothing related to remote control is done at all if
				// password-hashes don't match
				MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_WRONG_PASS,
						null);

			} else if (Billing.getPremiumStatus(m_myPrefs, MobileSecurityApp.getAppContext()) == false) {
				// nothing related to remote control is done at all if premium
				// status expired
				MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PREMIUM_EXPIRED, null);

			} else {
				// execute the command
				switch (enumCommand) {
				case REMOTE_CONTROL_COMMAND_LOC:
					if (m_myPrefs.getBoolean("remote_control_use_geoloc", false) == false) {
						// executed commands handling finishes here: disabled
						MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
								LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
								LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOC_DISABLED,
								null);

					} else {
						// handle the command
						bReturn = execute_command_loc();
					}
					break;

				case REMOTE_CONTROL_COMMAND_WIPE_PHONE:
					DevicePolicyManager mDPM = (DevicePolicyManager) MobileSecurityApp
							.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
					ComponentName mAdminName = new ComponentName(MobileSecurityApp.getAppContext(),
							DeviceAdminChangeReceiver.class);
					if (mDPM.isAdminActive(mAdminName) == false) {
						// executed commands handling finishes here: device admin is not active
						MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
								LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
								LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_WIPE_ADMIN_DISABLED,
								null);
					} else {
						// handle the command
						bReturn = execute_command_wipe();
					}
					break;

				case REMOTE_CONTROL_COMMAND_WIPE_SD:

					// ***************************
					// * KEEP BLOCKS SEPARATEDLY *
					// ***************************
					DevicePolicyManager mDPM2 = (DevicePolicyManager) MobileSecurityApp
							.getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
					ComponentName mAdminName2 = new ComponentName(MobileSecurityApp.getAppContext(),
							DeviceAdminChangeReceiver.class);
					if (mDPM2.isAdminActive(mAdminName2) == false) {
						// executed commands handling finishes here: device admin is not active
						MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
								LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
								LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_WIPE_ADMIN_DISABLED,
								null);
					} else {
						// handle the command
						bReturn = execute_command_wipe();
					}
					break;

				case REMOTE_CONTROL_COMMAND_LOCK:			
					Log.i("Remote Command", "Lock");
					// **************************
					// * KEEP BLOCKS SEPARATELY *
					// **************************
					if (m_myPrefs.getBoolean("remote_control_allow_lock", false) == false) {
						// lock is disabled
						MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
								LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
								LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOCK_DISABLED,
								null);

					} else {
						// handle the command
						bReturn = execute_command_lock();
					}

					break;

				case REMOTE_CONTROL_COMMAND_SCREAM:

					// **************************
					// * KEEP BLOCKS SEPARATELY *
					// **************************
					if (m_myPrefs.getBoolean("remote_control_allow_lock", false) == false) {
						// lock is disabled
						MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
								LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
								LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOCK_DISABLED,
								null);

					} else {
						// handle the command
						bReturn = execute_command_lock();
					}
					break;

				default:
					// executed commands handling finishes here: unknown command
					MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
							LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
							LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_UNKNOWN, null);
					break;
				}
			}
		}
		return (bReturn);
	}

	/*
	 * execute localization related command
	 */
	private boolean execute_command_loc() {

		// def return
		boolean bRet = false;

		// load the phone number white list
		File fileData = new File(MobileSecurityApp.getAppContext().getFilesDir(), "remctrl-wl.dat");
		store = new RemoteControlPhoneListStore(fileData.toString());
		if (store != null) {
			// check if the phone is in the whitelist
			if (store.isEmpty() == false && store.isPhoneInList(this.strFrom) == false
					&& strFrom.contains(DEF_PORTAL_NUMBER) == false) {
				// executed commands handling finishes here: this phone is not allowed
				LogsVars logsVars = new LogsVars();
				logsVars.addRow("logs_row_received_from", strFrom);
				MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_NOT_IN_WHITE_LIST,
						logsVars);

			} else {
				// process this command

				// store destroy - phone of command sender
				store = null;

				// get the current/last know location
				PhoneLocation.LocationResult locationResult = new PhoneLocation.LocationResult() {
					@Override
					public void gotLocation(String strSource, boolean bCurrent, Location loc) {
						// call the answer method
						answer_compile_loc(strSource, bCurrent, loc);
					}
				};

				// ..and to be used
				PhoneLocation myLocation = new PhoneLocation();

				// use network or GPS to location question
				if (myLocation
						.getLocation(MobileSecurityApp.getAppContext(), locationResult, true, true, true,
								0, 0) == false) {
					// no location available, say "location unknown"
					answer_compile_loc(null, false, null);
				}

				// set result
				bRet = true;
			}
		}
		return (bRet);
	}

	/*
	 * execute wipe command
	 */
	private boolean execute_command_wipe() {

		// def return
		boolean bRet = false;

		// load the phone number white list
		File fileData = new File(MobileSecurityApp.getAppContext().getFilesDir(), "remctrl-wl.dat");
		store = new RemoteControlPhoneListStore(fileData.toString());
		if (store != null) {
			// check if the phone is in the whitelist
			if (store.isEmpty() == false && store.isPhoneInList(this.strFrom) == false
					&& strFrom.contains(DEF_PORTAL_NUMBER) == false) {
				// executed commands handling finishes here: this phone is not allowed
				LogsVars logsVars = new LogsVars();
				logsVars.addRow("logs_row_received_from", strFrom);
				MobileSecurityApp
						.logMessage(
								MobileSecurityApp.getAppContext(),
								LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
								LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_NOT_IN_WHITE_LIST,
								logsVars);

			} else {
				// process this command

				// store destroy - phone of command sender
				store = null;

				// get the device policy manager
				DevicePolicyManager mDPM = (DevicePolicyManager) MobileSecurityApp.getAppContext()
						.getSystemService(Context.DEVICE_POLICY_SERVICE);

				// execute requested command
				switch (enumCommand) {
				case REMOTE_CONTROL_COMMAND_WIPE_PHONE:
					// answer to command before the actual processing
					answer_compile_wipe();

					// wipe the phone
					mDPM.wipeData(0);
					break;

				case REMOTE_CONTROL_COMMAND_WIPE_SD:
					// answer to command before the actual processing
					answer_compile_wipe();

					// wipe the phone and the external storage
					mDPM.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
					break;
				}

				// set result
				bRet = true;
			}
		}
		return (bRet);
	}

	private boolean execute_command_lock() {
		boolean bRet = false;

		// load the phone nbr white list
		File fileData = new File(MobileSecurityApp.getAppContext().getFilesDir(), "remctrl-wl.dat");
		store = new RemoteControlPhoneListStore(fileData.toString());
		if (store == null)
			return (bRet);

		// check if the phone is in the whitelist
		if (store.isEmpty() == false && store.isPhoneInList(this.strFrom) == false
				&& strFrom.contains(DEF_PORTAL_NUMBER) == false) {
			// executed commands handling finishes here: this phone is not allowed
			LogsVars logsVars = new LogsVars();
			logsVars.addRow("logs_row_received_from", strFrom);
			MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_NOT_IN_WHITE_LIST,
					logsVars);
			return (bRet);
		}

		// process this command
		// store destroy - phone of command sender
		store = null;

		// remember the locked state
		SharedPreferences m_myPrefs = PreferenceManager.getDefaultSharedPreferences(MobileSecurityApp
				.getAppContext());
		SharedPreferences.Editor myEditor = m_myPrefs.edit();
		myEditor.putBoolean("remote_control_phone_locked", true);
		myEditor.commit();

		// start the lock screen watcher
		LockScreenWatcher.startYourself(MobileSecurityApp.getAppContext());

		// show the lock screen.
		Intent intent = new Intent(MobileSecurityApp.getAppContext(), LockScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (enumCommand == REMOTE_CONTROL_COMMANDS.REMOTE_CONTROL_COMMAND_SCREAM)
			intent.putExtra("EXTRA_SCREAM", true);
		Log.i("Lock", "Starting Acitivity");
		MobileSecurityApp.getAppContext().startActivity(intent);
		

		// log
		MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
				LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
				LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_LOCKED, null);

		// answer, returning true and leaving
		anwer_compile_lock();

		bRet = true;
		return (bRet);
	}

	private boolean answer_compile_loc(String strSource, boolean bCurrent, Location loc) {

		// answer message base
		String strMessage = DEF_REMOTE_CONTROL_TRUSTEE_ID + DEF_REMOTE_CONTROL_DIRECTION_ANSWER;

		// answer formats: see the location answer description above
		switch (enumFormat) {
		default:
		case REMOTE_CONTROL_FORMAT_TEXT:
			strMessage += DEF_REMOTE_CONTROL_FORMAT_TEXT;
			break;
		case REMOTE_CONTROL_FORMAT_URL:
			strMessage += DEF_REMOTE_CONTROL_FORMAT_URL;
			break;
		case REMOTE_CONTROL_FORMAT_JSON:
			strMessage += DEF_REMOTE_CONTROL_FORMAT_JSON;
		}

		strMessage += DEF_REMOTE_CONTROL_CMD_LOCATION + " ";

		switch (enumFormat) {
		default:
		case REMOTE_CONTROL_FORMAT_TEXT:
		case REMOTE_CONTROL_FORMAT_URL:
			if (strSource == null || loc == null) {
				// location is unknown
				strMessage += DEF_REMOTE_CONTROL_LOCATION_UNKNOWN;
			} else {
				// add the source
				if (strSource.equals(LocationManager.GPS_PROVIDER)) {
					strMessage += DEF_REMOTE_CONTROL_LOCATION_GPS;
				} else if (strSource.equals(LocationManager.NETWORK_PROVIDER)) {
					strMessage += DEF_REMOTE_CONTROL_LOCATION_NETWORK;
				} else {
					strMessage += DEF_REMOTE_CONTROL_LOCATION_NO_SOURCE;
				}

				// add now or last known
				if (bCurrent) {
					strMessage += DEF_REMOTE_CONTROL_LOCATION_CURRENT;
				} else {
					strMessage += DEF_REMOTE_CONTROL_LOCATION_LASTKNOWN;
				}

				// add the location
				if (enumFormat == REMOTE_CONTROL_FORMAT.REMOTE_CONTROL_FORMAT_URL) {
					// url location
					strMessage += String.format(DEF_REMOTE_CONTROL_LOCATION_URL_FORMAT,
							Double.toString(loc.getLatitude()), Double.toString(loc.getLongitude()));
				} else {
					// text location
					strMessage += String.format(DEF_REMOTE_CONTROL_LOCATION_TEXT_FORMAT,
							Double.toString(loc.getLatitude()), Double.toString(loc.getLongitude()));
				}
			}
			break;
		case REMOTE_CONTROL_FORMAT_JSON:
			if (strSource == null || loc == null) {
				// the source is unknown
				JSONObject jsonObject = new JSONObject();
				try {
					// p:"u"
					jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION,
							DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION_UNKNOWN);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				strMessage += jsonObject.toString();
			} else {
				// the source is known
				JSONObject jsonObject = new JSONObject();
				try {

					// add source
					// s:"[gps|network|unknown]"
					if (strSource.equals(LocationManager.GPS_PROVIDER)) {
						jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE,
								DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE_GPS);
					} else if (strSource.equals(LocationManager.NETWORK_PROVIDER)) {
						jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE,
								DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE_NETWORK);
					} else {
						jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE,
								DEF_REMOTE_CONTROL_LOCATION_JSON_SOURCE_UNKWNOWN);
					}

					// add the location precision
					if (bCurrent) {
						// p:"n"
						jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION,
								DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION_CURRENT);
					} else {
						// p:"l"
						jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION,
								DEF_REMOTE_CONTROL_LOCATION_JSON_PRECISION_LASTKNOWN);
					}

					// add the location
					// latitude and longitude
					jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_LATITUDE,
							Double.toString(loc.getLatitude()));
					jsonObject.put(DEF_REMOTE_CONTROL_LOCATION_JSON_LONGITUDE,
							Double.toString(loc.getLongitude()));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				strMessage += jsonObject.toString();
			}
		}

		// send the message and return
		return (answer(strMessage));
	}

	private boolean answer_compile_wipe() {
		String strMessage = DEF_REMOTE_CONTROL_TRUSTEE_ID + DEF_REMOTE_CONTROL_DIRECTION_ANSWER;

		// currently the only format allowed for wipe command is pure text
		strMessage += DEF_REMOTE_CONTROL_FORMAT_TEXT;

		switch (enumCommand) {
		case REMOTE_CONTROL_COMMAND_WIPE_PHONE:
			strMessage += DEF_REMOTE_CONTROL_CMD_WIPE_PHONE + " " + DEF_REMOTE_CONTROL_OK;
			break;
		case REMOTE_CONTROL_COMMAND_WIPE_SD:
			strMessage += DEF_REMOTE_CONTROL_CMD_WIPE_SD + " " + DEF_REMOTE_CONTROL_OK;
			break;
		}

		// send the message and return
		return (answer(strMessage));
	}

	private boolean anwer_compile_lock() {
		String strMessage = DEF_REMOTE_CONTROL_TRUSTEE_ID + DEF_REMOTE_CONTROL_DIRECTION_ANSWER;

		// currently the only format allowed for locking command is pure text
		strMessage += DEF_REMOTE_CONTROL_FORMAT_TEXT;

		strMessage += DEF_REMOTE_CONTROL_CMD_LOCK + " " + DEF_REMOTE_CONTROL_OK;

		// send the message and return
		return (answer(strMessage));
	}

	/*
	 * write the answer with a few precautions
	 */
	private boolean answer(String strMessage) {

		// set a reference return and get the reference phone list
		boolean bRet = false;

		String strDestination = "";

		// null check
		if (strMessage == null)
			return (bRet);

		// some text inside
		if (strMessage.length() == 0)
			return (bRet);

		// answer to sender
		SmsSender senderDest = new SmsSender();
		if (strFrom != null && strFrom.length() > 0) {

			// add to log
			LogsVars logsVars = new LogsVars();
			logsVars.addRow("logs_row_sent_to", strFrom);
			logsVars.addRow("logs_row_message", strMessage);
			MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
					LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
					LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOC_ANSWER_TO_FROM, logsVars);

			// send
			senderDest.send_answer(strMessage, strFrom);
		}

		// answer to supervisors
		store = null;
		File fileData = new File(MobileSecurityApp.getAppContext().getFilesDir(), "remctrl-sv.dat");
		store = new RemoteControlPhoneListStore(fileData.toString());
		if (store != null) {

			// answer to the supervisor numbers
			for (String strDest : store.getNumbers()) {

				if (strFrom != null && strFrom.length() > 0) {
					if (PhoneNumberUtils.normalizeNumber(strFrom).equals(PhoneNumberUtils.normalizeNumber(strDest))) {
						// don't answer twice to the same phone
					} else {
						if (strDestination.length() > 0) {
							strDestination += ", ";
						}
						strDestination += strDest;

						// send
						senderDest.send_answer(strMessage, strDest);
					}
				} else {
					if (strDestination.length() > 0) {
						strDestination += ", ";
					}
					strDestination += strDest;

					// send
					senderDest.send_answer(strMessage, strDest);
				}
			}
			if (strDestination.length() > 0) {

				// add to log
				LogsVars logsVars = new LogsVars();
				logsVars.addRow("logs_row_sent_to", strDestination);
				logsVars.addRow("logs_row_message", strMessage);
				MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
						LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL,
						LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOC_ANSWER_TO_SUPERVISORS,
						logsVars);
			}
			bRet = true;
		}
		return (bRet);
	}

	/*
	 * Requests a command from a given phone number.
	 * 
	 * The following format is used:
	 * 
	 * TRUSTEE R <format> <command> <PASS>
	 * 
	 * where:
	 * format -> text, json or url
	 * command -> wipephone, sdwipe, lock, scream or location
	 * PASS -> the user password for remote control
	 * 
	 * @param strPhone string with the phone number we want to send the
	 * request to
	 * 
	 * @param strPassword password used for remote control
	 * 
	 * @param strCommand string with the type of request, could be:
	 * sdwipe (wipes all data including sd card)
	 * wipephone (wipes data which not includes sd memory)
	 * lock (locks the phone)
	 * scream (locks the phone in scream mode)
	 * anything else (gets location)
	 * 
	 * @param strFormat answer format: json, url, or text for anything else
	 */
	public boolean request(String strPhone, String strPassword, String strCommand, String strFormat) {
		// send a command request
		boolean bRet = false;

		if (strPhone != null && strPhone.length() != 0 && strCommand != null
				&& strCommand.length() != 0 && strFormat != null && strFormat.length() != 0
				&& strPassword != null && strPassword.length() != 0) {
			// some text inside
			SmsSender senderDest = new SmsSender();

			String strMessage = DEF_REMOTE_CONTROL_TRUSTEE_ID + DEF_REMOTE_CONTROL_DIRECTION_REQUEST;

			String strMessageLog;

			if (strFormat.equals("json"))
				strMessage += DEF_REMOTE_CONTROL_FORMAT_JSON;
			else if (strFormat.equals("url"))
				strMessage += DEF_REMOTE_CONTROL_FORMAT_URL;
			else
				strMessage += DEF_REMOTE_CONTROL_FORMAT_TEXT;

			if (strCommand.equals("wipephone"))
				strMessage += DEF_REMOTE_CONTROL_CMD_WIPE_PHONE + " ";
			else if (strCommand.equals("sdwipe"))
				strMessage += DEF_REMOTE_CONTROL_CMD_WIPE_SD + " ";
			else if (strCommand.equals("lock")) {
				strMessage += DEF_REMOTE_CONTROL_CMD_LOCK + " ";
				Log.i("Sending", strMessage);
			}
			else if (strCommand.equals("scream")) 
				strMessage += DEF_REMOTE_CONTROL_CMD_SCREAM + " ";
			else
				strMessage += DEF_REMOTE_CONTROL_CMD_LOCATION + " ";

			// make log message
			strMessageLog = strMessage;

			// add password
			strMessage += strPassword;

			// send
			bRet = senderDest.send_request(strMessage, strMessageLog, strPhone);
		}
		return (bRet);
	}
}
