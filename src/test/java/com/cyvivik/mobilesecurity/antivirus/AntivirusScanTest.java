/*
 * Runs scans end to end under Robolectric against a daemon service built in the test: storage,
 * installed-app and user-chosen scans, a cancelled job, an empty virus database and the scan
 * thread's sleep handling. Tests queue work through the scanner activity or PlaceJobToQueue. They
 * wait with waitForJob until the daemon has buried the job, then read the job and the screens
 * built from it. The daemon and waitForJob helpers and the EICAR bytes are also used by the
 * settings and update tests.
 */
package com.cyvivik.mobilesecurity.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.stubs.store.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {

	/**
	 * ASCII bytes written to test files as the sample the scanner must flag; every test expects
	 * the infection name EICAR_NAME for them.
	 */
	static final byte[] EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes(StandardCharsets.US_ASCII);
	static final String EICAR_NAME = "EICAR-Test-File (harmless test file, not a virus)";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Store.paid = true;
	}

	@After
	public void tearDown() {
		// Store.paid is static; setUp turns it on for every test here so the scans are not locked,
		// and it is reset here so other test classes start unpaid.
		Store.paid = false;
	}

	/** The daemon as the system would run it, reachable by binding. */
	static MobileSecurityDaemon daemon(Application app) {
		// Only onCreate runs here; callers may call onStartCommand themselves, as the update test
		// does.
		MobileSecurityDaemon d = Robolectric.buildService(MobileSecurityDaemon.class).create().get();
		// Registers the daemon's binder for its component, so each bindService from an activity in
		// the test connects to this one instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MobileSecurityDaemon.class), d.onBind(null));
		return d;
	}

	/** Idles the main looper until the daemon has buried n jobs. */
	static TeeJob waitForJob(MobileSecurityDaemon d, int n) throws InterruptedException {
		// Polls up to 300 times with 50 ms sleeps, about 15 s, idling the main looper in between
		// so work posted there runs while the scan goes on in its own thread.
		for (int i = 0; i < 300 && d.GetCemeteryList().size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last idle runs anything posted after the burial; the assert then fails if time ran out
		// or if more than n jobs were buried.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(n, d.GetCemeteryList().size());
		return d.GetCemeteryList().get(n - 1);
	}

	private AntivirusScanner scan(String type) {
		AntivirusScanner s = Robolectric.buildActivity(AntivirusScanner.class,
				new Intent(app, AntivirusScanner.class).putExtra("scan_type", type)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A package whose signed manifest names its one entry by SHA-1. */
	private static File apk(File f, byte[] content) throws Exception {
		// Writes a jar-format archive with one entry, assets/test.com, whose manifest records the
		// Base64 SHA-1 digest of its content; JarOutputStream writes the manifest before the
		// entry.
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes entry = new Attributes();
		entry.putValue("SHA1-Digest", Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(content)));
		mf.getEntries().put("assets/test.com", entry);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f), mf)) {
			out.putNextEntry(new JarEntry("assets/test.com"));
			out.write(content);
		}
		return f;
	}

	/** Whether this process still holds the file open. */
	private static boolean open(File f) throws IOException {
		// Uses the canonical path because the links under /proc/self/fd point at resolved paths;
		// this only works where /proc exists, as on Linux.
		String path = f.getCanonicalPath();
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					// A descriptor can close between the listing and the reading of its link, so
					// that IOException is skipped.
					if (Files.readSymbolicLink(fd).toString().equals(path))
						return true;
				} catch (IOException gone) {
				}
			}
		}
		return false;
	}

	@Test
	public void storageScanFindsEicarAndTheReportDeletesIt() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		File dir = new File(ext, "scan");
		dir.mkdirs();
		File bad = new File(dir, "eicar.com");
		Files.write(bad.toPath(), EICAR);
		Files.write(new File(dir, "note.txt").toPath(), "nothing here".getBytes());
		// A clean archive sits beside the infected file; the archive info registered below lets
		// the package manager parse it, and the test later checks that the scan closed it.
		File apk = apk(new File(dir, "clean.apk"), "nothing here either".getBytes());
		PackageInfo clean = new PackageInfo();
		clean.packageName = "com.example.clean";
		clean.applicationInfo = new ApplicationInfo();
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), clean);
		MobileSecurityDaemon d = daemon(app);

		AntivirusScanner s = scan("scan_ext");
		TeeJob job = waitForJob(d, 1);
		assertTrue(job.IsJobDone());
		assertFalse(open(apk));
		assertEquals("1", text(s, R.id.antivirus_scanner_stats_infections_value));
		// These are lower bounds, since the storage root may hold more than the three files in
		// scan and the two folders, root and scan.
		assertTrue(Integer.parseInt(text(s, R.id.antivirus_scanner_stats_files_value)) >= 2);
		assertTrue(Integer.parseInt(text(s, R.id.antivirus_scanner_stats_folders_value)) >= 2);
		// When the scan ends, the cancel button's text turns to the report label; its click is
		// used below to open the report.
		assertEquals(app.getString(R.string.antivirus_scanner_button_report), text(s, R.id.antivirus_scanner_button_cancel));
		assertEquals(app.getString(R.string.antivirus_scanner_toast_scanning_done), ShadowToast.getTextOfLatestToast());
		TeeJobFile found = (TeeJobFile) job.GetInfectedFilesList().GetInfections().get(0);
		assertEquals(bad.getAbsolutePath(), found.GetFile());
		assertEquals(EICAR_NAME, found.GetInfection());


		// the button now opens the report of this job
		s.findViewById(R.id.antivirus_scanner_button_cancel).performClick();
		Intent report = shadowOf(s).getNextStartedActivity();
		assertEquals(AntivirusReport.class.getName(), report.getComponent().getClassName());
		assertEquals(job.GetUuid(), report.getStringExtra("job"));

		AntivirusReport r = Robolectric.buildActivity(AntivirusReport.class, report).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(r, R.id.antivirus_report_stats_infections_value));
		assertFalse(text(r, R.id.antivirus_report_details_start_value).isEmpty());
		// One group, titled for infected files, whose first child shows the EICAR name.
		ExpandableListAdapter a = r.getExpandableListAdapter();
		assertEquals(1, a.getGroupCount());
		View group = a.getGroupView(0, false, null, r.getExpandableListView());
		assertEquals(app.getString(R.string.antivirus_report_details_infected_files), ((TextView) group.findViewById(android.R.id.text1)).getText().toString());
		View child = a.getChildView(0, 0, true, null, r.getExpandableListView());
		assertEquals(EICAR_NAME, ((TextView) child.findViewById(R.id.app_info_row_infections)).getText().toString());

		// Tapping the file child asks before deleting; the positive button then deletes the file
		// on disk.
		r.onChildClick(r.getExpandableListView(), child, 0, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.delete_file_query), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bad.exists());
		assertEquals(app.getString(R.string.antivirus_report_details_clean_infection_file_deleted), ShadowToast.getTextOfLatestToast());

		// the history lists the job and opens the same report
		AntivirusCemeteryActivity h = Robolectric.buildActivity(AntivirusCemeteryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = h.getListView();
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(app.getString(R.string.antivirus_cemetery_infection), ((TextView) row.findViewById(R.id.antivirus_cemetery_infection_status)).getText().toString());
		shadowOf(lv).performItemClick(1);
		assertEquals(job.GetUuid(), shadowOf(h).getNextStartedActivity().getStringExtra("job"));
	}

	@Test
	public void appScanFindsAnInstalledPackageCarryingEicar() throws Exception {
		// The EICAR bytes are the archive's entry, so the match has to come from inside the
		// archive.
		File apk = apk(new File(app.getCacheDir(), "carrier.apk"), EICAR);
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.carrier";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		// sourceDir points the scan at the archive; installPackage lists the package as installed.
		pi.applicationInfo.sourceDir = apk.getAbsolutePath();
		shadowOf(app.getPackageManager()).installPackage(pi);
		MobileSecurityDaemon d = daemon(app);

		AntivirusScanner s = scan("scan_app");
		TeeJob job = waitForJob(d, 1);
		// The collecting-apps progress dialog is expected to be closed by the time the job is
		// buried.
		ProgressDialog collecting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_title_collecting_apps), shadowOf(collecting).getTitle().toString());
		assertFalse(collecting.isShowing());
		assertEquals(1, job.GetStats().getInfectedApps());
		assertEquals(job.GetStats().getTotalApps(), job.GetStats().getScannedAppsPost());
		assertFalse(open(apk));
		TeeJobApp infected = (TeeJobApp) job.GetInfectedAppList().GetInfections().get(0);
		assertEquals("com.example.carrier", infected.GetPackage());
		assertEquals(EICAR_NAME, infected.GetInfection());
		assertEquals("1", text(s, R.id.antivirus_scanner_stats_infections_value));

		// in the report, tapping the app asks the system to uninstall it
		AntivirusReport r = Robolectric.buildActivity(AntivirusReport.class,
				new Intent(app, AntivirusReport.class).putExtra("job", job.GetUuid())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.antivirus_report_details_infected_applications),
				((TextView) r.getExpandableListAdapter().getGroupView(0, false, null, r.getExpandableListView()).findViewById(android.R.id.text1)).getText().toString());
		// The child view is null, so the tap is expected to be handled from the group and child
		// positions alone.
		r.onChildClick(r.getExpandableListView(), null, 0, 0, 0);
		Intent uninstall = shadowOf(r).getNextStartedActivity();
		// The uninstall is asked of the system with ACTION_DELETE and a package: URI.
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.carrier", uninstall.getDataString());
	}

	@Test
	public void aCancelledJobIsBuriedOnceUnscanned() throws Exception {
		File bad = new File(app.getCacheDir(), "eicar.com");
		Files.write(bad.toPath(), EICAR);
		MobileSecurityDaemon d = daemon(app);
		// The job is built and cancelled before it is queued, so the scan thread meets an already
		// cancelled job.
		TeeJob job = new TeeJob();
		job.NewJob();
		job.SetType(TeeJob.ENUM_TEE_JOB_TYPE.ON_DEMAND);
		job.AddFile(bad.getAbsolutePath());
		job.JobCancel();
		assertTrue(d.PlaceJobToQueue(job));
		assertEquals(job, waitForJob(d, 1));
		// The pause gives a second burial time to happen; the count must still be 1.
		Thread.sleep(200);
		assertEquals(1, d.GetCemeteryList().size());
		// Cancelled before any work: the job is not done, and nothing was scanned or infected.
		assertFalse(job.IsJobDone());
		assertEquals(0, job.GetStats().getScannedFiles());
		assertEquals(0, job.GetStats().getInfectedFiles());
		assertFalse(d.OnDemandJobIsScanningNow());
	}

	@Test
	public void aUserScanOfChosenAppsAndFilesIsQueuedOnceWithBoth() throws Exception {
		File bad = new File(app.getCacheDir(), "eicar.com");
		Files.write(bad.toPath(), EICAR);
		MobileSecurityDaemon d = daemon(app);
		// scan_user takes package names and file paths as string array list extras; here they are
		// this app's own package and the EICAR file.
		Robolectric.buildActivity(AntivirusScanner.class, new Intent(app, AntivirusScanner.class).putExtra("scan_type", "scan_user")
				.putStringArrayListExtra("scan_custom_apps", new ArrayList<String>(Arrays.asList(app.getPackageName())))
				.putStringArrayListExtra("scan_custom_files", new ArrayList<String>(Arrays.asList(bad.getAbsolutePath())))).setup();
		TeeJob job = waitForJob(d, 1);
		// The app list may still be empty when waitForJob returns, so it is polled up to 100 times
		// 50 ms.
		for (int i = 0; i < 100 && job.GetAppList().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Thread.sleep(200);
		assertEquals(1, job.GetAppList().size());
		assertEquals(1, job.GetFilesList().size());
		assertEquals(1, job.GetStats().getScannedAppsPost());
		assertEquals(1, job.GetStats().getInfectedFiles());
		assertFalse(d.OnDemandJobIsScanningNow());
	}

	@Test
	public void theScanThreadHearsWhatArrivesAsItGoesToSleepAndEndsACancelledJobOnce() throws Exception {
		// Drives a ScanThread directly, with its own queue, cemetery and listener, and no daemon.
		final TeeJob job = new TeeJob();
		job.NewJob();
		job.SetType(TeeJob.ENUM_TEE_JOB_TYPE.ON_DEMAND);
		job.AddApp(new TeeJobApp("app", app.getPackageName(), 0));
		job.AddFile(app.getCacheDir().getAbsolutePath());
		job.JobCancel();
		final ScanThread[] t = new ScanThread[1];
		final int[] done = new int[1];
		// the job, then the thread's cancel, come just after the thread has found the queue empty
		final TeeJobQueue queue = new TeeJobQueue(null, null) {
			int empty = 0;

			@Override
			public TeeJob PumpJob(boolean bPriority) {
				TeeJob j = super.PumpJob(bPriority);
				// empty is raised only when a pump returns null. Trace: the first empty pump adds
				// the job, whose listener wakes the thread just as it would sleep; the next pump
				// returns the job; the next empty pump makes empty 2 and cancels the thread; later
				// empty pumps do nothing more.
				if (j == null && ++empty == 1)
					AddJob(job);
				else if (j == null && empty == 2)
					t[0].doCancel();
				return j;
			}
		};
		queue.SetOnAddJobListener(new TeeJobQueue.TeeJobQueueListener() {
			public void OnAddNormalJob() {
				// Wakes the thread on each normal job, which is the path this test checks.
				t[0].doWakeUp();
			}

			public void OnAddPriorityJob() {
			}
		});
		t[0] = new ScanThread(false, queue, new TeeJobCemetery(), null, null);
		t[0].SetScanThreadListener(new ScanThread.ScanThreadListener() {
			public boolean OnJobDone(boolean bOk, TeeJob j) {
				done[0]++;
				return queue.JobDone(j);
			}

			public boolean OnJobNextItem() {
				return true;
			}

			public boolean OnJobNap() {
				return true;
			}
		});
		t[0].start();
		// Waits up to 5 s; a thread still alive by then slept through the wake-up or the cancel.
		t[0].join(5000);
		boolean asleep = t[0].isAlive();
		// Cancelled again before the asserts, so a thread still running is told to stop even if
		// they fail.
		t[0].doCancel();
		assertFalse(asleep);
		assertEquals(1, done[0]);
	}

	@Test
	public void emptyDatabaseAsksForAnUpdateFirst() {
		// the database was already unpacked for this version: nothing is copied
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("version_code", 1).commit();
		MobileSecurityDaemon d = daemon(app);
		assertEquals(0, d.getVirDbInfo().getIntRevMajor());

		AntivirusScanner s = scan("scan_ext");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.antivirus_scan_virdb_empty_title), shadowOf(dialog).getTitle().toString());
		// Declining the update finishes the scanner and queues no job.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
		assertTrue(d.GetCemeteryList().isEmpty());
	}
}
