/*
 * Sends text SMS through the default SmsManager and reports each send's outcome asynchronously.
 * Each call validates its strings and builds sent and delivered PendingIntents for fixed broadcast
 * actions. It then registers one anonymous receiver per action, each unregistering itself on its
 * first broadcast, and only then hands the message to SmsManager. send_answer only writes outcomes
 * to logcat. send_request also shows a toast and records a remote-control log entry through
 * MobileSecurityApp.logMessage.
 */
package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

public class SmsSender
{
	/**
	 * Package-private, so only classes in this package can create a sender. It holds no state, so
	 * one instance can serve any number of sends.
	 */
	SmsSender()
	{
	}

	/**
	 * Returns false without sending when either string is null or empty. Otherwise it returns true
	 * as soon as the message is handed to SmsManager. True does not mean the SMS was sent or
	 * delivered; that is only known later, from the result codes the receivers see.
	 */
	public boolean send_answer(final String strMessage, final String strRecipient)
	{
		final Context context = MobileSecurityApp.getAppContext();

		if (strMessage == null || strMessage.length() == 0 || strRecipient == null || strRecipient.length() == 0)
		{
			return false;
		}
		Log.i("RemoteControlOperator", "Sending message >" + strMessage + "< to >" + strRecipient + "<");

		// The answer path uses its own sent and delivered actions, distinct from the request
		// path's, so results of the two kinds of send reach different receivers.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("TRUESTEE_SMS_SENT_ANSWER"), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("TRUESTEE_SMS_DELIVERED_ANSWER"), 0);

		// register for sending and delivered intents
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1)
			{
				// one result per send: later sends register their own receivers
				context.unregisterReceiver(this);
				// getResultCode holds the outcome SmsManager attached when firing sentPI. Codes
				// other than the five listed produce no log line.
				switch (getResultCode())
				{
				case Activity.RESULT_OK:
					Log.i("RemoteControlOperator", "Sending message to >" + strRecipient + "< sent response - SMS sent");
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - Generic failure");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - Radio off");
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - Null PDU");
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - No service");
					break;
				}
			}
		}, new IntentFilter("TRUESTEE_SMS_SENT_ANSWER"));

		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1)
			{
				// one result per send: later sends register their own receivers
				context.unregisterReceiver(this);
				switch (getResultCode())
				{
				case Activity.RESULT_OK:
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< delivered response - SMS delivered");
					break;
				case Activity.RESULT_CANCELED:
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< delivered response - SMS not delivered");
					break;
				}
			}
		}, new IntentFilter("TRUESTEE_SMS_DELIVERED_ANSWER"));

		// send text-SMS
		SmsManager smsManager = SmsManager.getDefault();
		// Both receivers are registered above before this call, so a result broadcast cannot
		// arrive with nothing listening for it.
		smsManager.sendTextMessage(strRecipient, null, strMessage, sentPI, deliveredPI);

		// True only means the message was handed off; see the receivers for the actual outcome.
		return true;
	}

	/**
	 * Same flow as send_answer, except that strMessage is what gets transmitted, while
	 * strMessageLog is the form used in logcat, toasts and the stored log entry. All three strings
	 * must be non-empty or false is returned.
	 */
	public boolean send_request(final String strMessage, final String strMessageLog, final String strRecipient)
	{
		final Context context = MobileSecurityApp.getAppContext();

		if (strMessage == null || strMessage.length() == 0 || strMessageLog == null || strMessageLog.length() == 0 || strRecipient == null || strRecipient.length() == 0)
		{
			return false;
		}
		// log the log-safe form of the message, not the raw command text
		Log.i("RemoteControlOperator", "Sending message >" + strMessageLog + "< to >" + strRecipient + "<");

		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("TRUESTEE_SMS_SENT_REQUEST"), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("TRUESTEE_SMS_DELIVERED_REQUEST"), 0);

		// register for sending and delivered intents
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1)
			{
				// one result per send: later sends register their own receivers
				context.unregisterReceiver(this);
				// Each callback builds its own LogsVars holding the recipient and the log form of
				// the message. A status row is added only for the result codes matched below, so
				// an unmatched code yields an entry without a status.
				LogsVars logsVars = new LogsVars();
				logsVars.addRow("logs_row_sent_to", strRecipient);
				logsVars.addRow("logs_row_message", strMessageLog);

				switch (getResultCode())
				{
				case Activity.RESULT_OK:
					// The toast and the stored status use the same string resource, so the user
					// and the log show identical wording.
					Toast.makeText(context, R.string.toast_remote_control_command_send_ok, Toast.LENGTH_SHORT).show();
					logsVars.addRow("logs_row_status", context.getString(R.string.toast_remote_control_command_send_ok));
					Log.i("RemoteControlOperator", "Sending message to >" + strRecipient + "< sent response - SMS sent");
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, R.string.toast_remote_control_command_send_fail_generic_failure, Toast.LENGTH_SHORT).show();
					logsVars.addRow("logs_row_status", context.getString(R.string.toast_remote_control_command_send_fail_generic_failure));
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - Generic failure");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, R.string.toast_remote_control_command_send_fail_radio_off, Toast.LENGTH_SHORT).show();
					logsVars.addRow("logs_row_status", context.getString(R.string.toast_remote_control_command_send_fail_radio_off));
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - Radio off");
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, R.string.toast_remote_control_command_send_fail_null_pdu, Toast.LENGTH_SHORT).show();
					logsVars.addRow("logs_row_status", context.getString(R.string.toast_remote_control_command_send_fail_null_pdu));
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - Null PDU");
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, R.string.toast_remote_control_command_send_fail_no_service, Toast.LENGTH_SHORT).show();
					logsVars.addRow("logs_row_status", context.getString(R.string.toast_remote_control_command_send_fail_no_service));
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< sent response - No service");
					break;
				}

				// Written for every sent result, matched or not, under the REMOTE_CONTROL group
				// with the request-sent type.
				MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(), LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL, LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_REQUEST_SEND, logsVars);
			}
		}, new IntentFilter("TRUESTEE_SMS_SENT_REQUEST"));

		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1)
			{
				// one result per send: later sends register their own receivers
				context.unregisterReceiver(this);
				LogsVars logsVars = new LogsVars();
				logsVars.addRow("logs_row_sent_to", strRecipient);
				logsVars.addRow("logs_row_message", strMessageLog);

				// Only RESULT_OK and RESULT_CANCELED are distinguished here; any other code is
				// stored with no status row.
				switch (getResultCode())
				{
				case Activity.RESULT_OK:
					Toast.makeText(context, R.string.toast_remote_control_command_delivered_ok, Toast.LENGTH_SHORT).show();
					logsVars.addRow("logs_row_status", context.getString(R.string.toast_remote_control_command_delivered_ok));
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< delivered response - SMS delivered");
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(context, R.string.toast_remote_control_command_delivered_fail, Toast.LENGTH_SHORT).show();
					logsVars.addRow("logs_row_status", context.getString(R.string.toast_remote_control_command_delivered_fail));
					Log.i("RemoteControlOperator", "Sending message >" + strRecipient + "< delivered response - SMS not delivered");
					break;
				}

				// Same as the sent entry, but typed as a delivery report.
				MobileSecurityApp.logMessage(MobileSecurityApp.getAppContext(), LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL, LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_REQUEST_DELIVERED, logsVars);
			}
		}, new IntentFilter("TRUESTEE_SMS_DELIVERED_REQUEST"));

		// send text-SMS
		SmsManager smsManager = SmsManager.getDefault();
		// sentPI and deliveredPI carry the request-specific actions, so outcomes go to the two
		// receivers registered above, not to the answer path's.
		smsManager.sendTextMessage(strRecipient, null, strMessage, sentPI, deliveredPI);

		return true;
	}
}
