/*
 * Drives remote control through incoming SMS texts such as "TRUSTEE R LOCK secret" and through
 * portal push commands. It checks the logs written, the activities started and the replies
 * recorded by ShadowSmsManager. It covers the paid gate from Store.paid, the per-command enable
 * preferences, the white list and supervisor list files and their editor screens, and location
 * replies built from simulated positions. It also covers the wipe through the device policy
 * shadow, the command sender with its logged results, and SIM change alerts. setUp stores the hash
 * of the device password "secret" and clears the last sent SMS, so every test sees only its own
 * replies.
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
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.cyvivik.mobilesecurity.simchange.SimChangeController;
import com.cyvivik.stubs.ContactsProviderStub;
import com.cyvivik.stubs.StubServers;
import com.cyvivik.stubs.store.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

	/**
	 * Sender of every incoming SMS in these tests.
	 */
	private static final String FROM = "+15551234567";
	private Application app;
	private SharedPreferences prefs;
	private ShadowSmsManager sms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("pass_hash", MobileSecurityApp.getHash("secret")).commit();
		sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
		Store.paid = false;
	}

	@After
	public void tearDown() {
		Store.paid = false;
	}

	private void receive(String text) {
		// Sent as an ordered broadcast, like a real incoming SMS, so receivers run in priority
		// order and can stop it from going further; idling then runs their work.
		app.sendOrderedBroadcast(BlkTestKit.sms(FROM, text), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void list(String file, String... numbers) {
		// Writes the numbers through the same store class the list editors use, into the named
		// file under the app's files directory; onChanged saves them.
		RemoteControlPhoneListStore store = new RemoteControlPhoneListStore(new File(app.getFilesDir(), file).toString());
		for (String number : numbers)
			store.addRecord(number, "");
		store.onChanged();
	}

	private boolean logged(LogsInfo.ENUM_LOGS_INFO_TYPE type) {
		return BlkTestKit.log(app, type) != null;
	}

	/** The text of the last SMS sent, waiting for answers sent from a timer thread. */
	private String sent() throws InterruptedException {
		// Replies may be sent from a timer thread, so this polls up to 50 × 100 ms = 5 s and
		// returns null if nothing was sent.
		for (int i = 0; i < 50 && sms.getLastSentTextMessageParams() == null; i++)
			Thread.sleep(100);
		return sms.getLastSentTextMessageParams() == null ? null : sms.getLastSentTextMessageParams().getText();
	}

	@Test
	public void smsLockIsRefusedUnpaidAndLocksAndAnswersWhenPaid() throws Exception {
		// A block type is set as well, so that the check below can show a command SMS is not
		// logged as a blocked message.
		prefs.edit().putBoolean("remote_control_allow_lock", true).putString("blocker_in_block_type", "2").commit();
		receive("TRUSTEE R LOCK secret");
		// Unpaid, the command is only logged as premium expired: no lock screen and no reply.
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PREMIUM_EXPIRED));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(sent());

		Store.paid = true;
		// With a supervisor listed, the reply goes to that number (formatted) rather than back to
		// the sender, and a log names the sender.
		list("remctrl-sv.dat", "+15550000002");
		receive("TRUSTEE R LOCK secret");
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue(prefs.getBoolean("remote_control_phone_locked", false));
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_LOCKED));
		assertTrue(BlkTestKit.log(app, LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOC_ANSWER_TO_FROM).contains(FROM));
		assertEquals("TRUSTEE A TEXT LOCK OK", sent());
		assertEquals(PhoneNumberUtils.formatNumber("+15550000002"), sms.getLastSentTextMessageParams().getDestinationAddress());
		assertNull("a command is swallowed", BlkTestKit.log(app, LogsInfo.ENUM_LOGS_INFO_TYPE.BLOCK_IN_SMS_BLOCKED));
		receive("TRUSTEE R SCREAM secret");
		// SCREAM starts an activity with EXTRA_SCREAM set.
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("EXTRA_SCREAM", false));
	}

	@Test
	public void commandsAreRefusedAndLogged() throws Exception {
		// Refusals are logged in order of checking: no password typed, wrong password, then, once
		// paid, each command whose enable preference is off.
		receive("TRUSTEE R LOCK");
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_NO_PASS_TYPED));
		receive("MOBSEC R LOCK guess");
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_WRONG_PASS));
		Store.paid = true;
		receive("TRUSTEE R LOCK secret");
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOCK_DISABLED));
		receive("TRUSTEE R LOCATION secret");
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_LOC_DISABLED));
		receive("TRUSTEE R WIPE secret");
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_WIPE_ADMIN_DISABLED));

		prefs.edit().putBoolean("remote_control_allow_lock", true).commit();
		// A white list that lacks the sender blocks the command and logs the sender's number.
		list("remctrl-wl.dat", "+15550000009");
		receive("TRUSTEE R LOCK secret");
		assertTrue(BlkTestKit.log(app, LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PHONE_NOT_IN_WHITE_LIST).contains(FROM));
		assertNull(shadowOf(app).getNextStartedActivity());
		list("remctrl-wl.dat", "+15550000009", FROM); // stored formatted, the sender comes raw
		receive("TRUSTEE R LOCK secret");
		// The sender now matches although the stored entry is formatted.
		assertNotNull(shadowOf(app).getNextStartedActivity());

		prefs.edit().remove("pass_hash").commit();
		receive("TRUSTEE R LOCK secret");
		// Without a stored password hash, a command is refused as using no password.
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_RECEIVED_NO_PASS_USED));
	}

	/**
	 * Grants both location permissions, enables the GPS and network providers and turns on
	 * geolocation for remote control.
	 */
	private void locate() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		prefs.edit().putBoolean("remote_control_use_geoloc", true).commit();
	}

	/**
	 * Reports the same position from GPS and then from the network, and idles so location
	 * listeners run.
	 */
	private void fix() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location loc = new Location(provider);
			loc.setLatitude(50.5);
			loc.setLongitude(14.25);
			loc.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(loc);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paidLocationAnswersThePositionAndWipeAnswersThenWipes() throws Exception {
		Store.paid = true;
		locate();
		receive("TRUSTEE R URL LOCATION secret");
		fix();
		// The reply carries the GPS position as a maps link with the coordinates passed to fix().
		assertEquals("TRUSTEE A URL LOCATION GPS NOW http://maps.google.com/maps?q=50.5+14.25", sent());

		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// With the app's device admin active, SDWIPE first answers and then calls wipe exactly
		// once.
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdminChangeReceiver.class));
		receive("TRUSTEE R SDWIPE secret");
		assertEquals("TRUSTEE A TEXT SDWIPE OK", sent());
		assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
	}

	@Test
	public void aSecondLocationRequestOnTheSameObjectReportsItsOwnFix() throws Exception {
		locate();
		// A thread-safe list, because the callback may add to it off the test thread while the
		// test polls it.
		List<String> got = new java.util.concurrent.CopyOnWriteArrayList<>();
		PhoneLocation.LocationResult result = new PhoneLocation.LocationResult() {
			@Override
			public void gotLocation(String provider, boolean current, Location loc) {
				got.add(provider + " " + current + " " + loc.getLatitude());
			}
		};
		PhoneLocation location = new PhoneLocation();
		assertTrue(location.getLocation(app, result, true, true, false, 1000, 1000));
		fix();
		LicenseTest.waitFor(() -> got.size() == 1);
		assertEquals("gps true 50.5", got.get(0));

		// The same PhoneLocation object is asked again and must report the new network position,
		// not repeat the first GPS result.
		assertTrue(location.getLocation(app, result, true, true, false, 1000, 1000));
		Location moved = new Location(LocationManager.NETWORK_PROVIDER);
		moved.setLatitude(48.75);
		moved.setLongitude(16.5);
		moved.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
		LicenseTest.waitFor(() -> got.size() == 2);
		assertEquals("network true 48.75", got.get(1));
	}

	@Test
	public void listEditorsAddByHandOrFromContactsRefuseDuplicatesAndRemove() throws Exception {
		// Registers one contact; the picker result below points at phone row "1", which adds
		// Carol.
		ContactsProviderStub.register().add("carol", "Carol", "+15550000003");
		PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		assertEquals(RemoteControlWhiteListEditor.class.getName(),
				settings.findPreference("remote_control_whitelist_editor").getIntent().getComponent().getClassName());
		assertEquals(RemoteControlSupervisorsEditor.class.getName(),
				settings.findPreference("remote_control_supervisors_editor").getIntent().getComponent().getClassName());
		RemoteControlWhiteListEditor wl = Robolectric.buildActivity(RemoteControlWhiteListEditor.class).setup().get();
		File file = new File(app.getFilesDir(), "remctrl-wl.dat");

		// The manual editor is opened for a result. Returning a phone with the name "Ann" adds one
		// row, and the file holds the formatted number.
		wl.onOptionsItemSelected(new ActionMenuItem(wl, 0, R.id.menu_remote_control_lists_add_item_manually, 0, 0, ""));
		Intent manual = shadowOf(wl).getNextStartedActivityForResult().intent;
		assertEquals(RemoteControlManualPhoneNumberEditor.class.getName(), manual.getComponent().getClassName());
		shadowOf(wl).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("phone", FROM).putExtra("contact", "Ann"));
		assertEquals(1, wl.getListAdapter().getCount());
		// The raw and formatted numbers differ, so finding the formatted form in the file shows
		// the number was formatted before saving.
		assertFalse(FROM.equals(PhoneNumberUtils.formatNumber(FROM)));
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains(PhoneNumberUtils.formatNumber(FROM)));

		// The same number written with spaces and brackets counts as a duplicate: an
		// already-exists message appears and the row count stays at 1.
		shadowOf(wl).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("phone", "+1 (555) 123-4567"));
		assertEquals(app.getString(R.string.toast_remote_control_lists_add_already_exists),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, wl.getListAdapter().getCount());

		wl.onOptionsItemSelected(new ActionMenuItem(wl, 0, R.id.menu_remote_control_lists_add_item_contacts, 0, 0, ""));
		Intent pick = shadowOf(wl).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(wl).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
		assertEquals(2, wl.getListAdapter().getCount());

		// Removes row 0 and confirms it. The file afterwards keeps Carol and loses Ann, so row 0
		// was Ann.
		wl.getListAdapter().getView(0, null, wl.getListView()).findViewById(R.id.remote_control_white_list_remove).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, wl.getListAdapter().getCount());
		String saved = new String(Files.readAllBytes(file.toPath()));
		assertTrue(saved, saved.contains("Carol") && !saved.contains("Ann"));

		RemoteControlSupervisorsEditor sv = Robolectric.buildActivity(RemoteControlSupervisorsEditor.class).setup().get();
		// Adding through the supervisors editor creates its own list file.
		sv.doAddItemToList("+15550000002", "");
		assertTrue(new File(app.getFilesDir(), "remctrl-sv.dat").exists());
	}

	@Test
	public void manualEditorNeedsANumberAndSendsTheNameOnlyWhenTyped() {
		RemoteControlManualPhoneNumberEditor ed = Robolectric.buildActivity(RemoteControlManualPhoneNumberEditor.class).setup().get();
		MenuBuilder menu = new MenuBuilder(ed);
		ed.onCreateOptionsMenu(menu);
		// With no number typed, the save item is disabled and selecting it anyway leaves the
		// editor open.
		assertFalse(menu.findItem(R.id.menu_remote_control_manual_phone_number_editor_save).isEnabled());
		ed.onOptionsItemSelected(menu.findItem(R.id.menu_remote_control_manual_phone_number_editor_save));
		assertFalse(ed.isFinishing());

		((EditText) ed.findViewById(R.id.editText_remote_control_manual_phone_number_editor_phone)).setText("+15550000004");
		assertTrue(menu.findItem(R.id.menu_remote_control_manual_phone_number_editor_save).isEnabled());
		ed.onOptionsItemSelected(menu.findItem(R.id.menu_remote_control_manual_phone_number_editor_save));
		assertEquals("+15550000004", shadowOf(ed).getResultIntent().getStringExtra("phone"));
		// No name was typed, so the result has no contact extra at all.
		assertFalse(shadowOf(ed).getResultIntent().hasExtra("contact"));
	}

	@Test
	public void commandSenderSendsTheCommandAndLogsItsResultOnceWithoutThePassword() throws Exception {
		Intent open = Robolectric.buildActivity(PrefsActivity.class).setup().get().findPreference("remote_control_command_sender").getIntent();
		assertEquals(RemoteControlCommandSender.class.getName(), open.getComponent().getClassName());
		RemoteControlCommandSender sender = Robolectric.buildActivity(RemoteControlCommandSender.class, open).setup().get();
		MenuBuilder menu = new MenuBuilder(sender);
		sender.onCreateOptionsMenu(menu);
		((EditText) sender.findViewById(R.id.editText_remote_control_command_sender_recipient)).setText("+15550000005");
		EditText password = (EditText) sender.findViewById(R.id.editText_remote_control_command_sender_password);
		// Four characters is the shortest password the sender accepts: "abc" keeps send disabled
		// and "abcd" enables it.
		password.setText("abc");
		assertFalse(menu.findItem(R.id.menu_remote_control_command_sender_send).isEnabled());
		password.setText("abcd");
		assertTrue(menu.findItem(R.id.menu_remote_control_command_sender_send).isEnabled());
		((Spinner) sender.findViewById(R.id.spinner_remote_control_command_sender_command)).setSelection(1);
		sender.onOptionsItemSelected(menu.findItem(R.id.menu_remote_control_command_sender_send));
		assertEquals("TRUSTEE R TEXT LOCK abcd", sent());
		assertTrue(sender.isFinishing());

		// Sending the SMS's sent intent with RESULT_OK stands for the radio's send report; a
		// second request then goes through RemoteControlOperator directly.
		sms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		new RemoteControlOperator().request("+15550000006", "abcd", "location", "json");
		sms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logs = BlkTestKit.logs(app, LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_REQUEST_SEND);
		// The first entry is the later JSON LOCATION request: it must name the command, leave out
		// the password and carry the send-ok text.
		assertEquals("each send logs its own result once", 2, logs.size());
		assertTrue(logs.get(0), logs.get(0).contains("TRUSTEE R JSON LOCATION") && !logs.get(0).contains("abcd"));
		assertTrue(logs.get(0), logs.get(0).contains(app.getString(R.string.toast_remote_control_command_send_ok)));
		assertEquals(app.getString(R.string.toast_remote_control_command_send_ok), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Delivers a portal push as the app's receive broadcast, with the JSON in the com.parse.Data
	 * extra, and idles the looper.
	 */
	private void push(String json) {
		app.sendBroadcast(new Intent("com.cyvivik.mobilesecurity.PUSH_RECEIVE").putExtra("com.parse.Data", json));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 100 × 100 ms = 10 s for an ack_command.php body with the given command type;
	 * null when none arrives.
	 */
	private String ack(String type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String body : StubServers.Portal.received("ack_command.php"))
				if (body.contains("<type>" + type + "</type>"))
					return body;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void pushCommandsRunWhenPaidAndAreAcknowledgedToThePortal() throws Exception {
		StubServers.start();
		StubServers.Portal.received("ack_command.php").clear();
		prefs.edit().putBoolean("remote_control_allow_lock", true).commit();
		push("{\"command\":\"LOCK\",\"id\":\"7\",\"devpass\":\"secret\"}");
		// Unpaid, even a correct push LOCK is only logged as premium expired.
		assertTrue(logged(LogsInfo.ENUM_LOGS_INFO_TYPE.REMOTE_CONTROL_COMMAND_PREMIUM_EXPIRED));
		assertNull(shadowOf(app).getNextStartedActivity());

		Store.paid = true;
		push("{\"command\":\"LOCK\",\"id\":\"7\",\"devpass\":\"secret\"}");
		assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		String lock = ack("LOCK");
		// Status 0 and the push's id are echoed in the acknowledgement.
		assertTrue(lock, lock.contains("<status>0</status>") && lock.contains("<id>7</id>"));

		locate();
		push("{\"command\":\"LOCATION\",\"id\":\"8\",\"devpass\":\"secret\"}");
		fix();
		String where = ack("LOCATION");
		assertTrue(where, where.contains("<status>0</status>") && where.contains("<lat>50.5</lat>") && where.contains("<method>gps</method>"));

		prefs.edit().putBoolean("sim_card_change_enabled", true).commit();
		// The off argument switches SIM watching off before the command is acknowledged.
		push("{\"command\":\"SIMCHANGE\",\"id\":\"9\",\"devpass\":\"secret\",\"args\":{\"off\":\"1\"}}");
		assertFalse(prefs.getBoolean("sim_card_change_enabled", true));
		assertTrue(ack("SIMCHANGE").contains("<status>0</status>"));
	}

	@Test
	public void eachForeignSimIsReported() throws Exception {
		StubServers.start();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		prefs.edit().putBoolean("sim_card_change_enabled", true).putString("sim_card_last_sim", "SIM-A")
				.putString("sim_card_supervisor_number", "+15550000007").commit();
		// Reset so that no IMSI reported by an earlier test suppresses these reports.
		SimChangedListener.lastSentIMSI = null;
		// Two different foreign SIMs in a row must each produce an SMS, not only the first.
		for (String sim : new String[] { "SIM-B", "SIM-C" }) {
			sms.clearLastSentTextMessageParams();
			shadowOf(tm).setSubscriberId(sim);
			new SimChangedListener(app).onServiceStateChanged(new ServiceState());
			assertNotNull(sim, sent());
		}
	}

	@Test
	public void simChangeAlertsTheSupervisorUntilSwitchedOff() throws Exception {
		StubServers.start();
		StubServers.Portal.received("event.php").clear();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// watching was on with SIM-A when the phone was switched off; it starts with SIM-B
		prefs.edit().putBoolean("sim_card_change_enabled", true).putString("sim_card_last_sim", "SIM-A")
				.putString("sim_card_supervisor_number", "+15550000007").commit();
		SimChangedListener.lastSentIMSI = null;
		shadowOf(tm).setSubscriberId("SIM-B");
		// Boot and SIM-state broadcasts re-arm watching, and the stored reference stays SIM-A
		// instead of taking SIM-B.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("re-arming keeps the reference", "SIM-A", prefs.getString("sim_card_last_sim", ""));
		// A service-state change makes the listener compare SIMs: the alert SMS goes to the
		// supervisor and an event reaches the portal.
		shadowOf(tm).setServiceState(new ServiceState());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sent().startsWith("Alert:  Sim has been changed"));
		assertEquals("+15550000007", sms.getLastSentTextMessageParams().getDestinationAddress());
		for (int i = 0; i < 100 && StubServers.Portal.received("event.php").isEmpty(); i++)
			Thread.sleep(100);
		assertFalse(StubServers.Portal.received("event.php").isEmpty());

		// After watching stops, a new SIM sends nothing; starting it again stores the SIM in use
		// as the new reference.
		SimChangeController.getInstance().stopSIMChangeWatching(app);
		sms.clearLastSentTextMessageParams();
		shadowOf(tm).setSubscriberId("SIM-C");
		shadowOf(tm).setServiceState(new ServiceState());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(sms.getLastSentTextMessageParams());
		SimChangeController.getInstance().startSIMChangeWatching(app);
		assertEquals("switching on takes the SIM in use", "SIM-C", prefs.getString("sim_card_last_sim", ""));
	}
}
