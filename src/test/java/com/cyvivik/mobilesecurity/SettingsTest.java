/*
 * Robolectric tests for the settings screen and the login gate, working only through the default
 * SharedPreferences and the screens' own listeners. They cover creating, changing and removing the
 * password in dialogs, entries that open other screens, device admin requests, asking for the
 * password after an interval, and what gets uploaded when the password is removed. Results are
 * read back from stored keys, from the latest alert dialog's message, and from the intents the
 * activities start. setUp calls lastPauseTimeSet before each test; the app-password test then uses
 * lastPauseTimeReset to make the next screen ask for the password.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.cyvivik.stubs.StubServers;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Records a pause time now. Activities built afterwards therefore fall within the interval
		// and start no login, which the app-password test checks before it resets the time.
		MobileSecurityApp.lastPauseTimeSet();
	}

	/**
	 * Calls the entry's click listener directly instead of clicking a view, then idles the looper
	 * so the dialog it shows is the latest one when read.
	 */
	private AlertDialog open(PrefsActivity a, String key) {
		Preference p = a.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The outcomes checked here are the latest dialog's message, even where the string resource is
	 * named toast_.
	 */
	private String lastAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void passwordIsCreatedChangedAndRemoved() {
		PrefsActivity a = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		// The app-password switch stays disabled until a password exists.
		assertFalse(a.findPreference("pass_use_app").isEnabled());
		AlertDialog d = open(a, "pass_editor");
		EditText pwd = (EditText) d.findViewById(R.id.password_new_edit_pwd);
		Button create = d.getButton(AlertDialog.BUTTON_POSITIVE);
		pwd.setText("123");
		// Three characters leave the create button disabled. The next lines show that four
		// characters are enough.
		assertFalse("4 characters at least", create.isEnabled());
		pwd.setText("1234");
		create.performClick();
		// The stored value is getHash of the text, never the text itself.
		assertEquals(MobileSecurityApp.getHash("1234"), prefs.getString("pass_hash", ""));
		assertEquals(app.getString(R.string.toast_password_ok_create), lastAlert());
		// Once a password exists, the entry's title switches, and the next open shows the change
		// dialog with old and new fields.
		assertEquals(app.getString(R.string.prefs_password_editor_change), a.findPreference("pass_editor").getTitle());
		assertTrue(a.findPreference("pass_use_app").isEnabled());
		assertTrue(a.findPreference("block_uninstall").isEnabled());

		d = open(a, "pass_editor");
		EditText old = (EditText) d.findViewById(R.id.password_change_edit_old_pwd);
		EditText neu = (EditText) d.findViewById(R.id.password_change_edit_new_pwd);
		// A wrong old password shows an alert and leaves the stored hash unchanged. Retyping both
		// fields then replaces it.
		old.setText("9999");
		neu.setText("5678");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(app.getString(R.string.toast_password_old_wrong), lastAlert());
		assertEquals(MobileSecurityApp.getHash("1234"), prefs.getString("pass_hash", ""));
		old.setText("1234");
		neu.setText("5678");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(MobileSecurityApp.getHash("5678"), prefs.getString("pass_hash", ""));

		d = open(a, "pass_editor");
		((EditText) d.findViewById(R.id.password_change_edit_old_pwd)).setText("5678");
		// The neutral button removes the password once the old one is typed. The key itself is
		// deleted, and block_uninstall is disabled again.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertFalse(prefs.contains("pass_hash"));
		assertEquals(app.getString(R.string.toast_password_ok_remove), lastAlert());
		assertFalse(a.findPreference("block_uninstall").isEnabled());
	}

	@Test
	public void entriesOpenTheirScreensAndSimWatchEnablesTheNumber() {
		PrefsActivity a = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		Preference about = a.findPreference("about");
		// The title is the app name followed by " 1.0". Clicking it starts ACTION_VIEW with the
		// company_link string as its data.
		assertEquals(app.getString(R.string.app_name) + " 1.0", about.getTitle().toString());
		about.getOnPreferenceClickListener().onPreferenceClick(about);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(app.getString(R.string.company_link), web.getDataString());
		assertEquals(RemoteControlWhiteListEditor.class.getName(),
				a.findPreference("remote_control_whitelist_editor").getIntent().getComponent().getClassName());
		assertEquals(RemoteControlSupervisorsEditor.class.getName(),
				a.findPreference("remote_control_supervisors_editor").getIntent().getComponent().getClassName());

		Preference number = a.findPreference("sim_card_supervisor_number");
		assertFalse(number.isEnabled());
		CheckBoxPreference sim = (CheckBoxPreference) a.findPreference("sim_card_change_enabled");
		// The listener, called directly, accepts the change by returning true. The number entry
		// becomes enabled only after the box is then actually ticked.
		assertTrue(sim.getOnPreferenceChangeListener().onPreferenceChange(sim, Boolean.TRUE));
		sim.setChecked(true);
		assertTrue(number.isEnabled());
	}

	@Test
	public void adminEntriesAskToAddTheAdminAndOffRemovesIt() {
		// A password is stored before the screen is built, which the earlier test shows keeps
		// block_uninstall enabled.
		prefs.edit().putString("pass_hash", MobileSecurityApp.getHash("1234")).commit();
		PrefsActivity a = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		CheckBoxPreference admin = (CheckBoxPreference) a.findPreference("remote_control_use_admin");
		// Ticking starts ACTION_ADD_DEVICE_ADMIN for a result, naming DeviceAdminChangeReceiver as
		// the admin component.
		admin.setChecked(true);
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		ComponentName wipe = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(DeviceAdminChangeReceiver.class.getName(), wipe.getClassName());
		// A cancelled request must store false. The default of true in getBoolean makes a missing
		// key fail the check as well.
		shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertFalse("a refused request unticks it", prefs.getBoolean("remote_control_use_admin", true));

		CheckBoxPreference block = (CheckBoxPreference) a.findPreference("block_uninstall");
		block.setChecked(true);
		ask = shadowOf(a).getNextStartedActivityForResult().intent;
		ComponentName uninst = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(UninstallBlockReceiver.class.getName(), uninst.getClassName());
		// RESULT_OK keeps block_uninstall ticked.
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
		assertTrue(prefs.getBoolean("block_uninstall", false));
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Marks the receiver active in the shadow, so that unticking has an admin to remove. The
		// assertion shows it is no longer active afterwards.
		shadowOf(dpm).setActiveAdmin(uninst);
		block.setChecked(false);
		assertFalse(dpm.isAdminActive(uninst));
	}

	@Test
	public void appPasswordAsksAfterTheIntervalAndLoginChecksIt() {
		// Both the hash and pass_use_app must be set for the gate to apply.
		prefs.edit().putString("pass_hash", MobileSecurityApp.getHash("1234")).putBoolean("pass_use_app", true).commit();
		// Still within the interval begun in setUp, so no activity is started on the application.
		Robolectric.buildActivity(LogsActivity.class).setup();
		assertNull("within the interval", shadowOf(app).getNextStartedActivity());
		MobileSecurityApp.lastPauseTimeReset(); // Exit in the home menu
		Activity logs = Robolectric.buildActivity(LogsActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(logs).getNextStartedActivity().getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Building LoginActivity itself must not start another login.
		assertNull("no login over the login screen", shadowOf(app).getNextStartedActivity());
		EditText pwd = (EditText) login.findViewById(R.id.editTextLoginPassword);
		Button ok = (Button) login.findViewById(R.id.buttonLogin);
		// The login button stays disabled while the field is empty.
		assertFalse("an empty password is refused", ok.isEnabled());
		pwd.setText("4321");
		ok.performClick();
		assertEquals(app.getString(R.string.toast_login_failed), lastAlert());
		// A wrong password clears the field and writes exactly one GENERAL log row whose type is
		// GENERAL_WRONG_PASSWORD.
		assertEquals("", pwd.getText().toString());
		LogsDbHelper db = new LogsDbHelper(app).open();
		Cursor c = db.fetchLogsByGroup(LogsInfo.ENUM_LOGS_INFO_GROUP.GENERAL);
		assertEquals(1, c.getCount());
		assertEquals(LogsInfo.ENUM_LOGS_INFO_TYPE.GENERAL_WRONG_PASSWORD.getValue(), c.getInt(c.getColumnIndex("type")));
		c.close();
		db.close();

		// Back moves the task behind others instead of finishing, so the gate cannot be skipped.
		login.onBackPressed();
		assertTrue(shadowOf(login).isTaskMovedToBack());
		assertFalse("Back does not pass the login", login.isFinishing());
		pwd.setText("1234");
		ok.performClick();
		// The right password finishes the login, and a LogsActivity built afterwards starts
		// nothing.
		assertTrue(login.isFinishing());
		Robolectric.buildActivity(LogsActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aRemovedPasswordIsNotUploaded() throws Exception {
		StubServers.start();
		// The Portal's list of requests received on settings.php is cleared, so index 0 is this
		// test's upload.
		List<String> settings = StubServers.Portal.received("settings.php");
		settings.clear();
		// pass_plain and portal_enabled are set so that an upload happens and would carry a
		// password.
		prefs.edit().putString("pass_hash", MobileSecurityApp.getHash("1234")).putString("pass_plain", "1234")
				.putBoolean("portal_enabled", true).commit();
		ActivityController<PrefsActivity> c = Robolectric.buildActivity(PrefsActivity.class).setup();
		AlertDialog d = open(c.get(), "pass_editor");
		((EditText) d.findViewById(R.id.password_change_edit_old_pwd)).setText("1234");
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Pausing and stopping the screen leads to the upload. The loop waits up to about 5
		// seconds for it, and the body must hold an empty devpass element.
		c.pause().stop();
		for (int i = 0; i < 100 && settings.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(settings.get(0), settings.get(0).contains("<devpass></devpass>"));
	}
}
