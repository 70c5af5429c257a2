/*
 * Robolectric tests for startup and the home screen. They cover the launcher's permission gate,
 * first-run password and admin setup, the what's-new dialog after an update, licence revalidation
 * on resume, menu and tile navigation, the logged-user view and the rules of
 * Billing.getPremiumStatus. setUp marks the app as not new and resets the static Billing.trialEnd
 * and Store.paid, which otherwise carry over between tests; tearDown clears Store.paid again.
 * StubServers supplies the server answers that the licence check reads.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.cyvivik.mobilesecurity.antivirus.AntivirusGeneral;
import com.cyvivik.mobilesecurity.parental.ParentalMainActivity;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.mobilesecurity.wizard.InformationActivity;
import com.cyvivik.stubs.StubServers;
import com.cyvivik.stubs.store.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// not a first start: the what's-new dialog was seen for this version
		prefs.edit().putBoolean("first_run", false).putInt("whats_new_version", 1).commit();
		Billing.trialEnd = 0;
		Store.paid = false;
	}

	@After
	public void tearDown() {
		Store.paid = false;
	}

	/**
	 * Grants every permission the package requests, so the launcher has nothing to ask and goes
	 * straight to home.
	 */
	private void grantAll() throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	@Test
	public void launcherStartsHomeWithTilesAndFreeTrialLine() throws Exception {
		// With all permissions granted, the launcher starts MainActivity and finishes. All six
		// tiles show. With trialEnd 0 and no licence, the trial line shows the expired text in red
		// and premium stays off.
		grantAll();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int id : new int[] { R.id.main_antivirus, R.id.main_applications, R.id.main_block_income,
				R.id.main_safe_browser, R.id.main_backup, R.id.main_parental_control })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		TextView trial = (TextView) main.findViewById(R.id.trial_text);
		assertEquals(app.getString(R.string.trial_expired_text), trial.getText().toString());
		assertEquals(app.getResources().getColor(R.color.text_red), trial.getCurrentTextColor());
		assertFalse(Billing.mIsPremium);
	}

	@Test
	public void refusedPermissionShowsAlertAndOkFinishes() {
		// Without grants, the launcher asks for permissions and does not start home. Denying the
		// first result shows the need-permissions alert, and its button finishes the launcher.
		ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
		LauncherActivity launcher = c.get();
		assertNotNull(shadowOf(launcher).getLastRequestedPermission());
		assertFalse(startedHome(launcher));

		String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
		int[] results = new int[asked.length];
		results[0] = PackageManager.PERMISSION_DENIED;
		// Request code 42 is the code the launcher answers; the next test shows that code 7 is
		// ignored.
		launcher.onRequestPermissionsResult(42, asked, results);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_need_permissions), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void grantedAfterRequestStartsHome() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// A single granted result under code 42 is enough to start home.
		launcher.onRequestPermissionsResult(42, new String[] { Manifest.permission.READ_CONTACTS },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(startedHome(launcher));
		// another request code is not handled
		LauncherActivity other = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		other.onRequestPermissionsResult(7, new String[0], new int[0]);
		assertFalse(startedHome(other));
	}

	/**
	 * Drains the whole queue of started intents and returns true at the first one for
	 * MainActivity; intents without a component are skipped. Because the queue is consumed, later
	 * checks see only newer starts.
	 */
	private static boolean startedHome(LauncherActivity launcher) {
		for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName()))
				return true;
		return false;
	}

	@Test
	public void applicationStartRunsTheDaemonWhichArmsUpdatesThenHomeShowsWhatsNewOncePerUpdate() {
		// an update: the installed version is above the one the daemon and home last saw
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// The application start has already queued the daemon. Running its start command must
		// schedule an alarm and save version_code 2.
		Intent daemon = shadowOf(app).getNextStartedService();
		assertEquals(MobileSecurityDaemon.class.getName(), daemon.getComponent().getClassName());
		Robolectric.buildService(MobileSecurityDaemon.class, daemon).create().startCommand(0, 1);
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertEquals(2, prefs.getInt("version_code", 0));

		// The first home screen after the update shows what's new. The second shows nothing,
		// because the new version is now recorded.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(app.getString(R.string.alert_whats_new_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull("what's new shows once for a version", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstStartSendsShortcutAndOpensInformation() {
		// With first_run absent, home broadcasts the launcher's install-shortcut action and opens
		// InformationActivity.
		prefs.edit().remove("first_run").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(InformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunStaysUntilAPasswordIsSetAndWaitsForTheAdminAnswer() {
		prefs.edit().remove("first_run").commit();
		ActivityController<FirstRunActivity> c = Robolectric.buildActivity(FirstRunActivity.class).setup();
		// Declining the password dialog finishes the activity without a password, so first_run
		// stays true and the setup returns next time.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertTrue("no password: the first run comes again", prefs.getBoolean("first_run", true));

		c = Robolectric.buildActivity(FirstRunActivity.class).setup();
		AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pwd.findViewById(R.id.password_new_edit_pwd)).setText("1234");
		pwd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog cmds = ShadowAlertDialog.getLatestAlertDialog();
		// The index of "wipe" is looked up in the command values array rather than fixed, so
		// reordering the array does not break the click.
		shadowOf(cmds).clickOnItem(Arrays.asList(app.getResources().getStringArray(R.array.remote_control_commands_dialog_values)).indexOf("wipe"));
		cmds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing wipe keeps the screen open until the device-admin request returns. The stop has
		// already saved first_run as false. RESULT_OK then sets remote_control_use_admin and
		// finishes.
		assertFalse("waits for the device-admin answer", c.get().isFinishing());
		c.pause().stop();
		assertFalse(prefs.getBoolean("first_run", true));
		Intent ask = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		shadowOf(c.get()).receiveResult(ask, Activity.RESULT_OK, null);
		assertTrue(prefs.getBoolean("remote_control_use_admin", false));
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void resumeRevalidatesAndTheRefusalAsksForRegistration() throws Exception {
		// Against the stub servers, the background check on start raises biling_show_reg_dialog.
		// waitFor polls until that happens.
		StubServers.start();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		LicenseTest.waitFor(() -> prefs.getBoolean("biling_show_reg_dialog", false));
		assertTrue(prefs.getBoolean("biling_show_reg_dialog", false));

		// The next resume consumes the flag: it shows the registration dialog, resets the flag to
		// false and leaves both premium and purchased off.
		c.pause().resume();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_lic_go_to_registration_text), shadowOf(dialog).getMessage().toString());
		assertFalse(prefs.getBoolean("biling_show_reg_dialog", true));
		assertFalse(Billing.mIsPremium);
		assertFalse(Billing.mIsPudchased);
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Items and screens are paired by index, so both arrays must keep the same order. The same
		// holds for the tile arrays below.
		int[] items = { R.id.menu_settings, R.id.menu_logs, R.id.menu_support, R.id.menu_about, R.id.menu_license, R.id.menu_wizard };
		Class<?>[] screens = { PrefsActivity.class, LogsActivity.class, SupportActivity.class, AboutActivity.class,
				LicenseActivity.class, com.cyvivik.mobilesecurity.wizard.RegistrationStep.class };
		for (int i = 0; i < items.length; i++) {
			main.onOptionsItemSelected(new ActionMenuItem(main, 0, items[i], 0, 0, ""));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		int[] tiles = { R.id.main_antivirus, R.id.main_applications, R.id.main_block_income, R.id.main_safe_browser,
				R.id.main_backup, R.id.main_parental_control };
		Class<?>[] tileScreens = { AntivirusGeneral.class, AppInfoTabs.class, BlockerInActivity.class, SafeBrowser.class,
				BackupActivity.class, ParentalMainActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertEquals(tileScreens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_whats_new, 0, 0, ""));
		assertEquals(app.getString(R.string.alert_whats_new_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Exit moves the task to the back instead of finishing the activity.
		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_exit, 0, 0, ""));
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void userSessionHidesParentalTile() {
		// A logged user removes the parental tile from the layout entirely (findViewById returns
		// null) and makes the login item visible. With nobody logged, that item is hidden.
		prefs.edit().putString("logged", "user").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(main.findViewById(R.id.main_parental_control));
		assertTrue("Logout shows while someone is logged", menuOf(main).findItem(R.id.menu_login).isVisible());

		prefs.edit().remove("logged").commit();
		MainActivity nobody = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(menuOf(nobody).findItem(R.id.menu_login).isVisible());
	}

	/**
	 * Lets the activity fill a standalone MenuBuilder, so item visibility can be checked without
	 * an action bar.
	 */
	private static MenuBuilder menuOf(MainActivity main) {
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void premiumComesFromLicenceStoreOrRunningTrial() {
		// Nothing set means not premium. A premium licence whose expiry lies 10 s in the past is
		// not premium; the expiry "0" means no expiry and counts as purchased.
		assertFalse(Billing.getPremiumStatus(prefs, app));

		long now = System.currentTimeMillis() / 1000L;
		prefs.edit().putBoolean("premium", true).putString("license_mykey_last_valid_sn_expire", String.valueOf(now - 10)).commit();
		assertFalse("an expired licence is not premium", Billing.getPremiumStatus(prefs, app));
		prefs.edit().putString("license_mykey_last_valid_sn_expire", "0").commit();
		assertTrue("0 means no expiry", Billing.getPremiumStatus(prefs, app));
		assertTrue(Billing.mIsPudchased);

		prefs.edit().putBoolean("premium", false).putBoolean("trial", true).commit();
		// Example: trialEnd = now + 259200. After the call it holds the remaining seconds, in
		// (172800, 259200], so the absolute end has become a duration. The trial counts as
		// premium, but not as purchased.
		Billing.trialEnd = now + 3 * 86400L; // the server's absolute valid_to
		assertTrue(Billing.getPremiumStatus(prefs, app));
		assertFalse(Billing.mIsPudchased);
		assertTrue(Billing.trialEnd > 2 * 86400L && Billing.trialEnd <= 3 * 86400L);
		assertTrue("a running trial asks for its dialog once", prefs.getBoolean("biling_show_trial_dialog", false));

		// A trial that ended 5 s ago is not premium. A paid store purchase is premium and
		// purchased, even with the trial flag still set.
		Billing.trialEnd = now - 5;
		assertFalse(Billing.getPremiumStatus(prefs, app));

		Store.paid = true;
		assertTrue(Billing.getPremiumStatus(prefs, app));
		assertTrue(Billing.mIsPudchased);
	}
}
