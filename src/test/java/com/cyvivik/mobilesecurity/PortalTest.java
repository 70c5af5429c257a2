/*
 * Checks what the app sends to the stub portal server. Settings are uploaded when the settings
 * screen is left. SIM change events are posted at once when online, or queued while offline and
 * sent when connectivity returns. Push commands are applied and acknowledged only when the stub
 * store reports a purchase and the device password matches. The stub servers are started before
 * each test and stopped once after the class. Store.paid is static and is set back to false after
 * every test.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cyvivik.mobilesecurity.simchange.SimChangeController;
import com.cyvivik.mobilesecurity.utils.connection.InternetConnectionReceiver;
import com.cyvivik.stubs.StubServers;
import com.cyvivik.stubs.store.Store;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("first_run", false).commit();
	}

	@After
	public void unpaid() {
		Store.paid = false;
	}

	@AfterClass
	public static void tearDown() {
		StubServers.stop();
	}

	private static List<String> received(String file) {
		List<String> list = StubServers.Portal.received(file);
		// The live list is emptied and handed back; tests then wait on its size, so they count
		// only requests made after this call.
		list.clear();
		return list;
	}

	@Test
	public void leavingSettingsUploadsThemToThePortal() throws Exception {
		List<String> settings = received("settings.php");
		prefs.edit().putBoolean("portal_enabled", true).putBoolean("remote_control_use_geoloc", true).commit();
		// Pausing and stopping the settings screen is what triggers the upload; the test waits for
		// exactly one body.
		Robolectric.buildActivity(PrefsActivity.class).setup().pause().stop();
		LicenseTest.waitFor(() -> settings.size() == 1);
		assertTrue(settings.get(0), settings.get(0).contains("<webcontrol>1</webcontrol><geolocation>1</geolocation>"));
		// An unpaid install is reported with the trial marker set and without a newuser element.
		assertTrue(settings.get(0).contains("<trial>1</trial>") && !settings.get(0).contains("<newuser>"));
	}

	@Test
	public void simChangeIsPostedAndAnOfflineEventWaitsForTheConnection() throws Exception {
		List<String> events = received("event.php");
		// Both are static: resetting them keeps an IMSI already reported or a queued post from an
		// earlier test out of this one.
		SimChangedListener.lastSentIMSI = null;
		InternetConnectionReceiver.dataToPost.clear();
		// The stored SIM differs from the subscriber ID set on the next line, so the listener sees
		// a change.
		prefs.edit().putBoolean("sim_card_change_enabled", true).putString("sim_card_last_sim", "230010000000001").commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("230010000000002");
		new SimChangedListener(app).onServiceStateChanged(new ServiceState());
		LicenseTest.waitFor(() -> events.size() == 1);
		assertTrue(events.get(0), events.get(0).contains("<simchange><time>") && events.get(0).contains("<auth><android_id>"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, simChange queues its post in dataToPost instead of sending it.
		shadowOf(cm).setActiveNetworkInfo(null);
		SimChangeController.getInstance().simChange(app);
		assertEquals(1, InternetConnectionReceiver.dataToPost.size());

		shadowOf(cm).setActiveNetworkInfo(online);
		// A connectivity broadcast carrying the online network flushes the queue: the second event
		// reaches the portal and the queue empties.
		Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, online);
		app.sendBroadcast(back);
		LicenseTest.waitFor(() -> events.size() == 2 && InternetConnectionReceiver.dataToPost.isEmpty());
		assertEquals(0, InternetConnectionReceiver.dataToPost.size());
		// A second broadcast with an empty queue must post nothing more; the 500 ms sleep lets any
		// stray post arrive before the count.
		app.sendBroadcast(back);
		Thread.sleep(500);
		assertEquals(2, events.size());
	}

	@Test
	public void pushCommandIsAcknowledgedOnlyWhenPaidAndWithTheRightPassword() throws Exception {
		List<String> acks = received("ack_command.php");
		prefs.edit().putString("pass_hash", MobileSecurityApp.getHash("1234")).commit();
		Intent push = new Intent("com.cyvivik.mobilesecurity.PUSH_RECEIVE").putExtra("com.parse.Data",
				"{\"command\":\"SIMCHANGE\",\"id\":\"77\",\"devpass\":\"1234\",\"args\":{\"notify\":\"sms\"}}");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		// While unpaid, the push leaves the notify option unset.
		assertFalse(prefs.contains(SimChangeController.DEF_PREFERENCE_KEY_SIM_CHANGE_NOTIFY_OPT));

		Store.paid = true;
		// Paid but with a wrong device password, this push (id 78) must change nothing and get no
		// acknowledgement, which the single ack with id 77 at the end confirms.
		app.sendBroadcast(new Intent(push).putExtra("com.parse.Data",
				"{\"command\":\"SIMCHANGE\",\"id\":\"78\",\"devpass\":\"4321\",\"args\":{\"notify\":\"sms\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(push);
		LicenseTest.waitFor(() -> acks.size() == 1);
		assertEquals("sms", prefs.getString(SimChangeController.DEF_PREFERENCE_KEY_SIM_CHANGE_NOTIFY_OPT, ""));
		// Waits a little longer, so that a late ack for id 78 would show up in the count.
		Thread.sleep(300);
		assertEquals(1, acks.size());
		assertTrue(acks.get(0), acks.get(0).contains("<command><type>SIMCHANGE</type>") && acks.get(0).contains("<id>77</id>"));
	}
}
