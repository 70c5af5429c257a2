package com.cyvivik.mobilesecurity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TpContactsExport extends AsyncTask<Void, Void, Boolean> {
	private AsyncTaskCompleteListenerTpContactsExport callback;

	private static ArrayList<String> vCard = new ArrayList<String>();
	private static HashMap<String, String> vCardHM = new HashMap<String, String>();
	private static String vCardsString = "";
	private static String errorMessage = "";

	private Context context = null;
	private ProgressDialog pDialog = null;
	private boolean cancelTask = false;

	public static ArrayList<String> getvCard() {
		return vCard;
	}

	public static String getvCardsString() {
		return vCardsString;
	}

	public static void cleanvCardsString() {
		vCardsString = "";
	}

	public TpContactsExport(Context context, String vcfFile) {
		this.context = context;
		this.callback = (AsyncTaskCompleteListenerTpContactsExport) context;
		cleanvCardsString();
		errorMessage = "";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(context);
		pDialog.setTitle(R.string.backup_exporting);
		pDialog.setIcon(android.R.drawable.ic_menu_save);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setButton(Dialog.BUTTON_NEUTRAL, context.getResources()
				.getString(R.string.button_stop),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelTask = true;
					}
				});
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... files) {
		return getVCF();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			pDialog.dismiss();
			pDialog = null;
		} catch (Exception e) {
		}
		if (result == null) {
			result = false;
		}
		Log.d("TpContactsExport", "onPostExecute");
		callback.onTaskComplete(result);
	}

	@Override
	protected void onCancelled() {
		// Stop ends the task with cancel(true), which skips onPostExecute.
		pDialog.dismiss();
		callback.onTaskComplete(false);
	}

	public boolean getVCF() {
		Cursor phones = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		int phonesCount = phones.getCount();
		if (pDialog != null) {
			pDialog.setMax(phonesCount);
			pDialog.setProgress(0);
		}

		if (phonesCount == 0) {
			if (pDialog != null) {
				pDialog.setProgress(100);
				pDialog.dismiss();
				errorMessage = "NoContactsFound";
				phones.close();
				return false;
			}
		}

		phones.moveToFirst();
		for (int i = 0; i < phonesCount; i++) {
			if (cancelTask) {
				if (pDialog != null) {
					pDialog.setProgress(100);
				}
				cleanvCardsString();
				phones.close();
				cancel(true);
				return false;
			}

			if (pDialog != null) {
				pDialog.setSecondaryProgress(i);
			}

			String lookupKey = phones.getString(phones
					.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			if (!vCardHM.containsKey(lookupKey)) {
				Uri uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
				AssetFileDescriptor fd;
				try {
					fd = context.getContentResolver().openAssetFileDescriptor(
							uri, "r");

					FileInputStream fis = fd.createInputStream();
					// read to the end: a pipe holds only part of the card at a time
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] part = new byte[8192];
					for (int n; (n = fis.read(part)) != -1;)
						buf.write(part, 0, n);

					vCardsString += new String(buf.toByteArray());

					if (pDialog != null) {
						pDialog.setProgress(i);
					}
					fis.close();

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			phones.moveToNext();
		}
		phones.close();
		return true;
	}

	public static String getErrorMessage() {
		return errorMessage;
	}

}
