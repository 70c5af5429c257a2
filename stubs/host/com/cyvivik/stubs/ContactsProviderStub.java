// Stand-in for the phone's contacts provider (authority com.android.contacts): contacts kept in memory, listed, read as vCards and deleted by lookup key.
package com.cyvivik.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ContactsProviderStub extends ContentProvider {

	/** Lookup key to vCard, in the order added. */
	public final Map<String, String> contacts = new LinkedHashMap<String, String>();
	/** When set, a listing waits for it: lets a test press Stop while a task runs. */
	public volatile CountDownLatch gate;

	public static ContactsProviderStub register() {
		return Robolectric.buildContentProvider(ContactsProviderStub.class).create(ContactsContract.AUTHORITY).get();
	}

	public void add(String key, String name) {
		contacts.put(key, "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + name + "\r\nEND:VCARD\r\n");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(new String[] { Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME });
		if (!Contacts.CONTENT_URI.equals(uri))
			return c;
		try {
			if (gate != null)
				gate.await();
		} catch (InterruptedException e) { }
		long id = 1;
		for (String key : contacts.keySet())
			c.addRow(new Object[] { id++, key, key });
		return c;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String card = contacts.get(uri.getLastPathSegment());
		if (card == null)
			throw new FileNotFoundException(uri.toString());
		try {
			File f = File.createTempFile("vcard", ".vcf");
			f.deleteOnExit();
			FileOutputStream out = new FileOutputStream(f);
			out.write(card.getBytes("UTF-8"));
			out.close();
			return new AssetFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY), 0, f.length());
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		return contacts.remove(uri.getLastPathSegment()) != null ? 1 : 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
