// Stand-in for the phone's contacts provider (authority com.android.contacts): contacts with a name and a number each, kept in an in-memory database; listed, looked up by number, read as vCards and deleted by lookup key.
package com.cyvivik.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class ContactsProviderStub extends ContentProvider {

	private SQLiteDatabase db;
	/** When set, a listing waits for it: lets a test press Stop while a task runs. */
	public volatile CountDownLatch gate;

	public static ContactsProviderStub register() {
		return Robolectric.buildContentProvider(ContactsProviderStub.class).create(ContactsContract.AUTHORITY).get();
	}

	/** A contact with its lookup key, display name and phone number ("" for none). */
	public synchronized void add(String key, String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Contacts.LOOKUP_KEY, key);
		v.put(Contacts.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		db.insert("raw", null, v);
	}

	public synchronized int count() {
		return (int) DatabaseUtils.queryNumEntries(db, "raw");
	}

	public synchronized void clear() {
		db.delete("raw", null, null);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT UNIQUE, display_name TEXT, data1 TEXT)");
		db.execSQL("CREATE VIEW contacts AS SELECT _id, lookup, display_name,"
				+ " CAST(data1 <> '' AS INTEGER) AS has_phone_number, CAST(1 AS INTEGER) AS in_visible_group FROM raw");
		db.execSQL("CREATE VIEW phones AS SELECT _id, _id AS contact_id, display_name, data1 FROM raw WHERE data1 <> ''");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if (Contacts.CONTENT_URI.equals(uri)) {
			try {
				if (gate != null)
					gate.await();
			} catch (InterruptedException e) { }
			return list("contacts", projection, selection, args, sort);
		}
		if (Phone.CONTENT_URI.equals(uri))
			return list("phones", projection, selection, args, sort);
		if (uri.toString().startsWith(Phone.CONTENT_URI + "/"))
			return list("phones", projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null);
		// A phone lookup here gives only a display-name column and ignores the projection,
		// selection and sort, unlike the real contacts provider, which returns the columns asked
		// for.
		MatrixCursor names = new MatrixCursor(new String[] { PhoneLookup.DISPLAY_NAME });
		if (uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI + "/")) {
			Cursor c = list("phones", new String[] { Phone.NUMBER, Phone.DISPLAY_NAME }, null, null, null);
			while (c.moveToNext())
				if (PhoneNumberUtils.compare(c.getString(0), uri.getLastPathSegment()))
					names.addRow(new Object[] { c.getString(1) });
			c.close();
		}
		return names;
	}

	private synchronized Cursor list(String table, String[] projection, String selection, String[] args, String sort) {
		return db.query(table, projection, selection, args, null, null, sort);
	}

	@Override
	public synchronized AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = db.query("raw", new String[] { Contacts.DISPLAY_NAME, Phone.NUMBER }, "lookup = ?",
				new String[] { uri.getLastPathSegment() }, null, null, null);
		try {
			if (!c.moveToFirst())
				throw new FileNotFoundException(uri.toString());
			String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + c.getString(0) + "\r\n"
					+ (c.getString(1).isEmpty() ? "" : "TEL:" + c.getString(1) + "\r\n") + "END:VCARD\r\n";
			File f = File.createTempFile("vcard", ".vcf");
			f.deleteOnExit();
			FileOutputStream out = new FileOutputStream(f);
			out.write(card.getBytes("UTF-8"));
			out.close();
			return new AssetFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY), 0, f.length());
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		} finally {
			c.close();
		}
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		return db.delete("raw", "lookup = ?", new String[] { uri.getLastPathSegment() });
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, unlike the real contacts provider, which names a MIME type for
		// its URIs.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stores nothing and returns null, unlike the real contacts provider, which inserts the
		// row and returns its URI.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Changes nothing and returns 0, unlike the real contacts provider.
		return 0;
	}
}
