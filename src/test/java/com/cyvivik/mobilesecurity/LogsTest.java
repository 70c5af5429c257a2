/*
 * Robolectric tests for the logs list and for the help, about and support screens. Log entries are
 * written both through LogsDbHelper directly and through MobileSecurityApp.logMessage.
 * LogsActivity is then expected to list them newest first, filter them by group through its
 * spinner, and clear either the shown group or all of them. Because the filtered query answers
 * asynchronously, every count is read through the polling helper shown.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MobileSecurityApp.lastPauseTimeSet();
	}

	/** The group filter runs its query on a worker thread and answers on the main looper. */
	private int shown(LogsActivity a, int count) throws InterruptedException {
		ListView list = (ListView) a.findViewById(R.id.listView_log_list);
		// Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round so
		// that posted results reach the list. It returns the final count even if that never
		// matched, so the caller's assertion reports the real number. If no adapter was ever set,
		// the last line throws.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getAdapter().getCount();
	}

	/**
	 * Returns the text of the TextView with the given id inside a row or view.
	 */
	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void entriesAreListedNewestFirstFilteredAndCleared() throws Exception {
		// Two labelled rows for an SMS entry. It gets the fixed timestamp 1000 and is expected
		// below the entry added through logMessage.
		LogsVars sms = new LogsVars();
		sms.addRow("logs_row_sms_from", "+420111");
		sms.addRow("logs_row_message", "hello");
		LogsDbHelper db = new LogsDbHelper(app).open();
		db.addLog(1000L, LogsInfo.ENUM_LOGS_INFO_GROUP.BLOCK_IN, LogsInfo.ENUM_LOGS_INFO_TYPE.BLOCK_IN_SMS_BLOCKED, sms);
		db.close();
		LogsVars url = new LogsVars();
		// An inline value goes into the note text ("Blocked page " plus the URL) instead of an
		// extra row, so this entry hides its additional-row layouts.
		url.addInline("url", "http://bad.example/");
		MobileSecurityApp.logMessage(app, LogsInfo.ENUM_LOGS_INFO_GROUP.SAFE_BROWSER,
				LogsInfo.ENUM_LOGS_INFO_TYPE.SAFE_BROSER_BLOCKED_URL, url);

		LogsActivity a = Robolectric.buildActivity(LogsActivity.class).setup().get();
		assertEquals(2, shown(a, 2));
		ListView list = (ListView) a.findViewById(R.id.listView_log_list);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("Safe browser", text(newest, R.id.logs_row_general_zone_value));
		assertEquals("Blocked page http://bad.example/", text(newest, R.id.logs_row_general_note_value));
		assertEquals(View.GONE, newest.findViewById(R.id.logs_row_general_adrow1_layout).getVisibility());
		View older = list.getAdapter().getView(1, null, list);
		// addRow entries fill the additional rows in order: the label comes from the string
		// resource of the given key, the value is shown as given. Only two rows were added, so the
		// third row is hidden.
		assertEquals("SMS blocked", text(older, R.id.logs_row_general_note_value));
		assertEquals(app.getString(R.string.logs_row_sms_from), text(older, R.id.logs_row_general_adrow1_label));
		assertEquals("hello", text(older, R.id.logs_row_general_adrow2_value));
		assertEquals(View.GONE, older.findViewById(R.id.logs_row_general_adrow3_layout).getVisibility());

		Spinner groups = (Spinner) a.findViewById(R.id.spinner_logs_filter);
		groups.setSelection(7); // parental control: nothing there
		// An empty result shows the no-item text. It is hidden again as soon as the group has an
		// entry.
		assertEquals(0, shown(a, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.textView_logs_no_item).getVisibility());
		groups.setSelection(2); // incoming blocker
		assertEquals(1, shown(a, 1));
		assertEquals(View.GONE, a.findViewById(R.id.textView_logs_no_item).getVisibility());

		// The neutral button clears only the selected group and restarts the screen by finishing
		// and starting itself. The new instance is built from that restart intent and still shows
		// one entry.
		a.onOptionsItemSelected(new ActionMenuItem(a, 0, R.id.menu_logs_clear, 0, 0, ""));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("refresh restarts the screen", a.isFinishing());
		Intent again = shadowOf(a).getNextStartedActivity();
		a = Robolectric.buildActivity(LogsActivity.class, again).setup().get();
		assertEquals("only the shown group is cleared", 1, shown(a, 1));

		a.onOptionsItemSelected(new ActionMenuItem(a, 0, R.id.menu_logs_clear, 0, 0, ""));
		// The positive button clears every group, so a fresh screen lists nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a = Robolectric.buildActivity(LogsActivity.class).setup().get();
		assertEquals(0, shown(a, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.textView_logs_no_item).getVisibility());
	}

	@Test
	public void helpShowsItsTextOrNoHelpFound() {
		// An EXTRA_HELP_ID string resource is shown as the help text. Without the extra, the
		// no_help_found text appears.
		Intent i = new Intent(app, HelpActivity.class).putExtra(HelpActivity.EXTRA_HELP_ID, R.string.help_remote_control);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
		String shown = ((TextView) help.findViewById(R.id.help_data)).getText().toString();
		assertTrue(shown, shown.startsWith("Remote commands are SMS"));
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(app.getString(R.string.no_help_found), ((TextView) help.findViewById(R.id.help_data)).getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndSupportStartsMailAndWeb() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label is the app_version string followed by " 1.0".
		assertEquals(app.getString(R.string.app_version) + " 1.0", text(about.getWindow().getDecorView(), R.id.labelAboutVersion));
		assertEquals(app.getString(R.string.app_link), text(about.getWindow().getDecorView(), R.id.labelAboutAppLink));

		SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
		// The mail button starts a chooser that wraps a SENDTO intent with a mailto: address. The
		// call button opens company_link as a view intent.
		support.findViewById(R.id.support_mail).performClick();
		Intent chooser = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
		support.findViewById(R.id.support_call).performClick();
		Intent web = shadowOf(support).getNextStartedActivity();
		assertEquals(app.getString(R.string.company_link), web.getDataString());
	}
}
