package com.cyvivik.mobilesecurity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.utils.Notification;

public class UserLoginHandler {

	public enum LOGIN_TYPE { ADMIN, USER }

	public static Notification notification = null;
	public static final int LOGIN_NOTIFICATION_ID = 165;

	public static void handleLogin(LOGIN_TYPE type, Context context) {
		/* Get texts from resources */
		String title = "";
		String desc = context.getString(R.string.parental_notification_subtext);

		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = SP.edit();

		/* Set texts & editor states */
		switch (type) {
			case ADMIN:
				title = context.getString(R.string.parental_notification_title_admin);
				editor.putString("logged", "admin");
				break;
			case USER:
				title = context.getString(R.string.parental_notification_title_user);
				editor.putString("logged", "user");
				break;
			default:
				break;
		}
		editor.commit();


		/* Create notification */
		notification = new Notification(context, LOGIN_NOTIFICATION_ID, title, desc, R.drawable.ic_parental_lock);
		notification.setOngoing(true);
		notification.setTimeHide();

		Intent logoutActionIntent = new Intent(context, LogoutReceiver.class);
		PendingIntent logoutPendingIntent = PendingIntent.getBroadcast(context, 0, logoutActionIntent, 0);
		notification.addPendingIntent(logoutPendingIntent);

		notification.apply();
	}

	public static void handleLogout(Context context) {
		// log out
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("logged", "");
		editor.commit();

		// hide notification
		if (notification != null) {
			notification.cancel();
		}

		LoginScreenWatcher.startYourself(context);

		Intent i = new Intent(context, UserLoginActivity.class);
	  	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  	context.startActivity(i);
	}

	public static void hideYourself() {
		if (notification != null) {
			notification.cancel();
			notification.apply();
		}
	}

}
