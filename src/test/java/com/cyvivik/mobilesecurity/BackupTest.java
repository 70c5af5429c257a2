/*
 * Robolectric tests drive the contacts backup screen from end to end: the name and password
 * dialogs produce an encrypted file in a folder under the app's files dir, the list shows these
 * files, and picking one decrypts it and hands the vCards to a viewer through a content URI. A
 * stub contacts provider registered in setUp supplies two contacts, and its gate latch lets a test
 * press Stop while an export or restore is still running. Backup and restore finish asynchronously
 * and report through dialogs and toasts, so helpers pump the main looper and poll. Further tests
 * cover list order and deletion, storage errors, name checks, reading a piped vCard and the crypt
 * round trip.
 */
package com.cyvivik.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.cyvivik.core.TpCrypt;
import com.cyvivik.stubs.ContactsProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private Application app;
	/**
	 * The folder the backups are expected in: the "contacts" subfolder of the location stored in
	 * the backup_contacts_location preference.
	 */
	private File dir;
	/**
	 * The stub also holds the gate latch that tests set to hold provider work until they release
	 * it.
	 */
	private ContactsProviderStub contacts;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The state must be mounted, because read-only storage makes the activity finish at once,
		// as the storage test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File location = new File(app.getFilesDir(), "bk");
		dir = new File(location, "contacts");
		// The location points into the app's private files dir, and dir is expected to be its
		// "contacts" subfolder.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("backup_contacts_location", location.getPath()).commit();
		contacts = ContactsProviderStub.register();
		// the support FileProvider keeps an authority's folders for the process; each test has its own
		java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static field, hence reflection; get(null) reads the static value.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// Two contacts, so that a restore can be checked to carry both cards and the count can be
		// checked to stay at 2.
		contacts.add("k1", "Ann", "111");
		contacts.add("k2", "Bob", "222");
	}

	/**
	 * Runs only the tasks queued on the main looper; it does not wait for background threads.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the latest dialog is another one than the given. */
	private static Dialog waitForDialogAfter(Dialog before) throws InterruptedException {
		// Tries up to 100 rounds of 50 ms, about 5 s, before failing.
		for (int i = 0; i < 100; i++) {
			idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// A ProgressDialog is skipped so the progress shown during an export is not taken for
			// the next dialog; the identity check against before skips the dialog that was already
			// up.
			if (d != before && d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog))
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Polls up to 100 times, about 5 s, idling the looper each round; the final assert turns a
	 * timeout into a test failure.
	 */
	private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.call());
	}

	private static AlertDialog openNameDialog(BackupActivity a) {
		// An ActionMenuItem with the backup_add id stands in for a tap on the action bar item.
		a.onOptionsItemSelected(new ActionMenuItem(a, 0, R.id.backup_add, 0, 0, ""));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Runs the whole happy path: default name checked and replaced, export, then the password
	 * dialog, which shows only once the export is done, hence waitForDialogAfter.
	 */
	private BackupActivity createBackup(String name, String password) throws Exception {
		BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
		AlertDialog nameDlg = openNameDialog(a);
		EditText nameEt = (EditText) nameDlg.findViewById(R.id.backup_filename);
		// The name field is prefilled with a default that starts with "TBC_".
		assertTrue(nameEt.getText().toString().startsWith("TBC_"));
		nameEt.setText(name);
		nameDlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AlertDialog passDlg = (AlertDialog) waitForDialogAfter(nameDlg);
		((EditText) passDlg.findViewById(R.id.backup_password)).setText(password);
		passDlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return a;
	}

	/**
	 * Clicks row 0, which is the newest backup, fills the password and the delete-old checkbox,
	 * then confirms; the restore dialog is returned so a caller can check its password field
	 * afterwards.
	 */
	private AlertDialog openRestore(BackupActivity a, String password, boolean deleteOld) {
		shadowOf(a.getListView()).performItemClick(0);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		idle();
		((EditText) dlg.findViewById(R.id.restore_password)).setText(password);
		((CheckBox) dlg.findViewById(R.id.restore_delete_old_contact)).setChecked(deleteOld);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dlg;
	}

	@Test
	public void backupThenRestoreHandsAllContactsToTheContactsApp() throws Exception {
		BackupActivity a = createBackup("encore", "secret1");
		// The chosen name gets the ".enc" extension: "encore" becomes encore.enc in dir.
		assertTrue(new File(dir, "encore.enc").isFile());
		assertEquals(app.getString(R.string.backup_created), ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.getListView().getAdapter().getCount());

		// a wrong password: message with the code, field cleared, nothing imported
		AlertDialog dlg = openRestore(a, "wrong", false);
		// The error appears as a new alert dialog on top of the restore dialog.
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Only the first 10 characters of the resource are compared, since the shown message also
		// carries the code.
		assertTrue(msg, msg.startsWith(app.getString(R.string.restore_dec_failed).substring(0, 10)));
		assertEquals("", ((EditText) dlg.findViewById(R.id.restore_password)).getText().toString());
		assertNull(shadowOf(a).getNextStartedActivity());

		openRestore(a, "secret1", false);
		// A successful restore starts a viewer activity instead of importing by itself.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/x-vcard", view.getType());
		// only the extension is replaced: "encore.enc" -> "encore.vcf"; the plain cards stay in private
		// storage, lent to the contacts app through this app's provider, and go at the next opening
		assertEquals("content", view.getData().getScheme());
		assertEquals("encore.vcf", view.getData().getLastPathSegment());
		// The read grant lets the receiving app open this app's content URI.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver resolves the URI through the FileProvider set up
		// for this app.
		String cards = new String(app.getContentResolver().openInputStream(view.getData()).readAllBytes(), "UTF-8");
		assertTrue(cards.contains("FN:Ann") && cards.contains("FN:Bob"));
		// Still 2 contacts, because delete-old was off.
		assertEquals(2, contacts.count());
		assertFalse("nothing plain on the shared storage", new File(dir, "encore.vcf").exists());
		// Setting up a fresh activity is the next opening.
		Robolectric.buildActivity(BackupActivity.class).setup();
		// The plain copy sat in the cache folder, not in dir.
		assertFalse(new File(app.getCacheDir(), "encore.vcf").exists());
	}

	@Test
	public void deletingOldContactsCanBeStoppedAndOtherwiseEmptiesThemBeforeImport() throws Exception {
		BackupActivity a = createBackup("mine", "secret1");

		// Released only after Stop is pressed below, so that press comes before the provider work
		// the latch guards.
		contacts.gate = new CountDownLatch(1);
		openRestore(a, "secret1", true);
		// The latest dialog after confirming is the progress dialog; its neutral button is Stop.
		Dialog progress = ShadowDialog.getLatestDialog();
		((AlertDialog) progress).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		contacts.gate.countDown();
		waitUntil(() -> app.getString(R.string.restore_interupted).equals(ShadowToast.getTextOfLatestToast()));
		// Both contacts remain, so the stopped restore deleted nothing.
		assertEquals(2, contacts.count());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Without a latch the provider runs freely.
		contacts.gate = null;
		openRestore(a, "secret1", true);
		// With delete-old set, the stub ends up empty; peek leaves the intent in place for the
		// next assert.
		waitUntil(() -> contacts.count() == 0 && shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void listShowsNewestFirstAndLongPressDeletes() throws Exception {
		// The folder is made by hand because no activity exists yet to create it.
		dir.mkdirs();
		TpCrypt crypt = new TpCrypt();
		File plain = new File(app.getCacheDir(), "p");
		Files.write(plain.toPath(), new byte[] { 1 });
		for (String n : new String[] { "old", "new" })
			assertEquals(0, crypt.tpcryptEncryptFile("pw12", plain.getPath(), new File(dir, n + ".enc").getPath()));
		// Backdated by one day (86,400,000 ms), so old.enc is the older of the two.
		new File(dir, "old.enc").setLastModified(System.currentTimeMillis() - 86400000L);
		// A plain .vcf left in dir, which opening the screen removes.
		Files.write(new File(dir, "left.vcf").toPath(), new byte[] { 1 });

		BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
		ListAdapter list = a.getListView().getAdapter();
		// Each list item is a Map that holds the file name under "filename".
		assertEquals("new.enc", ((Map<?, ?>) list.getItem(0)).get("filename"));
		assertEquals("old.enc", ((Map<?, ?>) list.getItem(1)).get("filename"));
		assertFalse("a leftover plain export is removed", new File(dir, "left.vcf").exists());

		// The long press on row 1 (old.enc) sets the context menu target that the delete item then
		// acts on.
		a.getListView().getChildAt(1).performLongClick();
		a.onContextItemSelected(new RoboMenuItem(R.id.menu_delete));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(dir, "old.enc").exists());
		// The list is rebuilt after the delete.
		assertEquals(1, a.getListView().getAdapter().getCount());
	}

	@Test
	public void noContactsIsToldButALaterStoppedExportIsNot() throws Exception {
		// Empties the stub so the first attempt finds no contacts.
		contacts.clear();
		BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
		AlertDialog nameDlg = openNameDialog(a);
		// Confirms with the prefilled default name.
		nameDlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The no-contacts message comes in place of the password dialog.
		AlertDialog told = (AlertDialog) waitForDialogAfter(nameDlg);
		assertEquals(app.getString(R.string.backup_no_contact), shadowOf(told).getMessage().toString());
		told.dismiss();

		contacts.add("k1", "Ann", "111");
		// The latch holds the export so that Stop can be pressed while it runs.
		contacts.gate = new CountDownLatch(1);
		openNameDialog(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		((AlertDialog) progress).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		contacts.gate.countDown();
		// A fixed second of polling instead of waitUntil, since the expected result is that
		// nothing appears.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle();
		}
		// The progress dialog is still the latest and is hidden, so neither an error nor the
		// password dialog followed Stop.
		assertTrue("no dialog after Stop", ShadowDialog.getLatestDialog() == progress && !progress.isShowing());
	}

	@Test
	public void readOnlyStorageOrAFileInPlaceOfTheFolderClosesTheScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
		// With read-only storage the activity finishes during setup and says why in a toast.
		assertTrue(a.isFinishing());
		assertEquals(app.getString(R.string.backup_storage_not_writable), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir.getParentFile().mkdirs();
		// A regular file now sits where the contacts folder should be, so it cannot be used as a
		// folder.
		Files.write(dir.toPath(), new byte[] { 1 });
		a = Robolectric.buildActivity(BackupActivity.class).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(app.getString(R.string.backup_storage_path_not_dir), ShadowToast.getTextOfLatestToast());
	}

	/** The contacts provider as newer Android serves a vCard: a pipe that its writer fills in two parts. */
	public static class PipedContacts extends ContactsProviderStub {
		/**
		 * Serves the stub's card through a named pipe made by the mkfifo command. A writer thread
		 * writes 10 bytes, pauses 200 ms and then writes the rest, so a reader that stops at its
		 * first short read gets only 10 bytes. Opening a pipe for writing blocks until a reader
		 * opens it, which is why the write runs on its own thread.
		 */
		@Override
		public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
			AssetFileDescriptor card = super.openAssetFile(uri, mode);
			File fifo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fifo" + System.nanoTime());
			try {
				new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
			} catch (Exception e) {
				throw new FileNotFoundException(e.toString());
			}
			new Thread(() -> {
				try (FileOutputStream out = new FileOutputStream(fifo)) {
					byte[] all = card.createInputStream().readAllBytes();
					out.write(all, 0, 10);
					Thread.sleep(200);
					out.write(all, 10, all.length - 10);
				} catch (Exception e) { }
			}).start();
			// UNKNOWN_LENGTH means the reader cannot size its read from the descriptor and must
			// read to the end of the stream.
			return new AssetFileDescriptor(ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY), 0,
					AssetFileDescriptor.UNKNOWN_LENGTH);
		}
	}

	@Test
	public void aVCardReadFromAPipeIsWhole() throws Exception {
		// Created under ContactsContract.AUTHORITY so the piped stub answers this test's contact
		// queries.
		ContactsProviderStub piped = Robolectric.buildContentProvider(PipedContacts.class).create(ContactsContract.AUTHORITY).get();
		piped.add("k1", "Ann", "111");
		BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
		// getVCF is called directly with a null second argument; true means success, and the
		// static getvCardsString holds the result.
		assertTrue(new TpContactsExport(a, null).getVCF());
		// The whole card, with CRLF line ends, must arrive even though the pipe delivered it in
		// two parts.
		assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nTEL:111\r\nEND:VCARD\r\n", TpContactsExport.getvCardsString());
	}

	@Test
	public void nameNeedsFourCharactersAndNoReservedOnes() throws Exception {
		BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
		AlertDialog nameDlg = openNameDialog(a);
		EditText nameEt = (EditText) nameDlg.findViewById(R.id.backup_filename);
		nameEt.setText("abc");
		// Three characters keep the positive button disabled.
		assertFalse(nameDlg.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		nameEt.setText("a?bc");
		// "a?bc" has four characters, so the button is enabled; the "?" is refused only on click,
		// with an error dialog.
		nameDlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(nameDlg, err);
		assertEquals(app.getString(R.string.backup_invalid_filename), shadowOf(err).getMessage().toString());
	}

	@Test
	public void cryptRoundTripIsExactAndAWrongPasswordFails() throws Exception {
		File in = new File(app.getCacheDir(), "in"), enc = new File(app.getCacheDir(), "e"), out = new File(app.getCacheDir(), "o");
		byte[] data = new byte[20000];
		// Seed 1 makes the 20,000 bytes the same on every run.
		new java.util.Random(1).nextBytes(data);
		Files.write(in.toPath(), data);
		TpCrypt crypt = new TpCrypt();
		crypt.tpcryptInit(false, null);
		assertEquals(0, crypt.tpcryptEncryptFile("pass", in.getPath(), enc.getPath()));
		// "Pass" differs from "pass" only in case, and decryption still fails with a non-zero
		// result.
		assertTrue(crypt.tpcryptDecryptFile("Pass", enc.getPath(), out.getPath()) != 0);
		assertFalse("nothing is written with a wrong password", out.exists());
		assertEquals(0, crypt.tpcryptDecryptFile("pass", enc.getPath(), out.getPath()));
		assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(out.toPath())));
		// Input that was never encrypted is refused as well.
		assertTrue("a plain file is refused", crypt.tpcryptDecryptFile("pass", in.getPath(), out.getPath()) != 0);
	}
}
