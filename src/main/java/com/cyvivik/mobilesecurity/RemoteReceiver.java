package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class RemoteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// Try to retrieve intent extras from data
		Bundle bundle = intent.getExtras();

		String strFrom = new String();
		String strWhole = new String();
		long longTimeStamp = 0;
		if (bundle != null) {

			// Intent received
			Log.i("SMS Receiver", "Received.");

			// Try to retrieve pdus array from bundle
			Object[] pdus = (Object[]) bundle.get("pdus");

			// A long message arrives as several PDUs; their bodies are joined in order into one
			// text.
			SmsMessage[] msgs = new SmsMessage[pdus.length];

			for (int i = 0; i < msgs.length; i++) {

				// Create SmsMessage object from pdu
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

				// Get sender and arrival time information
				if (i == 0) {
					// Sender and time are taken from the first part only.
					strFrom = msgs[0].getOriginatingAddress();
					longTimeStamp = msgs[0].getTimestampMillis();
				}

				// Grab message text
				strWhole += msgs[i].getMessageBody().toString();
			}

			// create remote control operator to analyze received sms texts
			RemoteControlOperator remControlOperator = new RemoteControlOperator();
			
			if(remControlOperator!=null)
			{
				// analyze received sms texts and if successfully interpreted
				if(remControlOperator.analyze(strWhole, strFrom, longTimeStamp))
				{
					// execute interpretation results
					remControlOperator.execute();
						
					// Only a recognised command stops an ordered broadcast from reaching later
					// receivers; other messages pass on.
					abortBroadcast();
				}
			}
			
		} // bundle
		
	} // onReceive

} // RemoteReceiver
