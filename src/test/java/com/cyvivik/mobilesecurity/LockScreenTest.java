/*
 * Robolectric tests for the remote lock and the status notifications. The tests set the lock up
 * through shared preferences, the boot, watcher and uninstall-admin receivers, and the password
 * field. They then read the results back from shadows: the next started activity, scheduled
 * alarms, media player state, the logs database and posted notifications. setUp resets the static
 * lock flags before each test, because these statics outlive a single test and several tests read
 * them.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.utils.Billing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Application app;
	private SharedPreferences prefs;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		MobileSecurityApp.lastPauseTimeSet();
		// Each test starts locked with no lock screen showing. The watcher test relies on this
		// state to expect a relaunch.
		LockScreenActivity.isOn = false;
		LockScreenActivity.isLocked = true;
	}

	/**
	 * Takes the next queued started-activity intent and returns its class name, or null if none is
	 * queued. Each call consumes one entry, so a null result shows that nothing else was started
	 * since the last call.
	 */
	private String started() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Sets the password text and clicks submit, so the activity's own click handler does the
	 * check.
	 */
	private void type(LockScreenActivity lock, String pwd) {
		((EditText) lock.findViewById(R.id.lockscreen_passwordfield)).setText(pwd);
		lock.findViewById(R.id.lockscreen_submitbutton).performClick();
	}

	@Test
	public void bootRelocksAndOnlyTheRightPasswordUnlocks() throws Exception {
		// Preferences mark the phone as remote-locked, with a message and the hash of the admin
		// password "9876". The boot broadcast is then expected to reopen the lock and schedule the
		// watcher alarm.
		prefs.edit().putBoolean("remote_control_phone_locked", true).putString("remote_control_lock_message", "Call 555")
				.putString("admin_pwd_hash", MobileSecurityApp.getHash("9876")).commit();
		new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(LockScreenActivity.class.getName(), started());
		assertNotNull("the watcher is armed", shadowOf(alarms).getNextScheduledAlarm());

		// Every data source reports a 500 ms duration, so ShadowMediaPlayer can prepare and play
		// the alarm sound instead of rejecting an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent scream = new Intent(app, LockScreenActivity.class).putExtra(LockScreenActivity.EXTRA_SCREAM, true);
		ActivityController<LockScreenActivity> c = Robolectric.buildActivity(LockScreenActivity.class, scream).setup();
		LockScreenActivity lock = c.get();
		assertEquals("Call 555", ((TextView) lock.findViewById(R.id.lockscreen_message)).getText().toString());
		MediaPlayer player = player(lock);
		assertTrue(player.isPlaying() && player.isLooping());

		// A wrong password only shows the bad-password toast. Back is ignored, and pausing the
		// still-locked screen starts it again.
		type(lock, "1111");
		assertEquals(app.getString(R.string.lock_bad_password), ShadowToast.getTextOfLatestToast());
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		c.pause();
		assertEquals("leaving while locked brings it back", LockScreenActivity.class.getName(), started());
		c.resume();

		// The right password finishes the activity, clears the lock flag, cancels the watcher
		// alarm, releases the player to END and records an unlock entry. The entry is read from
		// the cursor returned for the remote-control group.
		type(lock, "9876");
		assertTrue(lock.isFinishing());
		assertFalse(prefs.getBoolean("remote_control_phone_locked", true));
		assertNull("the watcher alarm is cancelled", shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		LogsDbHelper db = new LogsDbHelper(app).open();
		Cursor logs = db.fetchLogsByGroup(LogsInfo.ENUM_LOGS_INFO_GROUP.REMOTE_CONTROL);
		assertEquals(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_UNLOCKED.getValue(), logs.getInt(logs.getColumnIndex("type")));
		logs.close();
		db.close();
		// Once unlocked, leaving the screen must not relaunch it.
		c.pause();
		assertNull(started());
	}

	/**
	 * Reads the activity's private mediaPlayer field by reflection, so the tests can inspect the
	 * player's state.
	 */
	private static MediaPlayer player(LockScreenActivity lock) throws Exception {
		java.lang.reflect.Field f = LockScreenActivity.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(lock);
	}

	@Test
	public void theLockRelaunchedOnHomeTakesTheAlarmOverAndUnlockingSilencesIt() throws Exception {
		prefs.edit().putString("admin_pwd_hash", MobileSecurityApp.getHash("9876")).commit();
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Intent scream = new Intent(app, LockScreenActivity.class).putExtra(LockScreenActivity.EXTRA_SCREAM, true);
		ActivityController<LockScreenActivity> old = Robolectric.buildActivity(LockScreenActivity.class, scream).setup();
		MediaPlayer oldPlayer = player(old.get());
		old.pause();
		Intent relaunch = shadowOf(app).getNextStartedActivity();
		old.stop().destroy(); // FLAG_ACTIVITY_CLEAR_TOP replaces the old instance
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(oldPlayer).getState());

		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, relaunch).setup().get();
		MediaPlayer player = player(lock);
		assertTrue(player.isPlaying() && player.isLooping());
		type(lock, "9876");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void watcherReopensTheLockOnlyWhileLockedAndHidden() {
		// Three cases: locked and hidden starts the lock; already showing starts nothing; not
		// locked starts nothing.
		new LockScreenWatcher().onReceive(app, new Intent());
		assertEquals(LockScreenActivity.class.getName(), started());
		LockScreenActivity.isOn = true;
		new LockScreenWatcher().onReceive(app, new Intent());
		assertNull(started());
		LockScreenActivity.isOn = false;
		LockScreenActivity.isLocked = false;
		new LockScreenWatcher().onReceive(app, new Intent());
		assertNull(started());
	}

	@Test
	public void removingTheUninstallAdminLocksWhenBlockIsOn() {
		// Without block_uninstall, a device-admin disable request does nothing. With it, the
		// receiver sets the lock flag and opens the lock screen.
		new UninstallBlockReceiver().onDisableRequested(app, new Intent());
		assertNull(started());
		prefs.edit().putBoolean("block_uninstall", true).commit();
		new UninstallBlockReceiver().onDisableRequested(app, new Intent());
		assertTrue(prefs.getBoolean("remote_control_phone_locked", false));
		assertEquals(LockScreenActivity.class.getName(), started());
	}

	@Test
	public void bootRearmsSimWatchStartsParentalLoginAndTellsTheLicenceExpired() {
		// Any non-empty admin hash, together with parental_enabled, makes boot open the user
		// login. sim_card_change_enabled must register a SimChangedListener with the telephony
		// service. The trial state must end in the expired-licence notification as the first
		// active one, and not in premium.
		prefs.edit().putBoolean("sim_card_change_enabled", true).putString("admin_pwd_hash", "x")
				.putBoolean("parental_enabled", true).putBoolean("trial", true).commit();
		new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(UserLoginActivity.class.getName(), started());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(shadowOf(tm).getListener() instanceof SimChangedListener);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification licence = nm.getActiveNotifications()[0].getNotification();
		assertEquals(app.getString(R.string.alert_lic_go_to_registration_title),
				licence.extras.getString(Notification.EXTRA_TITLE));
		assertFalse(Billing.mIsPremium);
	}

	@Test
	public void eachScreenPostsTheStatusNotificationThatOpensIt() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Notification status = shadowOf(nm).getNotification(0);
		assertEquals(app.getString(R.string.status_notification_generic), status.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(HelpActivity.class.getName(),
				shadowOf(status.contentIntent).getSavedIntent().getComponent().getClassName());

		Billing.showLicenseExpiredNotification(app);
		help.notifyBar.setProgressPercent(40);
		help.notifyBar.setText("Scanning");
		help.notifyBar.apply();
		status = shadowOf(nm).getNotification(0);
		assertEquals("Scanning", status.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(40, status.extras.getInt(Notification.EXTRA_PROGRESS));
		help.notifyBar.cancel();
		assertNull(shadowOf(nm).getNotification(0));
		assertNotNull("another id stays", shadowOf(nm).getNotification(3));
	}

	@Test
	public void notificationOpensItsActivityWithTheLatestExtraAboveItsParent() {
		// Notification id 5. A second pending intent for the same activity replaces the extra, so
		// page reads "2". Passing a parent class turns the content intent into a two-intent stack:
		// the parent first, the target on top.
		com.cyvivik.mobilesecurity.utils.Notification n = new com.cyvivik.mobilesecurity.utils.Notification(app, 5, "t", "x", R.drawable.tp_ic_status_shield_normal);
		n.addPendingIntent(HelpActivity.class, "page", "1");
		n.addPendingIntent(HelpActivity.class, "page", "2");
		n.apply();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("2", shadowOf(shadowOf(nm).getNotification(5).contentIntent).getSavedIntent().getStringExtra("page"));

		n.addPendingIntent(AboutActivity.class, null, null, MainActivity.class, null);
		n.apply();
		Intent[] stack = shadowOf(shadowOf(nm).getNotification(5).contentIntent).getSavedIntents();
		assertEquals(2, stack.length);
		assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), stack[1].getComponent().getClassName());
	}
}
