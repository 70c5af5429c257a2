package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.cyvivik.mobilesecurity.simchange.SimChangeSMSNotifier;
import com.cyvivik.mobilesecurity.utils.Notification;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Application object. Keeps the application context and holds the helpers shared by all
 * screens, receivers and services: hashing, logging, the app password lock, the status
 * notification, alerts and small file helpers.
 */
public class MobileSecurityApp extends Application {
	
	private static final int STATUS_NOTIFICATION_ID = 0;
	private static final String RESERVED_CHARS = "|\\?*<\":>+[]'";
	
	private static Context context = null;
	
	/**
	 * Time of the last pause of a screen in ms; 0 means no screen was left since the reset.
	 */
	private static long lastPauseTime = 0;
	
	private static BroadcastReceiver smsSentReceiver = null;
	
	/**
	 * Set while an outgoing call is being blocked.
	 */
	public static boolean blockOutgoingCall = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = getApplicationContext();
		// The daemon runs by itself: signature database, status notification, on-access scan,
		// scheduled updates.
		startService(new Intent(this, MobileSecurityDaemon.class));
	}
	
	public static Context getAppContext() {
		return context;
	}
	
	public static String getHash(String text) {
		return digest("SHA-256", text);
	}
	
	public static String getHashMD5(String text) {
		return digest("MD5", text);
	}
	
	private static String digest(String algorithm, String text) {
		if (text == null)
			text = "";
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Writes one log entry with the current time. Called from timer threads too, so each call
	 * opens and closes its own database helper.
	 */
	public static synchronized void logMessage(Context ctx, LogsInfo.ENUM_LOGS_INFO_GROUP group,
			LogsInfo.ENUM_LOGS_INFO_TYPE type, LogsVars vars) {
		LogsDbHelper db = new LogsDbHelper(ctx);
		db.open();
		db.addLog(System.currentTimeMillis(), group, type, vars);
		db.close();
	}
	
	public static void lastPauseTimeSet() {
		lastPauseTime = System.currentTimeMillis();
	}
	
	public static void lastPauseTimeReset() {
		lastPauseTime = 0;
	}
	
	/**
	 * Opens the login screen when the app password is set and used for the whole app, and the
	 * last screen was left more than pass_lock_interval minutes ago.
	 */
	public static void loginCheck(Activity activity, Context ctx) {
		if (activity instanceof LoginActivity)
			return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		if (!prefs.contains("pass_hash") || prefs.getString("pass_hash", "").equals("")
				|| !prefs.getBoolean("pass_use_app", false))
			return;
		long interval;
		try {
			interval = Long.parseLong(prefs.getString("pass_lock_interval", "10")) * DateUtils.MINUTE_IN_MILLIS;
		} catch (NumberFormatException e) {
			interval = 10 * DateUtils.MINUTE_IN_MILLIS;
		}
		if (System.currentTimeMillis() - lastPauseTime > interval) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}
	
	/**
	 * Posts the ongoing status notification; touching it opens the given screen.
	 */
	public static Notification registerStatusNotify(Activity activity, Class<?> activityClass) {
		Notification notification = new Notification(activity.getApplicationContext(), STATUS_NOTIFICATION_ID,
				activity.getString(R.string.status_notification_title),
				activity.getString(R.string.status_notification_generic),
				R.drawable.tp_ic_status_shield_normal);
		notification.setOngoing(true);
		notification.setTimeHide();
		notification.addPendingIntent(activityClass, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		notification.apply();
		return notification;
	}
	
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public static String getVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	public static boolean isAppInstalled(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static void showAlertMessage(Context ctx, int titleId, int messageId) {
		showAlertMessage(ctx, ctx.getString(titleId), ctx.getString(messageId));
	}
	
	public static void showAlertMessageIcon(int iconId, Context ctx, int titleId, int messageId) {
		showAlert(ctx, iconId, ctx.getString(titleId), ctx.getString(messageId));
	}
	
	public static void showAlertMessage(Context ctx, String title, String message) {
		showAlert(ctx, 0, title, message);
	}
	
	/**
	 * A dialog needs an activity window; an application or base context gets a toast instead.
	 */
	private static void showAlert(Context ctx, int iconId, String title, String message) {
		if (!(ctx instanceof Activity)) {
			Toast.makeText(ctx, title + ": " + message, Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (iconId != 0)
			builder.setIcon(iconId);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * True when the text holds none of the characters a file name or path may not carry; the
	 * slash is accepted only with allowSlash.
	 */
	public static boolean checkReservedChars(String text, boolean allowSlash) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (RESERVED_CHARS.indexOf(c) >= 0 || (c == '/' && !allowSlash))
				return false;
		}
		return true;
	}
	
	public static void doInitializeBackupContactsLocation() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String location = prefs.getString("backup_contacts_location",
				Environment.getExternalStorageDirectory().toString() + File.separator + "mobilesecurity");
		new File(location).mkdirs();
	}
	
	/**
	 * The display name of the contact owning the number, or "" when no contact has it.
	 */
	public static String getContactDisplayNameByNumber(Context ctx, String number) {
		String name = "";
		if (number == null || number.equals(""))
			return name;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
				name = cursor.getString(0);
		} catch (RuntimeException e) {
			name = "";
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}
	
	public static void writeGZipFile(String path, String text) throws IOException {
		OutputStream out = new GZIPOutputStream(new FileOutputStream(path));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
	
	public static String readGZipFile(String path) throws IOException {
		InputStream in = new GZIPInputStream(new FileInputStream(path));
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				data.write(buffer, 0, read);
			}
			return data.toString("UTF-8");
		} finally {
			in.close();
		}
	}
	
	public static void writeFile(byte[] data, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
	
	/**
	 * One receiver for the send result of the SIM-change alert, registered once.
	 */
	public static synchronized void registerSMSSentReceiver() {
		if (smsSentReceiver != null)
			return;
		smsSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				int textId = getResultCode() == Activity.RESULT_OK ? R.string.toast_remote_control_command_send_ok : R.string.toast_remote_control_command_send_fail;
				Toast.makeText(ctx, textId, Toast.LENGTH_SHORT).show();
			}
		};
		context.registerReceiver(smsSentReceiver, new IntentFilter(SimChangeSMSNotifier.SMS_SENT));
	}
}
