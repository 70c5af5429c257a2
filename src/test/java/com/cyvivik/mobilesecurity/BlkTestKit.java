package com.cyvivik.mobilesecurity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shared by the blocker and remote-control tests: SMS broadcasts, the log table, a contacts book. */
class BlkTestKit {

	/** An SMS_RECEIVED intent carrying one GSM SMS-DELIVER PDU (7-bit text). */
	static Intent sms(String from, String text) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		b.write(0); // no SMSC
		b.write(0x04); // SMS-DELIVER
		b.write(digits.length());
		b.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2)
			b.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | (digits.charAt(i) - '0'));
		b.write(0); // PID
		b.write(0); // DCS: 7-bit
		b.write(new byte[] { 0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00 }, 0, 7);
		b.write(text.length());
		int acc = 0, bits = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7F) << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>= 8)
				b.write(acc & 0xFF);
		}
		if (bits > 0)
			b.write(acc & 0xFF);
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { b.toByteArray() }).putExtra("format", "3gpp");
	}

	/** The vars of the log entries of this type, newest first. */
	static List<String> logs(Context ctx, LogsInfo.ENUM_LOGS_INFO_TYPE type) {
		List<String> found = new ArrayList<String>();
		LogsDbHelper db = new LogsDbHelper(ctx).open();
		Cursor c = db.fetchAllLogs();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			if (c.getInt(c.getColumnIndex(LogsDbHelper.KEY_TYPE)) == type.getValue())
				found.add(c.getString(c.getColumnIndex(LogsDbHelper.KEY_VARS)));
		c.close();
		db.close();
		return found;
	}

	/** The vars of the newest log entry of this type, or null when there is none. */
	static String log(Context ctx, LogsInfo.ENUM_LOGS_INFO_TYPE type) {
		List<String> found = logs(ctx, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** A contacts book for "com.android.contacts": name by number, contact list and phone rows. */
	public static class Contacts extends ContentProvider {
		static final Map<String, String> book = new LinkedHashMap<String, String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
				if (book.containsKey(uri.getLastPathSegment()))
					c.addRow(new Object[] { book.get(uri.getLastPathSegment()) });
				return c;
			}
			if (uri.getPath().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath() + "/")) {
				String number = (String) book.keySet().toArray()[Integer.parseInt(uri.getLastPathSegment())];
				MatrixCursor c = new MatrixCursor(projection);
				c.addRow(new Object[] { number, book.get(number) });
				return c;
			}
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { book.keySet().toArray()[Integer.parseInt(args[0])] });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			int id = 0;
			for (String name : book.values())
				c.addRow(new Object[] { id++, name, 1 });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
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
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
