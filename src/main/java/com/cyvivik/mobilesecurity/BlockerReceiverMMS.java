/*
 * For every broadcast it receives, this receiver only shows a long toast with a fixed text; it
 * reads nothing from the intent.
 */
package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class BlockerReceiverMMS extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Toast toast = Toast.makeText(context, "prichozi MMS",Toast.LENGTH_LONG);
		toast.show();
	}
	
}
