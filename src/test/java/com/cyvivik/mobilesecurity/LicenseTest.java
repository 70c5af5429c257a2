/*
 * Tests of licensing and billing run against stub servers and a stub store, whose replies the
 * asserts rely on: revalidation is refused, deregistration gets a 500, and a purchase is unpaid
 * unless Store.paid is set. The default shared preferences are the shared state, and tests check
 * premium, the biling_show_* flags and the last valid serial to see what the code stored. Billing
 * also keeps static state in mIsPremium, which tests set and read directly. Several steps finish
 * asynchronously, so waitFor polls while pumping the main looper.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.utils.Billing;
import com.cyvivik.stubs.StubServers;
import com.cyvivik.stubs.store.Store;
import com.cyvivik.stubs.store.StoreActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Started before each test and stopped once after the class.
		StubServers.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Marks the first run as done and sets the largest possible whats_new_version before each
		// test.
		prefs.edit().putBoolean("first_run", false).putInt("whats_new_version", Integer.MAX_VALUE).commit();
	}

	@AfterClass
	public static void tearDown() {
		StubServers.stop();
	}

	/**
	 * Polls up to 200 times, about 10 s, without asserting; callers check the outcome themselves.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The licence screen's Send item, in a menu built the way the action bar builds it. */
	static MenuItem sendItem(LicenseActivity activity) {
		// The activity fills this menu itself, and the item's enabled state then follows the form
		// fields.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.menu_activity_license_send);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void licenceScreenSendIsRefusedAndHomeOffersRegistration() throws Exception {
		// Premium is set first, so the test can show that the refused registration clears it.
		prefs.edit().putBoolean("premium", true).commit();
		LicenseActivity activity = Robolectric.setupActivity(LicenseActivity.class);
		MenuItem send = sendItem(activity);
		((EditText) activity.findViewById(R.id.wizard_reg_acc_email)).setText("me@example.org");
		// Send stays disabled until a password is entered as well.
		assertFalse(send.isEnabled());
		((EditText) activity.findViewById(R.id.wizard_reg_acc_password)).setText("secret");
		assertTrue(send.isEnabled());

		activity.onOptionsItemSelected(send);
		assertEquals(app.getString(R.string.license_registration_invalid), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(prefs.getBoolean("premium", true));
		// The refusal sets the flag that makes the next MainActivity offer registration.
		assertTrue(prefs.getBoolean("biling_show_reg_dialog", false));

		Robolectric.setupActivity(MainActivity.class);
		assertEquals(app.getString(R.string.alert_lic_go_to_registration_text), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void activationCodeGetsItsDashesAndCompletesTheForm() throws Exception {
		LicenseActivity activity = Robolectric.setupActivity(LicenseActivity.class);
		MenuItem send = sendItem(activity);
		EditText code = (EditText) activity.findViewById(R.id.wizard_reg_activation_code);
		for (int round = 0; round < 2; round++) {
			code.setText("");
			// 26 characters typed one at a time become 31 with dashes after groups of 2, 4, 4, 4
			// and 4.
			for (char c : "AB1234CDEF5678GHIJ12345678".toCharArray())
				code.append(String.valueOf(c));
			assertEquals("AB-1234-CDEF-5678-GHIJ-12345678", code.getText().toString());
			assertTrue(send.isEnabled());
			// A complete code disables the email field.
			assertFalse(activity.findViewById(R.id.wizard_reg_acc_email).isEnabled());
		}
	}

	@Test
	public void withoutNetworkTheLicenceScreenSaysSo() throws Exception {
		// A null active network means no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LicenseActivity activity = Robolectric.setupActivity(LicenseActivity.class);
		MenuItem send = sendItem(activity);
		((EditText) activity.findViewById(R.id.wizard_reg_acc_email)).setText("me@example.org");
		((EditText) activity.findViewById(R.id.wizard_reg_acc_password)).setText("secret");
		activity.onOptionsItemSelected(send);
		assertEquals(app.getString(R.string.license_registration_no_connection), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void revalidationRefusedDropsPremium() throws Exception {
		prefs.edit().putBoolean("premium", true).putBoolean("license_registered_by_sn", true)
				.putString("license_mykey_last_valid_sn", "AB-1234-CDEF-5678-GHIJ-12345678").commit();
		// The stored flags alone report premium until revalidation answers.
		assertTrue(Billing.getPremiumStatus(prefs, app));
		// Revalidation runs asynchronously; waitFor waits until premium is dropped.
		Billing.checkPremiumStatus(app);
		waitFor(() -> !prefs.getBoolean("premium", true));
		assertTrue(prefs.getBoolean("biling_show_reg_dialog", false));
		assertFalse(Billing.mIsPremium);
	}

	@Test
	public void purchaseDialogOpensTheStoreWhichAnswersUnpaid() throws Exception {
		prefs.edit().putBoolean("biling_show_trial_dialog", true).commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_lic_trial_go_to_registration_text), message(dialog));
		// Showing the trial dialog sets the shown flag and clears the request flag.
		assertTrue(prefs.getBoolean("biling_trial_dialog_shown", false));
		assertFalse(prefs.getBoolean("biling_show_trial_dialog", true));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		// A cancelled purchase result is still handled (true) and grants nothing.
		assertTrue(Billing.handleActivityResult(Billing.PURCHASE_REQUEST, Activity.RESULT_CANCELED, null));
		assertFalse(Billing.mIsPremium);

		Billing.purchaseDialog(activity, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The purchase dialog's negative button opens the licence screen instead of the store.
		assertEquals(LicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tooManyDevicesAnswerAsksToBuy() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		LicenseRegistrationInfo info = new LicenseRegistrationInfo(202);
		// handleData on an info built with 202 shows the exceeded-licence dialog and clears its
		// request flag.
		info.handleData(activity, false);
		assertEquals(app.getString(R.string.alert_lic_exceeded_go_to_registration_text), message(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(prefs.getBoolean("biling_show_exceed_lic_dialog", true));
	}

	@Test
	public void deregisterIsOfferedOnlyWhilePurchasedAndTheRefusalIsShown() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// the resume's revalidation is refused first
		waitFor(() -> prefs.getBoolean("biling_show_reg_dialog", false));
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_deregister).isEnabled());

		prefs.edit().putBoolean("premium", true).putBoolean("license_registered_by_sn", true)
				.putString("license_mykey_last_valid_sn", "AB-1234-CDEF-5678-GHIJ-12345678").commit();
		// Reloads the premium state from the freshly written preferences, so the menu built next
		// sees it.
		Billing.getPremiumStatus(prefs, app);
		menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_deregister).isEnabled());
		Robolectric.setupActivity(LicenseDeregisterActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The refused deregistration shows the server error with code 500.
		assertEquals(String.format(app.getString(R.string.license_registration_server_err), 500),
				message(ShadowAlertDialog.getLatestAlertDialog()));
		// The serial is kept after the refused deregistration.
		assertEquals("AB-1234-CDEF-5678-GHIJ-12345678", prefs.getString("license_mykey_last_valid_sn", ""));
	}

	@Test
	public void aStorePurchaseAloneAsksForNoRegistration() throws Exception {
		// Store.paid is static and is reset in finally so other tests see an unpaid store.
		Store.paid = true;
		try {
			// Reset to false so waitFor can see the store grant premium.
			Billing.mIsPremium = false;
			Billing.checkPremiumStatus(app);
			waitFor(() -> Billing.mIsPremium);
			assertTrue(Billing.mIsPremium);
			// A store purchase alone sets no registration request.
			assertFalse(prefs.getBoolean("biling_show_reg_dialog", false));
		} finally {
			Store.paid = false;
		}
	}
}
