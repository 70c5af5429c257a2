/*
 * Tests virus-database updates through the daemon against the stub servers, then checks that a
 * Downloads file is scanned with the signature an update brought. Update outcomes are read from
 * the ticker of notification 0. lastWord polls until a ticker exists that is not the
 * updater-started one, so each outcome is the ticker that replaced it. UpdateServerStub.dir is
 * static and is pointed at a missing folder to make the server fail, so tearDown restores the
 * default folder.
 */
package com.cyvivik.mobilesecurity.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.utils.NetDownload;
import com.cyvivik.stubs.StubServers;
import com.cyvivik.stubs.UpdateServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AntivirusUpdateTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		UpdateServerStub.dir = new File("stubs/update/tpavdb");
	}

	private String ticker() {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// This is null when notification 0 is absent or has no ticker, which lastWord treats as
		// not finished.
		return n == null || n.tickerText == null ? null : n.tickerText.toString();
	}

	/** Asks the daemon for an update as the home screen does, and waits for the updater's last word. */
	private String update(MobileSecurityDaemon d, boolean sinceLongAgo) throws InterruptedException {
		// A last check at time 0 keeps the request from being held back as too recent, as the
		// second request below is.
		if (sinceLongAgo)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("antivirus_update_last_check", 0).commit();
		// Calls onStartCommand directly with the extra that the home screen's update row sends.
		d.onStartCommand(new Intent(app, MobileSecurityDaemon.class).putExtra("upd_manual_request", true), 0, 1);
		return lastWord();
	}

	private String lastWord() throws InterruptedException {
		String started = app.getString(R.string.ticker_antivirus_updater_started);
		// Up to 300 polls of 50 ms, about 15 s; it returns the ticker current at the end, so a
		// timeout shows up as the started ticker or null in the caller's assert.
		for (int i = 0; i < 300 && (ticker() == null || started.equals(ticker())); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return ticker();
	}

	@Test
	public void updateBringsNewSignaturesThatTheDownloadsWatcherUses() throws Exception {
		StubServers.start();
		MobileSecurityDaemon d = AntivirusScanTest.daemon(app);
		// Minor revision 1 before the update; 2 after it.
		assertEquals(1, d.getVirDbInfo().getIntRevMinor());

		// the alarm set at the daemon's start fires: the scheduled update
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		// The alarm's PendingIntent was sent by hand, as the system would do on firing; lastWord
		// then waits for the outcome.
		assertEquals(app.getString(R.string.ticker_antivirus_updater_updated), lastWord());
		assertEquals(2, d.getVirDbInfo().getIntRevMinor());
		// a second manual request within the hour is not sent
		assertEquals(app.getString(R.string.antivirus_update_toast_up_to_date), update(d, false));
		// the server has nothing newer
		assertEquals(app.getString(R.string.ticker_antivirus_updater_uptodate), update(d, true));
		// the server is gone
		UpdateServerStub.dir = new File("target/no-such-folder");
		assertEquals(app.getString(R.string.ticker_antivirus_updater_failed), update(d, true));
		// A failed update keeps the revision at 2.
		assertEquals(2, d.getVirDbInfo().getIntRevMinor());

		// a file written to Downloads and closed is scanned with the new signature
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		File got = new File(downloads, "fetched.txt");
		Files.write(got.toPath(), "tpmscore update test\n".getBytes());
		// onEvent is called by hand, so no real file-system events are needed; of the three events
		// sent, exactly one job is expected.
		FileWatcher watcher = new FileWatcher(d, downloads.getAbsolutePath());
		watcher.onEvent(FileObserver.OPEN, got.getName());
		watcher.onEvent(FileObserver.CLOSE_NOWRITE, got.getName());
		watcher.onEvent(FileObserver.CLOSE_WRITE, got.getName());
		TeeJob job = AntivirusScanTest.waitForJob(d, 1);
		assertEquals(TeeJob.ENUM_TEE_JOB_TYPE.ON_ACCESS, job.GetType());
		TeeJobFile found = (TeeJobFile) job.GetInfectedFilesList().GetInfections().get(0);
		assertEquals(got.getAbsolutePath(), found.GetFile());
		// This name comes from the signature fetched by the update.
		assertEquals("Update-Test-File (harmless test file, not a virus)", found.GetInfection());

		// the finding is put before the user at once (right after the job is buried)
		Intent asker = null;
		// The asker may start a little after the burial, so the queue is polled up to 100 times 20
		// ms.
		for (int i = 0; i < 100 && (asker = shadowOf(app).getNextStartedActivity()) == null; i++)
			Thread.sleep(20);
		assertEquals(AntivirusInfectionAsker.class.getName(), asker.getComponent().getClassName());
		assertEquals(job.GetUuid(), asker.getStringExtra("job"));
		// Nothing else was started: the finding is shown once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPhoneWithWifiAndNoMobileNetworkIsOnline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile network info is null while Wi-Fi is connected; isNetworkAvailable must still
		// report true.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetDownload.isNetworkAvailable(app));
	}
}
