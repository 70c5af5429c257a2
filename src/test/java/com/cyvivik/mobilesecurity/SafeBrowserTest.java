/*
 * Robolectric tests that drive the SafeBrowser activity through its address field and Go button,
 * then assert which page the WebView ends up loading: the typed page on https, the block page, or
 * the parental block page. The fields browser and web are shared by the helpers, so start must
 * have run (setUp does it) before open or go is used. The verdict arrives off the main thread, so
 * go keeps running the main looper until the loaded URL or the latest toast changes. StubServers
 * is started in setUp and stopped inside tests to take the path where the check cannot reach it.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.cyvivik.stubs.StubServers;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The Config line installs IdleWebView as the shadow for every WebView these tests create,
 * including the one inside SafeBrowser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SafeBrowserTest.IdleWebView.class)
public class SafeBrowserTest {

	/** A WebView with no page loading, as a device's reports progress 100. */
	@Implements(WebView.class)
	public static class IdleWebView extends ShadowWebView {
		@Implementation
		protected int getProgress() {
			return 100;
		}
	}

	/**
	 * Both asset URLs are compared with assertEquals, so they must match what SafeBrowser loads
	 * exactly, language suffix included.
	 */
	private static final String BLOCK = "file:///android_asset/block_page_en.htm";
	private static final String PARENTAL_BLOCK = "file:///android_asset/parental_block_page_en.htm";

	private Application app;
	private SharedPreferences prefs;
	private SafeBrowser browser;
	private ShadowWebView web;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		StubServers.start();
		start(new Intent(app, SafeBrowser.class));
	}

	private void start(Intent intent) {
		// setup() takes the activity through create, start and resume. web is then re-read, so
		// after a second start the helpers act on the new activity's WebView.
		browser = Robolectric.buildActivity(SafeBrowser.class, intent).setup().get();
		web = shadowOf((WebView) browser.findViewById(R.id.webView));
	}

	/** Types the address, presses Go and waits for the check to answer. */
	private String open(String address) throws Exception {
		((EditText) browser.findViewById(R.id.url_link)).setText(address);
		return go();
	}

	private String go() throws Exception {
		// The before values are kept as object references, and the loop tests them with == rather
		// than equals. Any new object stored as the last URL or toast text ends the wait.
		String before = web.getLastLoadedUrl();
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		browser.findViewById(R.id.url_open).performClick();
		// Polls for at most 100 passes of 50 ms, roughly 5 seconds, and idles the main looper each
		// pass so that results posted from the check get applied. If nothing changes, go returns
		// the URL that was already loaded; the server-down case at the end of the first test
		// relies on that.
		for (int i = 0; i < 100 && web.getLastLoadedUrl() == before && ShadowToast.getTextOfLatestToast() == toast; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return web.getLastLoadedUrl();
	}

	/**
	 * Opens and closes its own helper and cursor on each call, so counting before and after a
	 * single blocked visit shows exactly the one new SAFE_BROWSER row.
	 */
	private int blockedLogs() {
		LogsDbHelper db = new LogsDbHelper(app).open();
		Cursor c = db.fetchLogsByGroup(LogsInfo.ENUM_LOGS_INFO_GROUP.SAFE_BROWSER);
		int rows = c.getCount();
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void cleanLoadsPhishingIsBlockedAndLoggedFailureToasts() throws Exception {
		// Reaches the browser through MainActivity's button and restarts it with the intent
		// MainActivity actually sent. This replaces the activity built in setUp.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_safe_browser).performClick();
		start(shadowOf(main).getNextStartedActivity());

		assertEquals("https://example.com", open("example.com"));
		assertEquals("https://shop.example/cart", open("http://shop.example/cart"));

		int logs = blockedLogs();
		assertEquals(BLOCK, open("phishing.example/login"));
		assertEquals(logs + 1, blockedLogs());

		// a parental category is not blocked while parental browsing is off
		assertEquals("https://casino.example", open("casino.example"));

		// Gives the WebView history to go back to. The assertion expects Back to be handed to
		// goBack exactly once.
		web.setCanGoBack(true);
		browser.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());

		// With StubServers stopped, the check cannot be answered. The page must stay as it was,
		// and go ends its wait on a new toast with non-empty text.
		StubServers.stop();
		String loaded = web.getLastLoadedUrl();
		open("news.example");
		assertEquals(loaded, web.getLastLoadedUrl());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void followedLinkIsCheckedToo() throws Exception {
		// Calls the WebViewClient directly, as tapping a link inside a page would. Nothing was
		// loaded in setUp, so the loop waits for the last URL to leave null.
		web.getWebViewClient().shouldOverrideUrlLoading((WebView) browser.findViewById(R.id.webView), "https://www.bank-verify.example/");
		for (int i = 0; i < 100 && web.getLastLoadedUrl() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(BLOCK, web.getLastLoadedUrl());
	}

	@Test
	public void aNewCheckReplacesTheRunningOneWithoutLoadingTheOld() throws Exception {
		((EditText) browser.findViewById(R.id.url_link)).setText("phishing.example/login");
		browser.findViewById(R.id.url_open).performClick();
		assertEquals("https://calm.example", open("calm.example"));
		// Ten more idle passes, about half a second, give the dropped phishing check time to
		// finish. The last URL must still be calm.example, so its verdict never loaded the block
		// page.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("https://calm.example", web.getLastLoadedUrl());
	}

	@Test
	public void tickedParentalCategoriesShowTheParentalPage() throws Exception {
		// Categories are stored as a string set of ids. With "2" and "4" ticked, casino.example
		// gets the parental page while adult.example loads, and phishing still gets the ordinary
		// block page.
		prefs.edit().putBoolean("parental_safe_browsing_enabled", true)
				.putStringSet("parental_safe_browsing_categories", new HashSet<String>(Arrays.asList("2", "4"))).commit();
		assertEquals(PARENTAL_BLOCK, open("casino.example"));
		assertEquals("https://adult.example", open("adult.example"));
		assertEquals(BLOCK, open("phishing.example/login"));
	}

	/**
	 * The filter direction is passed as an int extra: this test uses 2 for the list titled as the
	 * blacklist and 1 for the other list.
	 */
	private SafeBrowserFilterEditor editor(int direction) {
		Intent i = new Intent(app, SafeBrowserFilterEditor.class).putExtra("direction_extra", direction);
		return Robolectric.buildActivity(SafeBrowserFilterEditor.class, i).setup().get();
	}

	private void add(SafeBrowserFilterEditor e, String domain) {
		// Fakes a tap on the add menu item by passing an ActionMenuItem that carries its id. The
		// domain is then typed into the newest dialog's view, and the looper is idled so the list
		// refresh runs before the caller counts rows.
		e.onOptionsItemSelected(new ActionMenuItem(e, 0, R.id.menu_safe_browser_editor_add, 0, 0, ""));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(domain);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void filterListsAddRemoveAndDecideBeforeTheServer() throws Exception {
		SafeBrowserFilterEditor black = editor(2);
		assertEquals(app.getString(R.string.parental_safe_browsing_filter_blacklist), black.getTitle().toString());
		add(black, "games.example");
		// A whitespace-only entry is not added, which is why three adds leave two rows.
		add(black, "   ");
		add(black, "trash.example");
		ListView list = black.getListView();
		assertEquals(2, list.getCount());

		// Row 1 holds trash.example, as the message check shows. Confirming removal leaves one
		// row.
		list.performItemClick(null, 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.safe_browser_editor_dialog_remove_message, "trash.example"),
				shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		black.finish();

		// The other direction's editor starts with no rows, even though the blacklist still holds
		// games.example.
		SafeBrowserFilterEditor white = editor(1);
		add(white, "phishing.example");
		assertEquals(1, white.getListView().getCount());
		// the list shows only its own direction
		assertEquals("phishing.example", ((android.widget.TextView) white.getListView().getAdapter()
				.getView(0, null, white.getListView())).getText().toString());

		// With the server unreachable, the lists alone decide: the blacklisted host gets the
		// parental page and the whitelisted host loads normally.
		StubServers.stop();
		assertEquals(PARENTAL_BLOCK, open("games.example/play"));
		assertEquals("https://phishing.example/login", open("phishing.example/login"));
	}

	@Test
	public void theCaseOfTheAddressDoesNotChangeTheVerdict() throws Exception {
		// Upper-case letters and a www prefix still get the block page.
		assertEquals(BLOCK, open("WWW.Phishing.Example/login"));
	}
}
