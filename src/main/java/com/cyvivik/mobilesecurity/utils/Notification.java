package com.cyvivik.mobilesecurity.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

/**
 * A class to display a notification in the notification bar.
 * <p>
 * This will allow to set one notification at a time in the
 * notification bar. All the details, like the icon, the actions
 * performed if the notification is touched, etc, are set through
 * the corresponding set functions.
 * 
 */
public class Notification
{
	/**
	 * Each instance has its own builder and id, so notifications with other ids (the licence and
	 * login ones) do not take over the status notification.
	 */
	private int mId;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	private Context context;
	private TaskStackBuilder stackBuilder;
	private PendingIntent resultPendingIntent;
	
	/**
	 * This is the constructor of the notification to be displayed in the
	 * top-level notification bar.
	 * 
	 * @param context		the context of the calling activity
	 * @param id		id of the notification
	 * @param title		title of the notification
	 * @param text		main information displayed on the notification
	 * @param iconId	id of the icon to be displayed in the notification bar
	 */
	public Notification (Context context, int id, String title, String text, int iconId)
	{
		// Order matters: the context must be stored before the manager, builder and stack builder
		// are created from it.
		this.context = context;
		mNotifyManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this.context);
		stackBuilder = TaskStackBuilder.create(this.context);

		// The id decides which notification apply() replaces and cancel() removes.
		mId = id;
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setSmallIcon(iconId);
	}
	
	/**
	 * Sets the priority of the notification.
	 * 
	 * @param priority
	 * 	priority of the notification:
	 * 	<ul>
	 *		<li> PRIORITY_DEFAULT - shows the icon in the status bar.
	 *			Example: Notification received.</li>
	 *		<li> PRIORITY_MAX - This is an important or urgent message and you 
	 * 			want to make the notification heads up. The notification will Vibrate
	 *			or chirp and it will flip down onscreen (or peek, in Android 4.1 and later).
	 * 			Example: Incoming phone call or an alarm clock. </li>
	 *		<li> PRIORITY_HIGH - shows the icon in the status bar and plays a sound and/or vibrates. 
	 * 			Example: Instant message. </li>
	 * 		<li> PRIORITY_LOW - Low-priority notifications help you communicate low-priority
	 * 			information so that users are aware, but not interrupted.    
     * 			Example: Weather info and update banners. The system displays these
     * 			notifications at the end (bottom) of the list. The device does not make a 
     * 			sound or vibrate and the notification remains hidden unless the user
     * 			reveals it by swiping down the status bar to display the notification
     * 			shade.</li>
	 * 		<li> PRIORITY_MIN - Use this priority for supplementary information that's 
	 * 			mildly connected to the current context. Examples: The location of
	 * 			a nearby restaurant or a calendar event that's coming up. The system
	 * 			places notifications with this priority below all others. In order
	 * 			to present only the most essential icons in the status bar, the system
	 * 			draws priority minimum level of notifications as small as possible. 
	 * 			These icons appear in alphabetical order together with all the other 
	 * 			notifications that the system decides not to include in the status bar.
	 *		</li>
	 *	</ul>
	 */
	public void setPriority(int priority)
	{
		mBuilder.setPriority(priority);
	}
	
	/**
	 * Sets the number to be displayed in the notification.
	 * 
	 * @param number
	 * 	number to set.
	 */
	public void setNumber(int number)
	{
		mBuilder.setNumber(number);
	}
	
	/**
	 * Enables or disables the chronometer.
	 * 
	 * @param enable
	 * 	boolean to enable or disable the chronometer.
	 */
	public void setUsesChronometer(boolean enable)
	{
		mBuilder.setUsesChronometer(enable);
	}
	
	/**
	 * Set the large icon to be displayed.
	 * 
	 * @param largeId
	 * 	large icon Id resource
	 */
	public void setLargeIcon(int largeId)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeId);
		mBuilder.setLargeIcon(bitmap);
	}
	
	/**
	 * Set the small icon to display in the status bar.
	 * 
	 * @param smallId
	 * 	small icon Id resource
	 */
	public void setSmallIcon(int smallId)
	{
		mBuilder.setSmallIcon(smallId);
	}
	
	/**
	 * Set the progress bar percentage
	 * 
	 * @param percent
	 * 	percent of the progress bar
	 */
	public void setProgressPercent(int percent)
	{
		// The maximum is fixed at 100, so percent is read on a 0..100 scale; 40 draws the bar 40%
		// full.
		mBuilder.setProgress(100, percent, false);
	}
	
	/**
	 * Show the continuing progress bar.
	 */
	public void setProgressContinuing()
	{
		// A zero maximum with indeterminate true shows a moving bar with no fill level.
		mBuilder.setProgress(0, 0, true);
	}
	
	/**
	 * Hides the progress bar.
	 */
	public void setProgressHide()
	{
		// A zero maximum with indeterminate false removes the bar.
		mBuilder.setProgress(0, 0, false);
	}
	
	/**
	 * Sets the time stamp to a notification
	 * 
	 * @param when	time stamp milliseconds
	 */
	public void setTime(long when)
	{
		mBuilder.setWhen(when);	
	}

	/**
	 * Hides the time stamp
	 */
	public void setTimeHide()
	{
		// Passes 0 instead of a real time in milliseconds.
		mBuilder.setWhen(0);
	}
	
	/**
	 * Sets the title of the notification to display
	 * 
	 * @param title	title to set
	 */
	public void setTitle(String title)
	{
		mBuilder.setContentTitle(title);
	}
	
	/**
	 * Sets the text of the notification
	 * 
	 * @param text
	 */
	public void setText(String text)
	{
		mBuilder.setContentText(text);
	}
	
	/**
	 * Sets the sub-text to display under the body of the notification
	 * 
	 * @param subText
	 */
	public void setSubText(CharSequence subText)
	{
		mBuilder.setSubText(subText);
	}
	
	/**
	 * Sets the big text of the notification
	 * 
	 * @param bigText
	 */
	public void setBigText(String bigText)
	{
		// Replaces any inbox style set earlier, because the builder holds one style.
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
	}
	

	/**
	 * Sets multiple text line style for the notification
	 * 
	 * @param lines		array of lines to display
	 * @param bigText	big content title
	 * @param summary	summary text
	 */
	public void setInboxStyle(String[] lines, String bigText, String summary)
	{
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		
		// Null title or summary leaves that part unset; empty strings are still applied.
		if (bigText != null)
		{
			inboxStyle.setBigContentTitle(bigText);
		}
		if (summary != null)
		{
			inboxStyle.setSummaryText(summary);
		}
		
		// Lines are numbered from 1, so {"a", "b"} becomes "1. a" and "2. b". An empty array adds
		// no lines, and a null array throws NullPointerException.
		for (int i=0; i<lines.length; ++i)
		{
			inboxStyle.addLine((i+1)+". "+lines[i]);
		}
		mBuilder.setStyle(inboxStyle);
	}
	   
	/**
	 * Sets the text to display in the notification bar.
	 * 
	 * @param tickerText	text to display in the top-notification bar.
	 */
	public void setTicker(String tickerText)
	{
		mBuilder.setTicker(tickerText);
	}
	
	/**
	 * On-going notifications can't be dismissed by the user.
	 * 
	 * @param ongoing
	 * 	if set to true, it can't be dismissed by the user.
	 */
	public void setOngoing(boolean ongoing)
	{
		mBuilder.setOngoing(ongoing);
	}
	
	/**
	 * Applies the new parameters set to the notification.
	 */
	public void apply()
	{
		// Nothing shows until this is called. Setters only change the builder. Re-posting with the
		// same id updates the shown notification instead of adding one.
		mNotifyManager.notify(mId, mBuilder.build());
	}
	
	/**
	 * Adds the functionality of calling an activity when
	 * the notification is selected.
	 * 
	 * @param activityClass
	 * 	this is the Class of the activity to call.
	 */
	public void addPendingIntent(Class<?> activityClass)
	{
		addPendingIntent(activityClass, null, null, null, null);
	}
	
	/**
	 * Adds the functionality of calling an activity when
	 * the notification is selected.
	 * 
	 * @param activityClass
	 * 	this is the Class of the activity to call.
	 * @param flag
	 * 	the flag
	 */
	public void addPendingIntent(Class<?> activityClass, Integer flag)
	{
		addPendingIntent(activityClass, null, null, null, flag);
	}
	
	/**
	 * Adds the functionality of calling an activity when
	 * the notification is selected.
	 * 
	 * @param activityClass
	 * 	this is the Class of the activity to call.
	 * @param extraKey
	 * 	this is the key to add to the new intent to send to the new activity.
	 * @param extraValue
	 * 	this is the value of the extra key of the intent.
	 */
	public void addPendingIntent(Class<?> activityClass, String extraKey, String extraValue)
	{
		addPendingIntent(activityClass, extraKey, extraValue, null, null);
	}
	
	/**
	 * Adds the functionality of calling an activity when
	 * the notification is selected.
	 * 
	 * @param activityClass
	 * 	this is the Class of the activity to call.
	 * @param parentActivityClass
	 * 	the parent activity class.
	 * @param extraKey
	 * 	this is the key to add to the new intent to send to the new activity.
	 * @param extraValue
	 * 	this is the value of the extra key of the intent.
	 * @param flag
	 * 	the flag
 	 */
	public void addPendingIntent(Class<?> activityClass, String extraKey, String extraValue, Class<?> parentActivityClass, Integer flag)
	{
		// A null activity class leaves the content intent unchanged.
		if (activityClass == null)
		{
			return;
		}
		if (parentActivityClass != null)
		{
			// Each call starts a new stack: the parent with its own parents, then the activity.
			stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntentWithParentStack(new Intent(context, parentActivityClass));
		}
		
		Intent resultIntent = new Intent(context, activityClass);
		// The extra is added only for a non-blank key. The value may be null.
		if (!(extraKey == null || extraKey.trim().equals("")))
		{
			resultIntent.putExtra(extraKey, extraValue);
		}
		if (flag != null)
		{
			resultIntent.addFlags(flag);
		}
		// Request code 0: a matching PendingIntent already existing is reused, because extras are
		// not part of the match; FLAG_UPDATE_CURRENT gives it this call's extras.
		if (parentActivityClass != null)
		{
			// Back from the activity leads to the parent.
			stackBuilder.addNextIntent(resultIntent);
			resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{
			resultPendingIntent =  PendingIntent.getActivity( context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		}
		mBuilder.setContentIntent(resultPendingIntent);
	}
	
	/**
	 * Sets the pending intent.
	 * 
	 * @param pendingIntent
	 * 	the pending intent to set.
	 */
	public void addPendingIntent(PendingIntent pendingIntent)
	{
		this.resultPendingIntent = pendingIntent;
		mBuilder.setContentIntent(this.resultPendingIntent);
	}
	
	/**
	 * Uses the stored pending intent as the delete intent of the notification.
	 */
	public void delPendingIntent()
	{
		// Does nothing until a content intent has been stored.
		if (this.resultPendingIntent == null)
		{
			return;
		}
		mBuilder.setDeleteIntent(resultPendingIntent);
	}
	
	/**
	 * Cancels the notification making it disappear from the
	 * top notification bar.
	 */
	public void cancel()
	{
		// Removes the notification posted under this instance's id.
		mNotifyManager.cancel(mId);
	}
}
