/*
 * Exercises parental control under Robolectric. It covers setting the administrator and user
 * passwords from the parental settings screen, the time window that arms a daily logout alarm, the
 * list of watched apps, and user and administrator login and logout. It also covers the
 * app-locking service's ticks and the geofence area that reports leaving to the stub portal. setUp
 * stores preferences before any activity is built and registers a launchable third-party activity,
 * so app lists and the foreground check have a package other than the app's own to act on. The
 * helpers idle the main looper after each click, so dialogs and their effects exist before the
 * assertions read them.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.cyvivik.mobilesecurity.geofencing.GeofencingController;
import com.cyvivik.mobilesecurity.geofencing.GeofencingMapActivity;
import com.cyvivik.mobilesecurity.parental.ParentalAppDB;
import com.cyvivik.mobilesecurity.parental.ParentalAppListActivity;
import com.cyvivik.mobilesecurity.parental.ParentalAppLockActivity;
import com.cyvivik.mobilesecurity.parental.ParentalAppLockingService;
import com.cyvivik.mobilesecurity.parental.ParentalMainActivity;
import com.cyvivik.mobilesecurity.parental.UserScheduleLogoutReceiver;
import com.cyvivik.stubs.StubServers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentalTest {

	/**
	 * Registered in setUp as a launcher activity; its package "org.games" is the one put into the
	 * parental list and shown as the foreground app.
	 */
	private static final ComponentName GAME = new ComponentName("org.games", "org.games.Main");

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Written before any activity is built, so every test starts with the first-run flag
		// cleared and a what's-new version already recorded.
		prefs.edit().putBoolean("first_run", false).putInt("whats_new_version", 1).commit();
		// Adding the activity together with a MAIN/LAUNCHER filter lets package-manager queries
		// for launchable activities find it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(GAME);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(GAME, launcher);
	}

	/**
	 * Runs everything queued on the main looper, such as shown dialogs, broadcasts and preference
	 * listeners, so their results can be checked right after.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the preference and returns the password dialog it opens. */
	private static AlertDialog click(ParentalMainActivity a, String key) {
		// The preference's listener is called directly; the dialog it opens is then taken from the
		// shadow's record of the latest dialog once the looper has idled.
		Preference p = a.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Fills the password dialog and presses its positive button; false when that is disabled. */
	private static boolean press(AlertDialog d, String old, String pwd) {
		// A non-null old password means the change dialog, with old and new fields; null means the
		// first-time dialog with a single field. The button is checked before clicking, so callers
		// can assert it stayed disabled.
		if (old != null)
			((EditText) d.findViewById(R.id.password_change_edit_old_pwd)).setText(old);
		((EditText) d.findViewById(old != null ? R.id.password_change_edit_new_pwd : R.id.password_new_edit_pwd)).setText(pwd);
		Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
		if (!ok.isEnabled())
			return false;
		ok.performClick();
		idle();
		return true;
	}

	@Test
	public void passwordsEnableTheOptionsAndTheWindowArmsTheLogoutAlarm() {
		// Going through the home screen's parental tile hands ParentalMainActivity the same intent
		// the app itself would start it with.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_parental_control).performClick();
		ActivityController<ParentalMainActivity> c = Robolectric.buildActivity(ParentalMainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ParentalMainActivity a = c.get();
		// The parental switch stays disabled until both passwords exist.
		assertFalse(a.findPreference("parental_enabled").isEnabled());

		AlertDialog d = click(a, "admin_pwd_pref");
		// "abc" has three characters, so the button stays disabled and the same dialog is filled
		// again on the next line.
		assertFalse("4 characters at least", press(d, null, "abc"));
		assertTrue(press(d, null, "admin1"));
		assertEquals(MobileSecurityApp.getHash("admin1"), prefs.getString("admin_pwd_hash", ""));
		// With only the administrator password stored, the app-list option stays disabled; setting
		// the user password next enables the parental switch.
		assertFalse(a.findPreference("parental_apps_db").isEnabled());
		assertTrue(press(click(a, "user_pwd_pref"), null, "kid1"));
		assertTrue(a.findPreference("parental_enabled").isEnabled());

		d = click(a, "admin_pwd_pref");
		// The button is enabled, so press returns true, but a wrong old password only opens a
		// message dialog and leaves the stored hash unchanged. Because the change dialog stays
		// open, it is reused with the right old password at the next step.
		assertTrue(press(d, "wrong", "admin2"));
		assertEquals(app.getString(R.string.toast_password_old_wrong),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(MobileSecurityApp.getHash("admin1"), prefs.getString("admin_pwd_hash", ""));
		assertTrue(press(d, "admin1", "admin2"));
		assertEquals(MobileSecurityApp.getHash("admin2"), prefs.getString("admin_pwd_hash", ""));

		// coming back to the screen works
		c.pause().resume();
		// The screen has to survive a pause and resume; the geofencing switch is not part of it.
		assertNull(a.findPreference("geofencing_running"));

		// turning the window on arms the daily logout at its end
		prefs.edit().putInt("user_period_end_value", 22 * 60).commit();
		((CheckBoxPreference) a.findPreference("user_period_enabled")).setChecked(true);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull(alarm);
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so the logout alarm repeats once a day.
		assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
		assertEquals(UserScheduleLogoutReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void appListShowsTheSavedTicksAndSavesTheTickedApps() {
		// Storing the game first makes the list open with its row ticked.
		ParentalAppDB.InsertApps(Arrays.asList("org.games"), app);
		ParentalAppListActivity a = Robolectric.buildActivity(ParentalAppListActivity.class).setup().get();
		ListView list = a.getListView();
		// A row whose text contains "games" is the game and any other row is taken as the app
		// itself, so the test expects exactly these two rows.
		int game = -1, self = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().contains("games"))
				game = i;
			else
				self = i;
		}
		assertTrue(list.isItemChecked(game));
		assertFalse(list.isItemChecked(self));
		list.setItemChecked(game, false);
		list.setItemChecked(self, true);
		a.findViewById(R.id.parental_btn_save).performClick();
		// After saving, the database holds only the app's own package: the unticked game is
		// dropped and the ticked row is added.
		assertEquals(Collections.singletonList(app.getPackageName()), ParentalAppDB.SelectApps(app));
		assertTrue(a.isFinishing());
	}

	/**
	 * Builds a fresh login screen for each attempt and returns it, so callers can check whether a
	 * good password made it finish.
	 */
	private UserLoginActivity login(String password) {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_password_edit)).setText(password);
		a.findViewById(R.id.login_password_btn).performClick();
		return a;
	}

	@Test
	public void userLoginChecksPasswordAndWindowStartsLockAndLogsOut() throws Exception {
		prefs.edit().putString("admin_pwd_hash", MobileSecurityApp.getHash("admin1"))
				.putString("user_pwd_hash", MobileSecurityApp.getHash("kid1"))
				.putString("parental_lock_rules", "blacklist").commit();

		// With the trial off and no app-locking licence flag, the login screen closes as soon as
		// it is built.
		prefs.edit().putBoolean("trial", false).commit();
		assertTrue("no app-locking licence and no trial", Robolectric.buildActivity(UserLoginActivity.class).setup().get().isFinishing());
		prefs.edit().putBoolean("license_app_locking", true).commit();
		assertFalse(login("nope").isFinishing());
		assertEquals(app.getString(R.string.lock_bad_password), ShadowToast.getTextOfLatestToast());

		Calendar cal = Calendar.getInstance();
		// The current time in minutes after midnight. start is one minute ahead, so the window
		// [start, start + 1] never holds now. At 10:30, now = 630 and the window is 631 to 632.
		// After 23:57 (now > 1437), start = 0 and the window 0 to 1 lies behind now. The bound
		// keeps the end within 1439.
		int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		int start = now <= 1437 ? now + 1 : 0;
		prefs.edit().putBoolean("user_period_enabled", true).putInt("user_period_start_value", start)
				.putInt("user_period_end_value", start + 1).commit();
		assertFalse(login("kid1").isFinishing());
		assertEquals(app.getString(R.string.parental_logging_timing_error), ShadowToast.getTextOfLatestToast());
		assertEquals("outside the window nobody is logged in", "", prefs.getString("logged", ""));

		// 0 to 1439 covers every minute of the day, so any login time falls inside.
		prefs.edit().putInt("user_period_start_value", 0).putInt("user_period_end_value", 1439).commit();
		// Clearing the service the application started on creation leaves the login's service as
		// the next recorded start.
		shadowOf(app).clearStartedServices(); // the daemon's start, from the application's
		UserLoginActivity a = login("kid1");
		assertTrue(a.isFinishing());
		assertEquals("user", prefs.getString("logged", ""));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ParentalAppLockingService.class.getName(), service.getComponent().getClassName());
		// The stored lock rules reach the locking service as its PARENTAL_RULES extra.
		assertEquals("blacklist", service.getStringExtra(ParentalAppLockingService.PARENTAL_RULES));

		// the home screen hides the parental tile; the notification's tap logs out
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// While a user is logged in, the home layout has no parental tile.
		assertNull(main.findViewById(R.id.main_parental_control));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Login posts a notification under LOGIN_NOTIFICATION_ID. Sending its content intent
		// clears the session and reopens the login screen.
		android.app.Notification n = shadowOf(nm).getNotification(UserLoginHandler.LOGIN_NOTIFICATION_ID);
		assertEquals(app.getString(R.string.parental_notification_title_user), shadowOf(n).getContentTitle().toString());
		n.contentIntent.send();
		idle();
		assertEquals("", prefs.getString("logged", ""));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the administrator logs in too; the home menu logs out
		ShadowAlertDialog.reset();
		UserLoginActivity admin = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((Spinner) admin.findViewById(R.id.spinner_login_type)).setSelection(1);
		((EditText) admin.findViewById(R.id.login_password_edit)).setText("admin1");
		admin.findViewById(R.id.login_password_btn).performClick();
		assertEquals("admin", prefs.getString("logged", ""));
		// Calling the receiver directly stands for the alarm at the window's end.
		new UserScheduleLogoutReceiver().onReceive(app, new Intent());
		assertEquals("the window's end leaves an administrator in", "admin", prefs.getString("logged", ""));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An ActionMenuItem with menu_login is fed to the home menu handler; with someone logged
		// in, that item logs out.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_login, 0, 0, ""));
		assertEquals("", prefs.getString("logged", ""));
	}

	@Test
	public void windowEndLogsTheUserOut() {
		prefs.edit().putString("logged", "user").commit();
		new UserScheduleLogoutReceiver().onReceive(app, new Intent());
		assertEquals("", prefs.getString("logged", ""));
		// Ending a user session also brings the login screen back.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Lists the game and makes it the top activity of the only running task, which the locking
	 * task reads to find the app in front.
	 */
	private void gameListedAndInFront() {
		ParentalAppDB.InsertApps(Arrays.asList("org.games"), app);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = GAME;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
	}

	@Test
	public void afterLogoutNothingIsLocked() {
		gameListedAndInFront();
		// The field is static, so an unlock left by an earlier test would otherwise carry over
		// into this one.
		ParentalAppLockingService.foregroundActivity = null; // nothing unlocked
		prefs.edit().putString("logged", "").commit();
		ParentalAppLockingService service = Robolectric.buildService(ParentalAppLockingService.class).create().get();
		// Runs one tick synchronously on the test thread. With no one logged in, even a
		// blacklisted app in front starts nothing.
		service.new ParentalAppLockingTask("blacklist").run();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void lockedAppInFrontOpensTheLockScreenWhichTakesThePassword() throws Exception {
		prefs.edit().putString("logged", "user").putString("admin_pwd_hash", MobileSecurityApp.getHash("admin1")).commit();
		gameListedAndInFront();
		ParentalAppLockingService service = Robolectric.buildService(ParentalAppLockingService.class).create().get();
		// The same listed app in front gives three outcomes: allow_all and whitelist start
		// nothing, while blacklist starts the lock screen with the app's package.
		service.new ParentalAppLockingTask("allow_all").run();
		assertNull(shadowOf(app).getNextStartedActivity());
		service.new ParentalAppLockingTask("whitelist").run();
		assertNull("a listed app is allowed by the whitelist", shadowOf(app).getNextStartedActivity());
		service.new ParentalAppLockingTask("blacklist").run();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(ParentalAppLockActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("org.games", lock.getStringExtra(ParentalAppLockActivity.PACKAGE_NAME));

		ParentalAppLockActivity a = Robolectric.buildActivity(ParentalAppLockActivity.class, lock).setup().get();
		PackageManager pm = app.getPackageManager();
		// The lock screen shows the app's label as the package manager reports it.
		assertEquals(pm.getApplicationLabel(pm.getApplicationInfo("org.games", 0)).toString(),
				((TextView) a.findViewById(R.id.parental_app_name)).getText().toString());
		((EditText) a.findViewById(R.id.parental_password_edit)).setText("kid1");
		a.findViewById(R.id.parental_password_btn).performClick();
		// "kid1" is not the administrator password stored at the start of this test, so the lock
		// screen stays open with a bad-password toast.
		assertFalse(a.isFinishing());
		assertEquals(app.getString(R.string.lock_bad_password), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.parental_password_edit)).setText("admin1");
		a.findViewById(R.id.parental_password_btn).performClick();
		assertTrue(a.isFinishing());

		// the unlocked app is let through on the next ticks
		service.new ParentalAppLockingTask("blacklist").run();
		// The service remembers the unlock, so a blacklist tick with the same app in front starts
		// no second lock screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void lockServiceKeepsLockingUntilLogout() throws Exception {
		prefs.edit().putString("logged", "user").commit();
		gameListedAndInFront();
		ParentalAppLockingService.foregroundActivity = null;
		Intent start = new Intent(app, ParentalAppLockingService.class).putExtra(ParentalAppLockingService.PARENTAL_RULES, "blacklist");
		// Started through startCommand with the rules extra, the service ticks off the test
		// thread, so the test polls for the lock screen instead of running a tick itself.
		ServiceController<ParentalAppLockingService> c = Robolectric.buildService(ParentalAppLockingService.class, start).create().startCommand(0, 1);
		LicenseTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(ParentalAppLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Leaves half a second for more ticks while the user is still logged in before checking
		// that the service has not stopped itself.
		Thread.sleep(500);
		assertFalse("still running while the user is logged in", shadowOf(c.get()).isStoppedBySelf());

		// Clearing the session makes a later tick stop the service, which the test polls for.
		prefs.edit().putString("logged", "").commit();
		LicenseTest.waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
	}

	/**
	 * Static and advanced on each at() call, so successive readings are strictly increasing.
	 * Starting at time t, two calls give t + 300,000 and t + 600,000 ms.
	 */
	private static long fixTime = System.currentTimeMillis();

	/** A fix one check period (5 minutes by default) after the previous one. */
	private static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(fixTime += 5 * 60 * 1000L);
		// Elapsed-realtime nanoseconds are derived from the same milliseconds times 1,000,000, so
		// both clocks move by the same 5 minutes.
		l.setElapsedRealtimeNanos(fixTime * 1000000L);
		return l;
	}

	@Test
	public void areaTakesTheLastLocationAndLeavingItIsReportedOnceToThePortal() throws Exception {
		// Grants every permission the manifest requests, location among them.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		StubServers.start();
		// The stub keeps its received list between tests, so it is emptied before counting events.
		StubServers.Portal.received("event.php").clear();
		prefs.edit().putBoolean("geofencing_running", true).putBoolean("portal_enabled", true).commit();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// This last known position is what the area takes when it is set from the map screen.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(50.0, 14.0));

		GeofencingMapActivity map = Robolectric.buildActivity(GeofencingMapActivity.class).setup().get();
		assertFalse(GeofencingController.isLocationSet(app));
		// Tapping the map text opens a radius dialog; 500 is entered as the radius in metres, and
		// the text then shows the centre and radius.
		map.findViewById(R.id.geofencing_map).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.editText_alert_geofence)).setText("500");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(GeofencingController.isLocationSet(app));
		assertEquals("50.0, 14.0 (500 m)", ((TextView) map.findViewById(R.id.geofencing_map)).getText().toString());

		// One degree of latitude is about 111 km. The first move (0.002°, about 220 m) stays
		// inside the 500 m radius, while 0.01° (about 1.1 km) and 0.02° are outside. Only the
		// first reading outside should be reported.
		shadowOf(lm).simulateLocation(at(50.002, 14.0));
		shadowOf(lm).simulateLocation(at(50.01, 14.0));
		shadowOf(lm).simulateLocation(at(50.02, 14.0));
		idle();
		// Polls up to 100 × 50 ms = 5 s for the first event, then waits 300 ms more so that a
		// second report would have arrived before the count.
		for (int i = 0; i < 100 && StubServers.Portal.received("event.php").isEmpty(); i++)
			Thread.sleep(50);
		Thread.sleep(300);
		assertEquals(1, StubServers.Portal.received("event.php").size());
		String event = StubServers.Portal.received("event.php").get(0);
		assertTrue(event, event.contains("<lat>50.01</lat>") && event.contains("<notify>none</notify>"));
	}
}
