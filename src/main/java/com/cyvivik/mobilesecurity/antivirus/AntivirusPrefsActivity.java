/*
 * Preference screen for antivirus signature updates and on-access scanning of the download folder,
 * loaded from an XML resource. onCreate binds to the daemon service, builds value-to-label maps
 * from parallel string arrays and fills in the preference titles and the download path without
 * notifying the daemon. While the screen is resumed, a shared-preference listener sends each
 * relevant change to the daemon so that it can reschedule updates or move its download watcher.
 * Daemon calls are skipped silently if the service is not yet bound.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.MobileSecurityDaemonActivityBinder;
import com.cyvivik.mobilesecurity.R;

import java.io.File;
import java.util.HashMap;

public class AntivirusPrefsActivity extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences sharedPrefs;
	private MobileSecurityDaemonActivityBinder daemonBinder = null;
	private HashMap<String, String> hashmapIntervalLabel = null;
	private HashMap<String, String> hashmapStartupDelayLabel = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.avprefs);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setSubtitle(getString(R.string.prefs_antivirus));

		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundResource(R.drawable.background2);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		daemonBinder = new MobileSecurityDaemonActivityBinder(this);
		if (daemonBinder != null) {
			daemonBinder.doBind();
		}

		// The flag is false in all onCreate calls, so opening the screen only refreshes the UI and
		// never triggers a reschedule.
		onAntivirusUpdateEnableChanged(false);

		String[] labels = getResources().getStringArray(
				R.array.antivirus_update_interval_inline);
		String[] values = getResources().getStringArray(
				R.array.antivirus_update_interval_values);

		hashmapIntervalLabel = new HashMap<String, String>();
		// The arrays are paired by index: a labels array shorter than values throws, and extra
		// labels are ignored.
		for (int i = 0; i < values.length; i++) {
			hashmapIntervalLabel.put(values[i], labels[i]);
		}
		onAntivirusIntervalChanged(false);

		labels = getResources().getStringArray(
				R.array.antivirus_update_startup_delay_inline);
		values = getResources().getStringArray(
				R.array.antivirus_update_startup_delay_values);

		hashmapStartupDelayLabel = new HashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			hashmapStartupDelayLabel.put(values[i], labels[i]);
		}
		onAntivirusStartupDelayChanged(false);

		onAntivirusFileWatcherLocationDownloadChange();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (daemonBinder != null) {
			daemonBinder.doUnbind();
			daemonBinder = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		doCloseThisActivity();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			doCloseThisActivity();
			break;
		default:
			break;
		}
		// Returns false even after handling the home button.
		return false;
	}

	private void doCloseThisActivity() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener exists only between onResume and onPause, so changes made elsewhere while
		// paused do not reach the daemon from here.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		MobileSecurityApp.lastPauseTimeSet();
	}

	@Override
	protected void onResume() {
		MobileSecurityApp.loginCheck(this, getApplicationContext());
		MobileSecurityApp.registerStatusNotify(this, this.getClass());

		super.onResume();

		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// A key matches at most one branch; unlisted keys are ignored.
		if (key.equals("antivirus_update_enabled")) {
			onAntivirusUpdateEnableChanged(true);
		}

		if (key.equals("antivirus_update_startup_delay")) {
			onAntivirusStartupDelayChanged(true);
		}

		if (key.equals("antivirus_update_interval")) {
			onAntivirusIntervalChanged(true);
		}

		if (key.equals("antivirus_oa_scan_location_download")) {
			doChangeAntivirusFileWatcherLocationDownload();
		}
	}

	private void doChangeAntivirusUpdateScheduler() {
		if (daemonBinder == null) {
			return;
		}

		MobileSecurityDaemon daemon = daemonBinder.getDaemon();
		if (daemon == null) {
			return;
		}

		daemon.OnConfigChangedUpdateScheduler();
	}

	private void doChangeAntivirusFileWatcherLocationDownload() {
		if (daemonBinder == null) {
			return;
		}

		MobileSecurityDaemon daemon = daemonBinder.getDaemon();
		if (daemon == null) {
			return;
		}

		daemon.OnConfigChangedFileWatcherLocationDownload();

		// The path summary is refreshed only after a successful daemon notification.
		onAntivirusFileWatcherLocationDownloadChange();
	}

	private void onAntivirusFileWatcherLocationDownloadChange() {
		// The summary shows the public Downloads directory path, and is left unset if that path is
		// null or empty.
		File d = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (d != null) {
			String path = d.getAbsolutePath();
			if (path != null && path.length() > 0) {
				Preference p = findPreference("antivirus_oa_scan_location_download_loc_info");
				p.setSummary(path);
			}
		}
	}

	/**
	 * Update timing options are greyed out while updates are disabled; a missing key counts as
	 * enabled.
	 */
	private void onAntivirusUpdateEnableChanged(boolean bDoChangeSched) {
		boolean bEnabled = sharedPrefs.getBoolean(
				"antivirus_update_enabled", true);

		findPreference("antivirus_update_startup_delay").setEnabled(bEnabled);
		findPreference("antivirus_update_interval").setEnabled(bEnabled);
		findPreference("antivirus_update_check_after_connect")
				.setEnabled(bEnabled);

		if (bDoChangeSched) {
			doChangeAntivirusUpdateScheduler();
		}
	}

	private void onAntivirusIntervalChanged(boolean bDoChangeSched) {
		Preference prefInterval = findPreference("antivirus_update_interval");
		if (hashmapIntervalLabel != null) {
			// The stored string is parsed and then turned back into a string to look up its label.
			// With no stored value, "86400" is used. A non-numeric value throws
			// NumberFormatException, and a value missing from the map formats its label as "null".
			int value = Integer
					.parseInt(sharedPrefs.getString(
							"antivirus_update_interval",
							String.valueOf(86400)));
			String s = hashmapIntervalLabel.get(String.valueOf(value));

			prefInterval
					.setTitle(String.format(
							getString(R.string.prefs_antivirus_update_interval_detail),
							s));
		}
		if (bDoChangeSched) {
			doChangeAntivirusUpdateScheduler();
		}
	}

	private void onAntivirusStartupDelayChanged(boolean bDoChangeSched) {
		Preference prefStartupDelay = findPreference("antivirus_update_startup_delay");
		if (hashmapStartupDelayLabel != null) {
			// Same lookup as the interval, with "30" as the default when nothing is stored.
			int value = Integer
					.parseInt(sharedPrefs
							.getString(
									"antivirus_update_startup_delay",
									String.valueOf(30)));
			String s = hashmapStartupDelayLabel.get(String.valueOf(value));

			prefStartupDelay
					.setTitle(String.format(
							getString(R.string.prefs_antivirus_update_startup_delay_detail),
							s));
		}
		if (bDoChangeSched) {
			doChangeAntivirusUpdateScheduler();
		}
	}
}
