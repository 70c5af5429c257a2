/*
 * Reports a SIM change to the portal with the device's line number; TelephonyManager may return
 * that number as null, and then the report has no number element.
 */
package com.cyvivik.mobilesecurity.utils.connection;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvivik.mobilesecurity.simchange.SimChangeController;

public class SimChangePortalListener implements SimChangeController.SimChangeEventListener
{
	public void simChanged(Context context)
	{
		TelephonyManager tMgr =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tMgr.getLine1Number();

		PortalEventHandler.sendSIMChangeToPortal(context, phoneNumber);
	}
}
