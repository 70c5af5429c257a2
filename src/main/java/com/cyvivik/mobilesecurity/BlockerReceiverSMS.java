/*
 * Handles incoming SMS broadcasts. It rebuilds the messages from the "pdus" extra and joins their
 * bodies, then asks TPBlocker.blockNow whether the sender should be blocked. When it should, the
 * receiver aborts the broadcast and logs the sender and the full text as a blocked incoming SMS.
 */
package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class BlockerReceiverSMS extends BroadcastReceiver {
	/**
	 * Only gates the Log.d calls below.
	 */
	private static Boolean DEBUG = false;
	private static Boolean BLOCKTOAST = false;
	/**
	 * Passed to TPBlocker.blockNow as the action argument.
	 */
	private final String ACTION = "sms";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        // With no extras, nothing is checked and nothing is blocked.
        Bundle bundle = intent.getExtras();
        String strWholeSMS = new String();
        
        if (bundle != null) {
             // A long SMS arrives as several PDUs. Each one is parsed in order, so the joined body
             // matches the full message text.
             Object[] pdus = (Object[]) bundle.get("pdus");
             String from = null;
             
             final SmsMessage[] msgs = new SmsMessage[pdus.length];

             for (int i = 0; i < msgs.length; i++) 
             {
                 msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                 
                 // Overwritten on every pass, so the address of the last PDU is the one checked
                 // and logged.
                 from = msgs[i].getOriginatingAddress();
                 
                 strWholeSMS += msgs[i].getMessageBody().toString(); 
             }
             
             // debug			
			 if (DEBUG) Log.d("receiverSMS", "SMS from: " + from);
			 
			 // The arguments 1 and "sms" are fixed, and only the sender address is varied.
			 boolean bBlocked = TPBlocker.blockNow(context, 1, ACTION, from);
			 
			 // When blocked, abortBroadcast stops this ordered SMS broadcast from reaching
			 // lower-priority receivers. The block is then logged under the BLOCK_IN group.
			 if (bBlocked)
			 {
					if (DEBUG) Log.d("receiverSMS", "block SMS");
					
					// abort
					abortBroadcast();
					
					// The rows carry the sender and the joined text into the log entry.
					LogsVars vars = new LogsVars();
					vars.addRow("logs_row_sms_from", from);
					vars.addRow("logs_row_message", strWholeSMS);
					MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(),
							LogsInfo.ENUM_LOGS_INFO_GROUP.BLOCK_IN,
							LogsInfo.ENUM_LOGS_INFO_TYPE.BLOCK_IN_SMS_BLOCKED,
							vars);					
			 }
        }  
        
        
	}
	
}
