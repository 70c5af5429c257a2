/*
 * Drives the antivirus home screen under Robolectric in both billing states, chosen by the static
 * Store.paid flag before the activity is built. Rows are read through the list's adapter and then
 * clicked. Each click is checked against the shadows' queues of started activities and services,
 * or against the latest purchase dialog.
 */
package com.cyvivik.mobilesecurity.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.cyvivik.mobilesecurity.HelpActivity;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.stubs.store.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntivirusGeneralTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Store.paid is static and outlives the test, so it is reset here; otherwise the paid test
		// would leave later tests in the paid state.
		Store.paid = false;
	}

	/**
	 * Reads each action row's label through the adapter, starting at position 1 because position 0
	 * holds no action; positions 1 to 6 are also the click positions used below.
	 */
	private static List<String> labels(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 1; i < a.getCount(); i++)
			out.add(((TextView) a.getView(i, null, lv).findViewById(R.id.antivirus_general_action_item_label)).getText().toString());
		return out;
	}

	/**
	 * A row counts as premium-marked when its first child's last child is an ImageView, so this
	 * check is tied to how the row layout is nested.
	 */
	private static boolean marked(ListView lv, int row) {
		ViewGroup root = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(row, null, lv)).getChildAt(0);
		return root.getChildAt(root.getChildCount() - 1) instanceof ImageView;
	}

	@Test
	public void unpaidHomeListsEnabledActionsAndAsksToBuyTheScans() {
		// setup() takes the activity through create, start and resume, so the list is filled
		// before it is read.
		AntivirusGeneral home = Robolectric.buildActivity(AntivirusGeneral.class).setup().get();
		ListView lv = home.getListView();
		// scan_user and scan_scheduler are disabled by their enabler
		assertEquals(List.of("Full scan", "Scan apps", "Scan memory cards", "Update virus database", "Scan results", "Settings"), labels(lv));
		// unpaid, the three scans get the premium-marked row
		for (int row = 1; row <= 6; row++)
			assertEquals(row <= 3, marked(lv, row));
		assertEquals(View.GONE, home.findViewById(R.id.antivirus_general_header_update).getVisibility());

		// getNextStartedActivity removes what it returns, so each locked row is shown to open the
		// purchase dialog and start nothing.
		for (int row = 1; row <= 3; row++) {
			shadowOf(lv).performItemClick(row);
			assertEquals(app.getString(R.string.billingPurchaseTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals(null, shadowOf(home).getNextStartedActivity());
		}

		shadowOf(app).clearStartedServices(); // the daemon's start, from the application's
		shadowOf(lv).performItemClick(4);
		// Row 4 opens no screen: it starts the daemon with upd_manual_request set.
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(MobileSecurityDaemon.class.getName(), update.getComponent().getClassName());
		assertTrue(update.getBooleanExtra("upd_manual_request", false));
		shadowOf(lv).performItemClick(5);
		assertEquals(AntivirusCemeteryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(lv).performItemClick(6);
		assertEquals(AntivirusPrefsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A hand-built menu item with the help id goes straight to onOptionsItemSelected, so no
		// menu is inflated.
		home.onOptionsItemSelected(new ActionMenuItem(home, 0, R.id.menu_antivirus_help, 0, 0, ""));
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(R.string.help_antivirus, help.getIntExtra("string_help_id", 0));
	}

	@Test
	public void paidHomeStartsTheScansAndShowsTheLastUpdate() {
		Store.paid = true;
		// Stored in milliseconds; the header below is expected to show it as day/month/year
		// hour:minute after the last-update label, ending in a period.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong("antivirus_update_last_check", new java.util.GregorianCalendar(2026, 0, 2, 3, 4).getTimeInMillis()).commit();
		AntivirusGeneral home = Robolectric.buildActivity(AntivirusGeneral.class).setup().get();
		TextView header = (TextView) home.findViewById(R.id.antivirus_general_header_update);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals(app.getString(R.string.antivirus_general_last_upd) + "02/01/2026 03:04.", header.getText().toString());

		assertEquals(false, marked(home.getListView(), 1));
		String[] types = { "scan_whole", "scan_app", "scan_ext" };
		for (int row = 1; row <= 3; row++) {
			shadowOf(home.getListView()).performItemClick(row);
			Intent scan = shadowOf(home).getNextStartedActivity();
			assertEquals(AntivirusScanner.class.getName(), scan.getComponent().getClassName());
			assertEquals(types[row - 1], scan.getStringExtra("scan_type"));
		}
	}
}
