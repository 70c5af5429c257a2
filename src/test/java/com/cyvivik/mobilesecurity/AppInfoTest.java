/*
 * Robolectric tests of the applications screen: the AppInfoTabs scan and its five tabs, the
 * permission filter list, the detail screen, the AppInfo store, and how the lists react when an
 * app is removed. setUp installs two packages in the shadowed package manager and defines two of
 * the three permissions they request. The tests drive the activities through ActivityController
 * and run the main looper by hand, so that work posted to the main thread actually runs.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	private static final String CAMERA = "android.permission.CAMERA";
	private static final String INTERNET = "android.permission.INTERNET";
	/**
	 * No PermissionInfo is defined for this name, so the detail screen is expected to show it as
	 * app_info_unknown.
	 */
	private static final String ODD = "com.example.NOT_DEFINED";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Alpha requests three permissions, which is where the "3" counts below come from.
		install("com.example.alpha", "Alpha", CAMERA, INTERNET, ODD);
		install("com.example.beta", "Beta", INTERNET);
		definePerm(CAMERA, "Camera", PermissionInfo.PROTECTION_DANGEROUS);
		definePerm(INTERNET, "Internet", PermissionInfo.PROTECTION_NORMAL);
	}

	private void install(String pkg, String label, String... perms) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.requestedPermissions = perms;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void definePerm(String name, String label, int level) {
		PermissionInfo p = new PermissionInfo();
		p.name = name;
		p.nonLocalizedLabel = label;
		p.nonLocalizedDescription = label + " access";
		p.protectionLevel = level;
		shadowOf(app.getPackageManager()).addPermissionInfo(p);
	}

	/** The applications screen, set up and left until its scan has filled the tabs. */
	private static ActivityController<AppInfoTabs> scanned() throws InterruptedException {
		ActivityController<AppInfoTabs> c = Robolectric.buildActivity(AppInfoTabs.class).setup();
		// Polls at most 100 times with 50 ms between tries. The sleep gives work on other threads
		// time to run, and idle runs whatever that work posted to the main looper, until
		// mTabsAdapter is set.
		for (int i = 0; i < 100 && c.get().mTabsAdapter == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return c;
	}

	private static ListFragment tab(AppInfoTabs a, int page) {
		// FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
		// this finds a tab only after the pager has added it.
		return (ListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
	}

	private static ListAdapter listOf(AppInfoTabs a, int page) {
		return tab(a, page).getListAdapter();
	}

	private static int indexOf(ListAdapter list, String pkg) {
		// Only AppInfoItem rows are compared, so header rows are skipped; the method returns -1
		// when the package is absent.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItem(i) instanceof AppInfoItem && pkg.equals(((AppInfoItem) list.getItem(i)).getPackageName()))
				return i;
		return -1;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void scanFillsTheFiveTabsAndRowsOpenTheirScreens() throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The process name differs from the package name, so the processes tab is expected to show
		// the process name in its package field.
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo("com.example.beta:remote", 42, new String[] { "com.example.beta" });
		shadowOf(am).setProcesses(Arrays.asList(proc));
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.example.alpha", "com.example.alpha.SyncService");
		shadowOf(am).setServices(Arrays.asList(service));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.beta", "com.example.beta.Main");
		shadowOf(am).setTasks(Arrays.asList(task));

		AppInfoTabs a = scanned().get();
		assertEquals(5, a.mTabsAdapter.getCount());

		// app list: name, package and the number of requested permissions
		ListAdapter apps = listOf(a, 0);
		int alpha = indexOf(apps, "com.example.alpha");
		View row = apps.getView(alpha, null, a.mViewPager);
		assertEquals("Alpha", text(row, R.id.app_info_row_name));
		// The count includes the undefined permission, so it is 3, not 2.
		assertEquals("3", text(row, R.id.app_info_row_perms));

		// permissions: dangerous ones first, each with the number of apps using it
		List<AppInfoPerms> perms = AppInfoTabPermsList.appInfoPermsList;
		// Camera sorts first because dangerous permissions, level 1, come before normal ones at
		// level 0.
		assertEquals(CAMERA, perms.get(0).getPermsName());
		assertEquals(1, perms.get(0).getPermsLevel());
		assertEquals(0, perms.get(perms.size() - 1).getPermsLevel());
		for (AppInfoPerms p : perms)
			if (p.getPermsName().equals(INTERNET)) {
				assertEquals(3, p.getAppCount()); // alpha, beta and this app
				assertEquals("Internet access", p.getPermsDesc());
			}

		// a permission row opens the apps using it
		ListFragment permsTab = tab(a, 1);
		// Row 0 is Camera, as checked above, so the filtered list should hold Alpha only.
		permsTab.onListItemClick(permsTab.getListView(), null, 0, 0);
		Intent byPerm = shadowOf(a).getNextStartedActivity();
		AppInfoList list = Robolectric.buildActivity(AppInfoList.class, byPerm).setup().get();
		ListAdapter filtered = list.getListView().getAdapter();
		assertEquals(2, filtered.getCount()); // header + Alpha
		assertEquals("com.example.alpha", ((AppInfoItem) filtered.getItem(1)).getPackageName());
		filtered.getView(0, null, list.getListView()).performClick(); // the header tells the description
		assertEquals("Camera access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// running processes, services and tasks
		a.mViewPager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.beta:remote", text(listOf(a, 2).getView(0, null, a.mViewPager), R.id.app_info_row_package));
		// The services tab shows the label of the service's package, not the component name.
		assertEquals("Alpha", text(listOf(a, 3).getView(0, null, a.mViewPager), R.id.app_info_row_name));
		assertEquals("com.example.beta.Main", text(listOf(a, 4).getView(0, null, a.mViewPager), R.id.app_info_row_package));

		// an app row opens its detail; an OK from there drops the app from the list
		ListFragment appsTab = tab(a, 0);
		appsTab.onListItemClick(appsTab.getListView(), null, alpha, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(AppInfoDetail.class.getName(), detail.getComponent().getClassName());
		// The permission count travels as a String extra.
		assertEquals("3", detail.getStringExtra("permsCount"));
		// This simulates the detail screen finishing with OK and the package name, which the tabs
		// take as a removed app.
		shadowOf(a).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("packageName", "com.example.alpha"));
		assertEquals(-1, indexOf(appsTab.getListAdapter(), "com.example.alpha"));
	}

	@Test
	public void stopEndsTheScanAndTheTabsShowWhatWasStored() throws Exception {
		// 400 extra packages make the scan long enough that the stop lands before it ends.
		for (int i = 0; i < 400; i++)
			install("com.example.many" + i, "Many " + i, CAMERA, INTERNET);
		AppInfoTabs a = Robolectric.buildActivity(AppInfoTabs.class).create().get();
		// The latest dialog is the progress dialog that create shows; its neutral button stops the
		// scan.
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		progress.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Polls up to 200 times, 20 ms apart, for the tabs built from the partial result.
		for (int i = 0; i < 200 && a.mTabsAdapter == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(5, a.mTabsAdapter.getCount());
		assertFalse(progress.isShowing());
		// The false flag opens the store without clearing it; the last store test shows that true
		// clears it.
		AppInfo store = new AppInfo(app, false).open();
		// A null filter returns every stored app.
		int stored = store.getAppInfoList(app, null).size();
		store.close();
		assertTrue("stopped before the last package", stored < 400);
	}

	@Test
	public void detailListsPermissionsByLevelAndReportsTheUninstalledApp() {
		Intent i = new Intent(app, AppInfoDetail.class).putExtra("name", "Alpha")
				.putExtra("packageName", "com.example.alpha").putExtra("permsCount", "3");
		ActivityController<AppInfoDetail> c = Robolectric.buildActivity(AppInfoDetail.class, i).setup();
		AppInfoDetail d = c.get();
		ListAdapter rows = d.getListView().getAdapter();
		assertEquals(5, rows.getCount()); // header, three permissions, legend
		// The header fills the separator string with the permsCount extra.
		assertEquals(app.getString(R.string.app_info_applist_perms_separator, "3"), text(d.getListView(), R.id.label));
		View first = rows.getView(1, null, d.getListView());
		assertEquals("Camera", text(first, R.id.app_info_perms_row_title));
		assertEquals("1", text(first, R.id.app_info_perms_level));
		// Row 3 is the permission with no definition, so its title falls back to the unknown
		// string.
		assertEquals(app.getString(R.string.app_info_unknown), text(rows.getView(3, null, d.getListView()), R.id.app_info_perms_row_title));

		// The delete icon asks the system to uninstall through ACTION_DELETE with a package: URI.
		d.findViewById(R.id.app_info_row_icon_del).performClick();
		Intent uninstall = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.alpha", uninstall.getDataString());

		// Resuming while the app is still installed keeps the screen open. After the package is
		// removed, the next resume finishes the screen with RESULT_OK and the package name.
		c.pause().resume();
		assertFalse("still installed: stays open", d.isFinishing());
		shadowOf(app.getPackageManager()).deletePackage("com.example.alpha");
		c.pause().resume();
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals("com.example.alpha", shadowOf(d).getResultIntent().getStringExtra("packageName"));
	}

	@Test
	public void storeFiltersByPermissionKeepsTheBaseLevelAndResets() {
		AppInfo store = new AppInfo(app, true).open();
		store.insertPackage("com.example.alpha", "alpha", 0);
		store.insertPackage("com.example.beta", "Beta", 1);
		// The level carries an extra flag bit on top of dangerous; the level of 1 expected below
		// shows that only the base level is kept.
		store.insertPerms("com.example.alpha", CAMERA, PermissionInfo.PROTECTION_DANGEROUS | PermissionInfo.PROTECTION_FLAG_APPOP);
		// The same permission for the same app is inserted a second time; it must still count
		// once.
		store.insertPerms("com.example.alpha", CAMERA, PermissionInfo.PROTECTION_DANGEROUS);
		store.insertPerms("com.example.beta", INTERNET, 0);
		store.close();

		store = new AppInfo(app, false).open();
		List<AppInfoItem> all = store.getAppInfoList(app, null);
		// A lowercase "alpha" comes before "Beta" only when case is ignored, since 'B' sorts
		// before 'a' in character order.
		assertEquals("alpha", all.get(0).getAppName()); // by label, case ignored
		assertEquals(1, all.get(0).getPermsCount()); // a permission listed twice counts once
		List<AppInfoItem> camera = store.getAppInfoList(app, CAMERA);
		assertEquals(1, camera.size());
		assertEquals("com.example.alpha", camera.get(0).getPackageName());
		// A filter shaped like an SQL fragment matches nothing, showing that the name is compared
		// as a value.
		assertEquals(0, store.getAppInfoList(app, "x' OR '1'='1").size());
		assertEquals(1, store.getAppInfoPermsList(app).get(0).getPermsLevel());
		store.close();

		// Opening with true empties both the app list and the permission list.
		store = new AppInfo(app, true).open();
		assertTrue(store.getAppInfoList(app, null).isEmpty());
		assertTrue(store.getAppInfoPermsList(app).isEmpty());
		store.close();
	}

	@Test
	public void anAppRemovedFromOutsideLeavesTheListsOnReturn() throws Exception {
		ActivityController<AppInfoTabs> c = scanned();
		ListFragment appsTab = tab(c.get(), 0);
		ActivityController<AppInfoList> byPerm = Robolectric.buildActivity(AppInfoList.class, new Intent()
				.putExtra("permsName", INTERNET).putExtra("permsTitle", "Internet")).setup();
		// The package is removed behind the screens' backs, and both are then paused and resumed
		// as if the user came back to them.
		shadowOf(app.getPackageManager()).deletePackage("com.example.beta");
		c.pause().resume();
		byPerm.pause().resume();
		assertEquals(-1, indexOf(appsTab.getListAdapter(), "com.example.beta"));
		// The view's count must match the adapter's, which holds only if the adapter told the list
		// that its data changed.
		assertEquals("the list shows what is installed", appsTab.getListAdapter().getCount(), appsTab.getListView().getCount());
		ListView perm = byPerm.get().getListView();
		assertEquals(perm.getAdapter().getCount(), perm.getCount());
	}
}
