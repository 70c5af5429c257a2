/*
 * Schedules and runs automatic database updates through a single AlarmManager alarm that
 * broadcasts back to this receiver. Settings are read from default shared preferences into static
 * fields, so Init, Change and alarm broadcasts share one configuration and the daemon given to
 * Init. Update checks the elapsed time, network state, roaming and connection type before asking
 * the daemon to update. Each run first re-arms the alarm a minute out and usually replaces that
 * time later. The check time is recorded only after a successful update.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.StatusNotification;

public class UpdateScheduler extends BroadcastReceiver {
	
	/*
	 * Constants
	 */
	private static final long DEF_ONE_HOUR = 60 * 60 * 1000;
	private static final long DEF_FIVE_MINUTES = 5 * 60 * 1000;
	/**
	 * All durations are in milliseconds. DEF_MILISECONDS is one second and converts the
	 * second-based settings: for example, an interval of 86400 times 1000 gives 86400000 ms, one
	 * day.
	 */
	private static final long DEF_MILISECONDS = 1 * 1000;
	
	/*
	 * Static Data
	 */
	private static MobileSecurityDaemon daemon;
	/**
	 * These fields are static, so every UpdateScheduler instance, including the one receiving the
	 * alarm, sees what Init stored.
	 */
	private static StatusNotification notification;
	
	/**
	 * Defaults match the ones getConfig uses. startupDelay and interval are in seconds, and
	 * lastUpdateCheck is in epoch milliseconds, where adjust2last treats 0 as no previous check.
	 */
	private static boolean enabled = true;
    private static long startupDelay = 30;
    private static long interval = 60 * 60 * 24;
    private static String connectionTypeRestriction = "whatever";
    private static boolean updateInRoaming = false;
    private static long lastUpdateCheck = 0;

    
	/*
	 * BroadcastReceiver
	 */
	
    @Override
    public void onReceive(Context context, Intent intent) {
        // A partial wake lock keeps the CPU running while Update runs synchronously, and it is
        // released once Update returns.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();
        this.Update(context, true);
        wl.release();
    } // onReceive
    
    /*
     * Public methods
     */
    
	public void Init(Context context, StatusNotification notification) {
		// The cast requires the context passed in to be the MobileSecurityDaemon itself; any other
		// context throws ClassCastException.
		UpdateScheduler.daemon = ((MobileSecurityDaemon) context);
		UpdateScheduler.notification = notification;
		
		// from settings...
		this.getConfig(context);
		
		// update scheduled?
		if(UpdateScheduler.enabled == true) {
			Log.i("updater", "Update is enabled");
			
			// do update after startup?
			if(UpdateScheduler.startupDelay > 0) {
				Log.i("updater", "Schedule update after startup to >" + String.valueOf(UpdateScheduler.startupDelay) + "< seconds");
				this.adjust(context, UpdateScheduler.startupDelay * UpdateScheduler.DEF_MILISECONDS);
				return;
			} else {
				// With no startup delay, the alarm is aimed at one interval after the last
				// recorded check.
				this.adjust2last(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
				return;
			}
		} else {
			Log.i("updater", "Update is disabled");
		}
	} // Init
	
	public void Down(Context context) {
		// Removes the pending alarm. The static settings and the daemon stay as they are.
		this.cancel(context);
	} // Down
	
	public void Change(Context context) {
		// from settings...
		this.getConfig(context);
		
		// The alarm is cancelled first so that a disabled setting leaves no alarm pending. When
		// updates are enabled, the new alarm is computed from the last check using the new
		// interval.
		this.cancel(context);
		
		// update scheduled?
		if(UpdateScheduler.enabled == false)
			return;
		
		this.adjust2last(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
	} // Change
	
	public void Update(Context context, boolean bAutoUpdate) {
		Log.i("updater", "Update broadcast received ... auto update >" + String.valueOf(bAutoUpdate) + "<");
		// Arms the alarm one minute ahead before any check. Later adjust calls replace this time,
		// because the same PendingIntent is reused.
		this.adjust(context, 60 * DEF_MILISECONDS);
		
		//
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Failures here show a message only for manual updates, and a retry is scheduled five
		// minutes later.
		if(settings == null) {
			if(bAutoUpdate == false && UpdateScheduler.notification != null) {
				UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_failed));			
			}
			if(UpdateScheduler.enabled == true) {
				this.adjust(context, DEF_FIVE_MINUTES);
			}
			return;
		}
		this.getConfig(context);
		// Milliseconds since the last successful update, using the value getConfig just reloaded.
		// With lastUpdateCheck at 0 this is the whole epoch time, so any interval is exceeded.
		long diff = System.currentTimeMillis() - UpdateScheduler.lastUpdateCheck;

		// Do we have enought time gone or it's a manual update?
		if(bAutoUpdate == true) {
			// Example: with an interval of 86400 s and a last check 3600000 ms ago, 86400000 >
			// 3600000, so the run is rejected and the alarm moves 82800000 ms, 23 hours, ahead.
			if(UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS > diff) {
				Log.i("updater", "Auto update rejected ... because of time interval");
				if(UpdateScheduler.enabled == true) {
					this.adjust(context, (UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS) - diff);
				}
				return;
			}
			Log.i("updater", "Auto update granted... UPDATE !!!");
		} else {
			// A manual update only needs one hour since the last check. When it is rejected, the
			// user is told the database is up to date, and the alarm is still aimed at the
			// interval minus the elapsed time.
			if(DEF_ONE_HOUR > diff) {
				Log.i("updater", "Manual update rejected ... because of time interval");
				if(UpdateScheduler.notification != null)
					UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_up_to_date));
				if(UpdateScheduler.enabled == true) {
					this.adjust(context, (UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS) - diff);
				}
				return;
			}
			Log.i("updater", "Manual update granted... UPDATE !!!");
		}

		//
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network, no connection, disallowed roaming or
		// a disallowed connection type each reschedule a full interval later. This differs from
		// the five-minute retry used when preferences or the update itself fail.
		if(connectivityManager == null) {
			if(bAutoUpdate == false && UpdateScheduler.notification != null) {
				UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_failed));			
			}
			if(UpdateScheduler.enabled == true) {
				this.adjust(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
			}
			return;
		}

		//
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo == null){
			if(bAutoUpdate == false && UpdateScheduler.notification != null) {
				UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_not_connected));			
			}
			if(UpdateScheduler.enabled == true) {
				this.adjust(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
			}
			return;
		}

		//
		if(networkInfo.isConnected() == false) {
			if(bAutoUpdate == false && UpdateScheduler.notification != null) {
				UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_not_connected));			
			}
			if(UpdateScheduler.enabled == true) {
				this.adjust(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
			}
			return;
		}
		// Roaming blocks the update only while the roaming setting is off.
		if(networkInfo.isRoaming() == true) {
			if(UpdateScheduler.updateInRoaming == false) {
				if(bAutoUpdate == false && UpdateScheduler.notification != null) {
					UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_roaming));			
				}
				if(UpdateScheduler.enabled == true) {
					this.adjust(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
				}
				return;
			}
		}
		
		//
		boolean conn_type_success = false;
		// The restriction string is matched exactly: "wifi" needs TYPE_WIFI, "mobile" accepts the
		// listed mobile types, and any other value blocks every update.
		if(connectionTypeRestriction.equals("whatever") == true) {
			conn_type_success = true;
		} else if(connectionTypeRestriction.equals("wifi") == true) {
			conn_type_success = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
		} else if(connectionTypeRestriction.equals("mobile") == true) {
			// The switch has no default, so network types not listed leave conn_type_success
			// false.
			switch(networkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					conn_type_success = true;
			} // switch
		} else {
			conn_type_success = false;
		}
		if(conn_type_success == false) {
			if(bAutoUpdate == false && UpdateScheduler.notification != null) {
				UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_conn_type_restriction));	
			}
			if(UpdateScheduler.enabled == true) {
				this.adjust(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
			}
			return;
		}

		//
		if(doPerformUpdate(context, bAutoUpdate) == false) {
			if(UpdateScheduler.enabled == true) {
				this.adjust(context, DEF_FIVE_MINUTES);
			}
			return;
		}
		
		//
		SharedPreferences.Editor editor = settings.edit();
		if(editor != null) {
			UpdateScheduler.lastUpdateCheck = System.currentTimeMillis();
			editor.putLong("antivirus_update_last_check", UpdateScheduler.lastUpdateCheck);
			editor.commit();
		}
		
		//
		if(UpdateScheduler.enabled == true) {
			this.adjust(context, UpdateScheduler.interval * UpdateScheduler.DEF_MILISECONDS);
		}
	} // Update

	/*
	 * Private methods
	 */
	
	private void getConfig(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        UpdateScheduler.enabled = settings.getBoolean("antivirus_update_enabled", true);
        // Both values are parsed with Integer.valueOf, so these settings are stored as numeric
        // strings, and a non-numeric value throws NumberFormatException.
        UpdateScheduler.startupDelay = Integer.valueOf(settings.getString("antivirus_update_startup_delay", String.valueOf(30)));
        UpdateScheduler.interval = Integer.valueOf(settings.getString("antivirus_update_interval", String.valueOf(60 * 60 * 24)));
        UpdateScheduler.connectionTypeRestriction = settings.getString("antivirus_update_connection_type_restriction", "whatever");
        UpdateScheduler.updateInRoaming = settings.getBoolean("antivirus_update_enable_roaming", false);
        UpdateScheduler.lastUpdateCheck = settings.getLong("antivirus_update_last_check", 0);
	} // getConfig
	
	private void adjust2last(Context context, long interval) {
		// time already elapsed since the last check
		long now = System.currentTimeMillis();
		long elapsed = 0;
		long toAlarm = 0;
		if(UpdateScheduler.lastUpdateCheck != 0) {
			elapsed = now - UpdateScheduler.lastUpdateCheck;
		}
		// Example: an interval of 86400000 ms and a last check 3600000 ms ago give an alarm in
		// 82800000 ms. If more than one interval has passed, the delay is clamped to 0 so the
		// alarm fires at once, and with no recorded check the full interval is used.
		toAlarm = interval - elapsed;
		if(toAlarm < 0)
			toAlarm = 0;
		this.adjust(context, toAlarm);
	} // adjust2last
	
	private void adjust(Context context, long timeMilis) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, UpdateScheduler.class);
        // Request code 0 and a plain intent for this class identify the single alarm, and cancel
        // builds a matching PendingIntent. RTC_WAKEUP takes an absolute wall-clock time and wakes
        // the device, so the delay is added to the current time.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        //
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMilis, alarmIntent);
        Log.i("updater", "Adjust scheduled update NOW + " + String.valueOf(timeMilis / DEF_MILISECONDS) + " seconds");
	} // adjust
	
	private void cancel(Context context) {
		Intent intent = new Intent(context, UpdateScheduler.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		Log.i("updater", "Cancel scheduled update...");
	} // cancel
	
	private boolean doPerformUpdate(Context context, boolean bAutoUpdate) {
		// Without a daemon from Init the update counts as failed, which Update answers with a
		// five-minute retry.
		if(UpdateScheduler.daemon == null) {
			if(bAutoUpdate == false && UpdateScheduler.notification != null) {
				UpdateScheduler.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.antivirus_update_toast_failed));			
			}
			return false;
		}
		// The daemon's result decides whether Update records a new check time.
		return UpdateScheduler.daemon.doUpdateVirusDatabase(context, bAutoUpdate);
	} // doPerformUpdate
	
} // class UpdateScheduler
