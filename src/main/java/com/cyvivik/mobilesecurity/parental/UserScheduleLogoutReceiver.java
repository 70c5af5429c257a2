/*
 * Logs the user out when the broadcast arrives, but only if the stored logged marker is "user";
 * ParentalMainActivity schedules this daily at the period end.
 */
package com.cyvivik.mobilesecurity.parental;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.UserLoginHandler;

public class UserScheduleLogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences mainPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
	        // Any other marker value, including empty, is ignored.
	        if (mainPrefs.getString("logged", "").equals("user")){
	            UserLoginHandler.handleLogout(context);
	        }
    }
}
