/*
 * Watches phone state broadcasts and, when a call starts ringing, asks TPBlocker whether the
 * caller's number should be blocked for the "voice" action. A blocked call is ended and written to
 * the logs with the caller's number, and MobileSecurityApp.blockOutgoingCall is cleared.
 */
package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Receiver that blocks incoming calls.
 */
public class BlockerReceiverCall extends BroadcastReceiver {
	
	private static Boolean DEBUG = false;
	/**
	 * Takes DEBUG's value when the class loads, so the toast follows the debug switch.
	 */
	private static Boolean BLOCKTOAST = DEBUG;
	private final String ACTION = "voice";
	
    @Override
    public void onReceive(Context context, Intent intent) {

    	    Bundle bundle = intent.getExtras();
		// Intents without extras carry no call state, so they are ignored.
		if (bundle == null) {
			return;
		}
		String state = bundle.getString(TelephonyManager.EXTRA_STATE);
		// Only the ringing state is acted on; any other state, or a missing one, leaves the call
		// alone.
		if (null != state) {
			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
				if (DEBUG) Log.d("call", "incoming");
				TPBlocker block = new TPBlocker(context, intent);
				String callNumber = block.getCallNumber();
				
				if (TPBlocker.blockNow(context, 1, ACTION, callNumber)) { // block call in
					
					if (DEBUG) Log.d("incoming", "blokovat");
					block.endCall();
					
					if (BLOCKTOAST) {
						Toast toast = Toast.makeText(context,
								"prichozi hovor blokovan!", Toast.LENGTH_LONG);
						toast.show();
					}
					
					// write a information about blocked call to logs //
					LogsVars vars = new LogsVars();
					vars.addRow("logs_row_call_from", callNumber);
					MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(), LogsInfo.ENUM_LOGS_INFO_GROUP.BLOCK_IN, LogsInfo.ENUM_LOGS_INFO_TYPE.BLOCK_IN_CALL_BLOCKED, vars);
					
					MobileSecurityApp.blockOutgoingCall = false;
					
				}
			}
		}
	}
}
