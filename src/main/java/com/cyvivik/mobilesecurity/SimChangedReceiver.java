/*
 * On any broadcast it is registered for, starts SIM-change watching through the
 * SimChangeController singleton, ignoring the intent itself, but only while the
 * sim_card_change_enabled preference is true (default false).
 */
package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.simchange.SimChangeController;

public class SimChangedReceiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(prefs.getBoolean("sim_card_change_enabled", false)) {
			SimChangeController.getInstance().startSIMChangeWatching(context);
		}
	}

}
