/*
 * Keeps one ongoing status notification, opening MainActivity when tapped, and swaps its icon and
 * ticker to report scan results. The constructor only builds it with fixed id 0; show() applies
 * it, hide() cancels it, and both ticker methods cancel it and apply it again.
 */
package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;

import com.cyvivik.mobilesecurity.utils.Notification;

public class StatusNotification
{
	private Notification notifyBar = null;
	/**
	 * Fixed id given to the Notification wrapper; every method here acts on that one notification.
	 */
	private final int intNotificaton = 0;
	private Context context = null;

	private String statusApp = null;

	private String statusText = null;

	public StatusNotification(Context context)
	{
		this.context = context;

		

		// get title (application name)
		statusApp = context.getString(R.string.status_notification_title);

		// get text (scanning status)
		statusText = context.getString(R.string.status_notification_generic);

		// set starting status text
		notifyBar = new Notification(context, intNotificaton, statusApp, statusText, R.drawable.tp_ic_status_shield_normal);
		notifyBar.setOngoing(true);
		notifyBar.setTimeHide();

		notifyBar.addPendingIntent(MainActivity.class, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	public void show()
	{
		if (notifyBar == null)
		{
			return;
		}
		notifyBar.setText(this.context.getString(R.string.status_notification_generic));
		notifyBar.apply();
	}

	public void hide()
	{
		if (notifyBar == null)
		{
			return;
		}
		notifyBar.cancel();
	}

	/**
	 * A null or empty ticker does nothing. Otherwise the result icon and ticker are applied, then
	 * at once cancelled and re-applied with the normal shield and no ticker. The result therefore
	 * shows only as a ticker, and the normal icon is what remains.
	 */
	public void jobTicker(boolean virusFound, String ticker, String text)
	{
		if (notifyBar == null)
		{
			return;
		}
		if (ticker != null && ticker.length() > 0)
		{
			notifyBar.cancel();
			if(virusFound){
				notifyBar.setSmallIcon(R.drawable.tp_ic_status_shield_infected);
			} else {
				notifyBar.setSmallIcon(R.drawable.tp_ic_status_shield_clean);
			}
			notifyBar.setTicker(ticker);

			notifyBar.apply();

			notifyBar.cancel();
			notifyBar.setSmallIcon(R.drawable.tp_ic_status_shield_normal);
			notifyBar.setTicker(null);
			notifyBar.apply();
		}
	}
	
	/**
	 * Unlike jobTicker, leaves the ticker and normal icon in place after applying.
	 */
	public void textTicker(String ticker) {
		if (notifyBar == null)
		{
			return;
		}
			if (ticker != null && ticker.length() > 0)
			{
				notifyBar.cancel();
				
				notifyBar.setSmallIcon(R.drawable.tp_ic_status_shield_normal);
				notifyBar.setTicker(ticker);

				notifyBar.apply();
			}
	}

}
