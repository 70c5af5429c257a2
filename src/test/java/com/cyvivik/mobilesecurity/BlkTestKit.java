package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Shared by the blocker and remote-control tests: SMS broadcasts and the log table. */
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
}
