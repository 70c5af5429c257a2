/*
 * Tests of the call and SMS blocker. Numbers are written to the blocker database through its data
 * source, while the block mode and the per-list voice and SMS options go into the default shared
 * preferences. TPBlocker.blockNow is asked directly whether a number is blocked, and broadcast
 * tests check that blocked calls and SMS are logged in the table BlkTestKit reads. Further tests
 * drive the settings screens, the number list screen (add, duplicate, move between lists, remove),
 * the contact picker and the manual entry screen. setUp registers a contacts stub whose two
 * contacts supply names and separate contacts from unknown numbers.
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.cyvivik.stubs.ContactsProviderStub;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockerTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// 333 serves as "a contact" in the mode 1 checks, and 222 is shown by name in the list
		// test.
		ContactsProviderStub contacts = ContactsProviderStub.register();
		contacts.add("bob", "Bob", "333");
		contacts.add("alice", "Alice", "222");
	}

	/**
	 * List 1 is the blacklist and list 3 the whitelist, as blacklist() and the whitelist intent
	 * below show. addNumber takes an adapter, so a throwaway one over an empty list is passed.
	 */
	private void add(int listId, String number) {
		BlockerDataBaseDataSource ds = new BlockerDataBaseDataSource(app);
		ds.open();
		ds.addNumber(new TableNumber(listId, number, 1, 1, 1), new BlockerNumbersListAdapter(app, new ArrayList<TableNumber>()));
		ds.close();
	}

	/**
	 * Writes the block type and the voice options of the blacklist, the whitelist and unknown
	 * numbers.
	 */
	private void mode(String type, boolean black, boolean white, boolean unknown) {
		prefs.edit().putString("blocker_in_block_type", type).putBoolean("blocker_in_blacklist_voice", black)
				.putBoolean("blocker_in_whitelist_voice", white).putBoolean("blocker_in_unknown_voice", unknown).commit();
	}

	private boolean blocks(String number) {
		// Asks for a decision on a voice event for this number.
		return TPBlocker.blockNow(app, 1, "voice", number);
	}

	@Test
	public void ringingBlacklistedCallIsEndedAndLoggedWithItsNumber() {
		mode("4", true, false, false);
		add(1, "+42077*");
		// Two ringing broadcasts; only the second matches "+42077*".
		for (String number : new String[] { "+420600000001", "+420777123456" })
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
					.putExtra("incoming_number", number));
		shadowOf(Looper.getMainLooper()).idle();
		// log returns the newest entry; if nothing was logged it is null, and the next line fails
		// with an exception.
		String logged = BlkTestKit.log(app, LogsInfo.ENUM_LOGS_INFO_TYPE.BLOCK_IN_CALL_BLOCKED);
		assertTrue(logged, logged.contains("+420777123456"));
		assertFalse(logged.contains("+420600000001"));
	}

	@Test
	public void eachBlockTypeDecides() {
		add(1, "111");
		add(1, "+42077*");
		add(3, "222");
		add(3, "444");
		assertFalse("a null number is never blocked", blocks(null));
		// Mode "0" blocks nothing, even a blacklisted number with every option on.
		mode("0", true, true, true);
		assertFalse(blocks("111"));
		// Mode "2" blocks even an unlisted number with every option off.
		mode("2", false, false, false);
		assertTrue(blocks("999"));
		// Mode "4" blocks blacklist matches and leaves other numbers alone.
		mode("4", true, true, true);
		assertTrue(blocks("111"));
		assertTrue("* after the first character is a wildcard", blocks("+420777000"));
		assertFalse(blocks("999"));
		mode("4", false, true, true);
		assertFalse("the voice option of the blacklist is off", blocks("111"));
		// Mode "8" blocks everything except whitelisted numbers.
		mode("8", true, true, true);
		assertFalse(blocks("222"));
		assertTrue(blocks("999"));
		mode("8", true, false, true);
		assertTrue("whitelist option off blocks all", blocks("222"));
		// Mode "1" blocks blacklisted and unknown numbers, but not contacts or whitelisted
		// numbers.
		mode("1", true, true, true);
		assertTrue(blocks("111"));
		assertTrue("unknown number", blocks("999"));
		assertFalse("a contact", blocks("333"));
		assertFalse("an unknown but whitelisted number", blocks("444"));
		mode("1", true, true, false);
		// With the unknown-number voice option off, an unknown number passes.
		assertFalse(blocks("999"));
	}

	@Test
	public void blacklistedSmsIsAbortedAndLoggedWithSenderAndText() {
		// Only the voice option of the blacklist is on; its SMS option is unset.
		prefs.edit().putString("blocker_in_block_type", "4").putBoolean("blocker_in_blacklist_voice", true).commit();
		add(1, "+42077*");
		// An ordered broadcast, so the receiver is able to abort it; BlkTestKit.sms builds a real
		// PDU for the sender.
		app.sendOrderedBroadcast(BlkTestKit.sms("+420777123456", "Cheap offer"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("the sms option is off", BlkTestKit.log(app, LogsInfo.ENUM_LOGS_INFO_TYPE.BLOCK_IN_SMS_BLOCKED));

		// With the SMS option on, the same message is logged with its sender and text.
		prefs.edit().putBoolean("blocker_in_blacklist_sms", true).commit();
		app.sendOrderedBroadcast(BlkTestKit.sms("+420777123456", "Cheap offer"), null);
		shadowOf(Looper.getMainLooper()).idle();
		String logged = BlkTestKit.log(app, LogsInfo.ENUM_LOGS_INFO_TYPE.BLOCK_IN_SMS_BLOCKED);
		assertTrue(logged, logged.contains("+420777123456") && logged.contains("Cheap offer"));
	}

	@Test
	public void settingsShowModeEnableCategoriesAndOpenTheLists() {
		BlockerInActivity in = Robolectric.buildActivity(BlockerInActivity.class).setup().get();
		ListPreference type = (ListPreference) in.findPreference("blocker_in_block_type");
		// The default mode is "1", and its summary starts with the mode name followed by the
		// shared summary text.
		assertEquals("1", type.getValue());
		assertEquals("Mode: Blacklist and unknown numbers. " + app.getString(R.string.blocker_blocking_mode_in_sum),
				type.getSummary().toString());
		// The listener itself applies the category states for mode "8", as the asserts after it
		// show.
		assertTrue(type.getOnPreferenceChangeListener().onPreferenceChange(type, "8"));
		// a category reports itself disabled; its entries follow its state
		assertFalse(in.findPreference("blocker_in_blacklist_list").isEnabled());
		assertTrue(in.findPreference("blocker_in_whitelist_list").isEnabled());
		assertFalse(in.findPreference("blocker_in_unknown_voice").isEnabled());
		Intent white = in.findPreference("blocker_in_whitelist_list").getIntent();
		assertEquals(BlockerNumbersList.class.getName(), white.getComponent().getClassName());
		// The whitelist screen is opened with list id "3".
		assertEquals("3", white.getStringExtra("blocker_list_id"));

		BlockerOutActivity out = Robolectric.buildActivity(BlockerOutActivity.class).setup().get();
		assertEquals("1", ((ListPreference) out.findPreference("blocker_out_block_type")).getValue());
	}

	private BlockerNumbersList blacklist() {
		// Opens the number list screen for list 1, named black_list, in direction "1".
		Intent in = new Intent(app, BlockerNumbersList.class).putExtra("blocker_list_direction", "1")
				.putExtra("blocker_list_id", "1").putExtra("blocker_list_name", "black_list");
		return Robolectric.buildActivity(BlockerNumbersList.class, in).setup().get();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void listAddsRefusesDuplicateMovesFromOtherListAndRemoves() {
		// 333 goes into the whitelist first, so adding it to the blacklist finds it there.
		add(3, "333");
		BlockerNumbersList list = blacklist();
		list.onOptionsItemSelected(new ActionMenuItem(list, 0, R.id.menu_blocker_lists_add_item_manually, 0, 0, ""));
		// The menu starts the manual entry screen for a result; receiveResult then feeds numbers
		// back as if they had been typed.
		Intent manual = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(BlockerNumbersListAddManual.class.getName(), manual.getComponent().getClassName());
		shadowOf(list).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("phone", "222"));
		ListAdapter rows = list.getListAdapter();
		assertEquals(1, rows.getCount());
		View row = rows.getView(0, null, list.getListView());
		// The row shows the matching contact's name for 222.
		assertEquals("Alice", ((TextView) row.findViewById(R.id.blocker_numbers_listview_contact)).getText().toString());

		// a spaced number is compared as the store keeps it, without its spaces
		shadowOf(list).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("phone", "2 22"));
		assertEquals(app.getString(R.string.toast_remote_control_lists_add_already_exists), message());
		assertEquals(1, rows.getCount());

		// "33 3" becomes 333, which is in the whitelist, so a dialog offers to move it; confirming
		// does the move.
		shadowOf(list).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("phone", "33 3"));
		assertEquals(String.format(app.getString(R.string.blocker_number_list_add_wl_list_contains), "333"), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.getCount());
		BlockerDataBaseDataSource ds = new BlockerDataBaseDataSource(app);
		ds.open();
		assertFalse("moved out of the whitelist", ds.isInList("333", "white_list", 1));
		ds.close();

		// Row 0 is 222; its remove button asks for confirmation, naming the number.
		rows.getView(0, null, list.getListView()).findViewById(R.id.blocker_numbers_listview_remove).performClick();
		assertEquals(String.format(app.getString(R.string.alert_remote_control_lists_remove_item), "222"), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows.getCount());
		assertEquals("333", ((TableNumber) rows.getItem(0)).getNumber());
	}

	@Test
	public void pickedContactsAreAllAdded() {
		BlockerListPickerActivity picker = Robolectric.buildActivity(BlockerListPickerActivity.class).setup().get();
		ListView lv = picker.getListView();
		// The picker lists contacts sorted by name, so the first row is Alice.
		TextView first = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.blocker_contact_name);
		assertEquals("names, sorted", "Alice", first.getText().toString());
		for (int i = 0; i < 2; i++)
			lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		picker.findViewById(R.id.blocker_btn_save).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		// The numbers of the clicked rows come back joined with ";" in row order.
		assertEquals("222;333", picked.getStringExtra(BlockerListPickerActivity.EXTRA_PICKED_CONTACTS));

		BlockerNumbersList list = blacklist();
		list.onOptionsItemSelected(new ActionMenuItem(list, 0, R.id.menu_blocker_lists_add_item_contacts, 0, 0, ""));
		// The picked numbers go through the add-from-contacts path, and each one becomes a row.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertEquals(2, list.getListAdapter().getCount());
	}

	@Test
	public void manualNumberIsReturnedAndAnEmptyOneRefused() {
		BlockerNumbersListAddManual add = Robolectric.buildActivity(BlockerNumbersListAddManual.class).setup().get();
		// The save button id is used as a menu item, the way the screen receives it.
		ActionMenuItem save = new ActionMenuItem(add, 0, R.id.blocker_btn_save, 0, 0, "");
		((EditText) add.findViewById(R.id.editText_blocker_list_add_number)).setText("   ");
		add.onOptionsItemSelected(save);
		// A whitespace-only number is refused and the screen stays open.
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.editText_blocker_list_add_number)).setText("+420*");
		add.onOptionsItemSelected(save);
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The number is returned unchanged, with its wildcard, under "phone".
		assertEquals("+420*", shadowOf(add).getResultIntent().getStringExtra("phone"));
	}
}
