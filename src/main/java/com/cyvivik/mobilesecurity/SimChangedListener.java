package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyvivik.mobilesecurity.simchange.SimChangeController;

/**
 * On each service state change, compares the current subscriber id with the one stored under
 * "sim_card_last_sim" and reports each mismatching id once.
 */
public class SimChangedListener extends PhoneStateListener {
	
	public static String lastSentIMSI = null;
	
	Context context;
	
	public SimChangedListener(Context context) {
		this.context = context;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean active = prefs.getBoolean("sim_card_change_enabled", false);
		
		if(active) {
		
				TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				
				String sim =  prefs.getString("sim_card_last_sim", ""); 
				
				Log.d("SIM_CHANGED_LAST_KNOWN", sim);
				
				String currentIMSI = mTelephony.getSubscriberId();
				
				// With no subscriber id available there is nothing to compare.
				if(currentIMSI == null) return;
	
				if(currentIMSI.equals(lastSentIMSI)) {
					return;
				}	
				
				Log.d("SIM_CHANGED_NEW", mTelephony.getSubscriberId());
				
				// An empty stored id means there is no reference SIM, so no change is reported.
				if(sim != null && !sim.equals("")) {
					if(!sim.equals(currentIMSI)) {
						// lastSentIMSI is static, so a change is reported once per new IMSI across
						// listener instances; a SIM other than the one last reported is reported too.
						SimChangeController.getInstance().simChange(context);
						lastSentIMSI = currentIMSI;
					}
				}
		}
	}
	
	
}
