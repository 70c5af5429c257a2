/*
 * Texts the supervisor number kept in default preferences, telling them that the SIM changed on
 * this device. The controller adds it to its listeners, so each simChange call runs it. Nothing is
 * sent when the number is missing or empty.
 */
package com.cyvivik.mobilesecurity.simchange;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;

import com.cyvivik.mobilesecurity.MobileSecurityApp;

/**
 * Listener for SIM change event. Notify registered 'supervisor' about event via SMS.
 *
 */
public class SimChangeSMSNotifier implements SimChangeController.SimChangeEventListener {
	
	public static final String SMS_SENT = "MS_SIM_CHANGE_SMS_SENT";
	private static final String DEF_SIM_CHANGED_FORMAT = "Alert:  Sim has been changed on your ";
	
	@Override
	public void simChanged(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// prepare device name
		String deviceName = Build.MODEL;
		// A model that already starts with the maker is used alone: maker "Maker", model "Maker
		// Z3" gives "Maker Z3", while model "Z3" gives "Maker Z3".
		if (deviceName.startsWith(Build.MANUFACTURER)) {
			deviceName = Build.MODEL;
		} else {
			deviceName = Build.MANUFACTURER+" "+Build.MODEL;
		}
		
		// prepare message
		String strMsg = DEF_SIM_CHANGED_FORMAT+deviceName+".";
		
		String strSupervisorNumber = preferences.getString("sim_card_supervisor_number", ""); 
		if (strSupervisorNumber != null && !strSupervisorNumber.equals("")) {
			Log.d("SUPERVISOR", strSupervisorNumber);
			SmsManager smsManager = SmsManager.getDefault(); 
			// Android broadcasts an SMS_SENT intent once the send attempt finishes.
			PendingIntent piSent = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), 0);
			
			// Register SMS notification receiver
			MobileSecurityApp.registerSMSSentReceiver();
			
			// The receiver is registered before sending, so the sent broadcast is not missed.
			smsManager.sendTextMessage(strSupervisorNumber, null, strMsg, piSent, null);
		}
	}
}
