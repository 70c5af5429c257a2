/*
 * Carries the outcome of a portal registration and acts on it. The numeric status from the server
 * reply is mapped to PORTAL_REGISTRATION_STATUS, and unknown codes become OTHER;
 * PortalRegistrationAsync attaches the name from the reply for YET_REGISTERED. handleData then
 * clears the portal_new_user preference. Unless dialogs are suppressed, it shows a dialog for each
 * handled status, whose button may start MainActivity, clear stored login data or finish the
 * activity. With dialogs suppressed it starts MainActivity directly.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class PortalRegistrationInfo {
	public enum PORTAL_REGISTRATION_STATUS {
		/**
		 * Codes as they arrive in the <status> element; 999 is also what PortalRegistrationAsync
		 * produces for any local failure.
		 */
		OK(0), WRONG_PASSWORD(300), YET_REGISTERED(301), EXISTING_EMAIL(302), BAD_COUNTRY_CODE(
				303), XML_ERROR(1000), MYSQL_ERROR(1100), PHP_ERROR(1200), ENCRYPTION_ERROR(
				1300), OTHER(999);

		int statusValue;

		/**
		 * Reverse lookup from code to constant, filled once by the static block when the enum
		 * class loads.
		 */
		private static final HashMap<Integer, PORTAL_REGISTRATION_STATUS> statusValues = new HashMap<>();
		static {
			for (PORTAL_REGISTRATION_STATUS value : values()) {
				statusValues.put(value.statusValue, value);
			}
		}

		PORTAL_REGISTRATION_STATUS(int status) {
			this.statusValue = status;
		}

		/**
		 * Unknown codes fall back to OTHER instead of null: getStatusByValue(42) gives OTHER,
		 * while 303 gives BAD_COUNTRY_CODE.
		 */
		public static PORTAL_REGISTRATION_STATUS getStatusByValue(int value) {
			return statusValues.containsKey(value) ? statusValues.get(value)
					: OTHER;
		}
	};

	public PORTAL_REGISTRATION_STATUS status;
	private String yetRegName;
	private PortalRegistrationData data;

	public PortalRegistrationInfo(int status) {
		this.status = PORTAL_REGISTRATION_STATUS.getStatusByValue(status);
	}

	public String getYetRegName() {
		return yetRegName;
	}

	public void setYetRegName(String yetRegName) {
		this.yetRegName = yetRegName;
	}

	public void setRegistrationData(PortalRegistrationData data) {
		this.data = data;
	}

	/**
	 * The preference flag is reset for every status, before any dialog. OTHER matches no case, so
	 * it shows nothing; with ignoreDialogs set, it still reaches the MainActivity start at the
	 * end.
	 */
	public void handleData(final Context context, boolean ignoreDialogs) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("portal_new_user", false).commit();
		switch (status) {
		case OK:
			if (!ignoreDialogs) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle(R.string.license_registration_title);
				builder.setMessage(R.string.portal_registration_ok);
				builder.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent main = new Intent(context,
										MainActivity.class);
								// CLEAR_TASK together with NEW_TASK replaces the current task, so
								// Back cannot return to earlier screens; the YET_REGISTERED path
								// below starts MainActivity without these flags.
								main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								context.startActivity(main);
							}
						});
				builder.show();
			}

			break;

		case YET_REGISTERED:
			if (!ignoreDialogs) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle(R.string.license_registration_title);
				// yetRegName fills the placeholder in the message string; PortalRegistrationAsync
				// set it from the reply's <name> element.
				builder.setMessage(String.format(
						context.getString(R.string.portal_registration_yet_registered),
						yetRegName));
				builder.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent main = new Intent(context,
										MainActivity.class);
								context.startActivity(main);
							}
						});
				builder.show();
			}

			break;
		case MYSQL_ERROR:
		case PHP_ERROR:
		case XML_ERROR:
		case BAD_COUNTRY_CODE:
		case WRONG_PASSWORD:
		case ENCRYPTION_ERROR:
			if (!ignoreDialogs) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle(R.string.license_registration_title);
				// Server-side and credential errors share one cancelable dialog that shows the
				// numeric code, for example 1100 for MYSQL_ERROR, and leaves the current screen in
				// place.
				builder.setMessage(String.format(context.getString(R.string.license_registration_server_err), status.statusValue));
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				builder.show();
			}

			break;
		case EXISTING_EMAIL:
			if (!ignoreDialogs) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle(R.string.license_registration_title);
				builder.setMessage(R.string.portal_registration_email_registered);
				builder.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								SharedPreferences.Editor editor = PreferenceManager
										.getDefaultSharedPreferences(context)
										.edit();
								// The stored login and password hash are blanked before finishing;
								// the cast below throws ClassCastException if context is not an
								// Activity.
								editor.putString("portal_login", "");
								editor.putString("portal_pwd_hash", "");
								editor.commit();
								((Activity) context).finish();
							}
						});
				builder.show();
			}

			break;
		}
		// With dialogs suppressed, no button press will navigate, so MainActivity is started here
		// for every status, including OTHER.
		if(ignoreDialogs){
			Intent main = new Intent(context, MainActivity.class);
			context.startActivity(main);
		}
	}
}
