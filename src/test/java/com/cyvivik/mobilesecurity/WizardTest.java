/*
 * Robolectric tests that walk the first-run wizard: MainActivity hands off to InformationActivity,
 * which leads to the registration, password and remote-control steps. Each step is built on its
 * own, and the helper started reports the class of the next activity it started, or null. State
 * passes between steps only through the default SharedPreferences. The replies from StubServers
 * decide the registration refusal and the portal dialog. setUp starts StubServers and grants
 * READ_PHONE_STATE before any step is built, and tearDown stops it once after all tests.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.wizard.InformationActivity;
import com.cyvivik.mobilesecurity.wizard.PasswordStep;
import com.cyvivik.mobilesecurity.wizard.RegistrationStep;
import com.cyvivik.mobilesecurity.wizard.RemoteControlStep;
import com.cyvivik.stubs.StubServers;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@AfterClass
	public static void tearDown() {
		StubServers.stop();
	}

	/**
	 * Returns null when no activity was started, so tests can assert that a step stayed put.
	 */
	private static String started(android.app.Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstStartLeadsToRegistrationWhichTheServerRefuses() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// With no first_run stored, MainActivity starts the information screen.
		assertEquals(InformationActivity.class.getName(), started(main));

		InformationActivity info = Robolectric.setupActivity(InformationActivity.class);
		// Creating the information screen stores first_run as false. The default of true makes a
		// missing key fail.
		assertFalse(prefs.getBoolean("first_run", true));
		info.findViewById(R.id.wizard_start_btn).performClick();
		assertEquals(RegistrationStep.class.getName(), started(info));

		RegistrationStep step = Robolectric.setupActivity(RegistrationStep.class);
		// Next stays disabled until a registration type is chosen. Choosing trial enables Next and
		// disables the activation code field.
		assertFalse(step.findViewById(R.id.wizard_btn_next).isEnabled());
		step.findViewById(R.id.wizard_reg_is_trial).performClick();
		assertTrue(step.findViewById(R.id.wizard_btn_next).isEnabled());
		assertFalse(step.findViewById(R.id.wizard_reg_activation_code).isEnabled());
		// The server's refusal shows license_registration_invalid. The step neither finishes nor
		// starts another screen.
		step.findViewById(R.id.wizard_btn_next).performClick();
		assertEquals(app.getString(R.string.license_registration_invalid),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(step.isFinishing());
		assertEquals(null, started(step));
	}

	@Test
	public void passwordStepWantsTwoEqualPasswordsOfFourCharacters() throws Exception {
		PasswordStep step = Robolectric.setupActivity(PasswordStep.class);
		EditText one = (EditText) step.findViewById(R.id.wizard_password_one);
		EditText two = (EditText) step.findViewById(R.id.wizard_password_two);
		TextView log = (TextView) step.findViewById(R.id.wizard_wrong_password_log);
		// A short first password shows the minimum-length warning. A mismatch shows the difference
		// warning with Next disabled, and only equal four-character passwords enable Next.
		one.setText("123");
		assertEquals(app.getString(R.string.wizard_pwd_warning_minlength), log.getText().toString());
		one.setText("1234");
		two.setText("1235");
		assertEquals(app.getString(R.string.wizard_pwd_warning_diff), log.getText().toString());
		assertFalse(step.findViewById(R.id.wizard_btn_next).isEnabled());
		two.setText("1234");
		assertTrue(step.findViewById(R.id.wizard_btn_next).isEnabled());
		step.findViewById(R.id.wizard_btn_next).performClick();
		// Next stores getHash of the password and starts RemoteControlStep.
		assertEquals(MobileSecurityApp.getHash("1234"), prefs.getString("pass_hash", ""));
		assertEquals(RemoteControlStep.class.getName(), started(step));
	}

	@Test
	public void remoteControlStepSendsTheSettingsToThePortalThenGoesHome() throws Exception {
		// The Portal's recorded settings.php requests are cleared, so this test's upload is the
		// only entry.
		List<String> settings = StubServers.Portal.received("settings.php");
		settings.clear();
		prefs.edit().putBoolean("portal_enabled", true).putString("pass_plain", "1234").putBoolean("portal_new_user", true)
				.putString("portal_login", "jiri@example.cz").putString("portal_user_name", "Jiří Dvořák").commit();
		RemoteControlStep step = Robolectric.setupActivity(RemoteControlStep.class);
		((EditText) step.findViewById(R.id.wizard_portal_number)).setText("+420123456789");
		ListView list = (ListView) step.findViewById(R.id.wizard_remote_control_list);
		// ticking the row's box itself selects the command too
		list.getAdapter().getView(3, null, list).findViewById(R.id.wizard_remote_command_check).performClick();
		step.findViewById(R.id.wizard_btn_next).performClick();
		// Right after the click there is no dialog. LicenseTest.waitFor then waits until the
		// portal's answer produces one.
		assertNull("the screen does not wait for the portal's answer", ShadowAlertDialog.getLatestAlertDialog());
		LicenseTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertTrue(prefs.getBoolean("remote_control_allow_lock", false));
		assertEquals("+420123456789", prefs.getString("portal_phone_number", ""));
		assertEquals(1, settings.size());
		// The stored number keeps its +, but the uploaded one drops it. The flags show lock as the
		// only command switched on besides webcontrol.
		assertTrue(settings.get(0), settings.get(0).contains("<number>420123456789</number>"));
		assertTrue(settings.get(0).contains("<name>Jiří Dvořák</name>"));
		assertTrue(settings.get(0).contains("<webcontrol>1</webcontrol><geolocation>0</geolocation><wipe>0</wipe><lock>1</lock>"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.portal_registration_ok), shadowOf(dialog).getMessage().toString());
		// Pressing OK and idling the looper lets the step start MainActivity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), started(step));
	}

	@Test
	public void untickedCommandsAreTurnedOffOnThePhoneToo() {
		// All three commands start ticked from the settings. Clicking rows 1, 2 and 3 unticks
		// them, and Next must store false for each; the default of true makes a missing key fail.
		prefs.edit().putBoolean("remote_control_allow_lock", true).putBoolean("remote_control_use_geoloc", true)
				.putBoolean("remote_control_use_admin", true).commit();
		RemoteControlStep step = Robolectric.setupActivity(RemoteControlStep.class);
		ListView list = (ListView) step.findViewById(R.id.wizard_remote_control_list);
		for (int row : new int[] { 1, 2, 3 }) // Locate, Wipe and Lock, ticked from the settings
			list.getAdapter().getView(row, null, list).findViewById(R.id.wizard_remote_command_check).performClick();
		step.findViewById(R.id.wizard_btn_next).performClick();
		assertFalse(prefs.getBoolean("remote_control_allow_lock", true));
		assertFalse(prefs.getBoolean("remote_control_use_geoloc", true));
		assertFalse(prefs.getBoolean("remote_control_use_admin", true));
	}

	@Test
	public void locateIsStoredWhenTheUserTurnsLocationOnInTheSettingsOffered() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both location providers off, choosing Locate and pressing Next brings up a dialog,
		// whose positive button is pressed.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<RemoteControlStep> c = Robolectric.buildActivity(RemoteControlStep.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.wizard_remote_control_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.wizard_remote_command_check).performClick();
		c.get().findViewById(R.id.wizard_btn_next).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pauses and stops the step as if the user left it, turns GPS on, then brings the step
		// back through resume. Locate must be stored as on after the return.
		c.pause().stop();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		c.restart().start().resume();
		assertTrue(prefs.getBoolean("remote_control_use_geoloc", false));
	}
}
