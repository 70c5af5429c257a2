/*
 * Checks the antivirus settings screen against a daemon built by AntivirusScanTest.daemon: titles
 * and summaries follow the stored values, and preference writes reschedule or cancel the update
 * alarm. Each test builds the settings activity and idles the main looper before reading
 * preferences. It then writes the default shared preferences directly and reads the next alarm
 * from the AlarmManager shadow.
 */
package com.cyvivik.mobilesecurity.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.MobileSecurityDaemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntivirusPrefsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Seconds from now to the next update alarm. */
	private long nextAlarmIn() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Adds 500 ms before the integer division to round to the nearest second, because a little
		// time passes after scheduling; a trigger 3599700 ms away gives (3599700 + 500) / 1000 =
		// 3600.
		return (alarms.getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000;
	}

	@Test
	public void settingsShowTheirValuesAndReschedule() {
		MobileSecurityDaemon d = AntivirusScanTest.daemon(app);
		// the daemon's start schedules the first check after the startup delay
		assertEquals(30, nextAlarmIn());

		AntivirusPrefsActivity p = Robolectric.buildActivity(AntivirusPrefsActivity.class).setup().get();
		// Runs the work that the activity's start posted to the main looper before any title is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Update interval: 1 day", p.findPreference("antivirus_update_interval").getTitle().toString());
		assertEquals("Update after start: 30 s", p.findPreference("antivirus_update_startup_delay").getTitle().toString());
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				p.findPreference("antivirus_oa_scan_location_download_loc_info").getSummary().toString());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The interval is stored as a string of seconds; a commit alone, with no click, is
		// expected to change the title and move the alarm.
		prefs.edit().putString("antivirus_update_interval", "3600").commit();
		assertEquals("Update interval: 1 hour", p.findPreference("antivirus_update_interval").getTitle().toString());
		// never checked yet: the next check is one interval away
		assertEquals(3600, nextAlarmIn());

		// With updates off, both dependent settings are disabled and no alarm remains.
		prefs.edit().putBoolean("antivirus_update_enabled", false).commit();
		assertFalse(p.findPreference("antivirus_update_interval").isEnabled());
		assertFalse(p.findPreference("antivirus_update_startup_delay").isEnabled());
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		prefs.edit().putBoolean("antivirus_update_enabled", true).commit();
		assertTrue(p.findPreference("antivirus_update_interval").isEnabled());
		assertEquals(3600, nextAlarmIn());
	}

	@Test
	public void downloadScanSwitchWorksWhenTheDaemonStartedWithoutDownloads() {
		// no external storage when the daemon starts: it runs without watching Downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		AntivirusScanTest.daemon(app);
		// Storage is mounted only after the daemon's creation, so the settings screen offers a
		// Downloads option that the daemon never watched.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AntivirusPrefsActivity p = Robolectric.buildActivity(AntivirusPrefsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Switching that option off is expected to leave the Downloads path in the summary.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("antivirus_oa_scan_location_download", false).commit();
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				p.findPreference("antivirus_oa_scan_location_download_loc_info").getSummary().toString());
	}
}
