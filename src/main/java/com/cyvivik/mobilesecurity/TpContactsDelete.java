package com.cyvivik.mobilesecurity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

public class TpContactsDelete extends AsyncTask<Void, Void, Boolean> {
	private AsyncTaskCompleteListenerTpContactsDelete callback;
	
	private Context context = null;
	private ProgressDialog pDialog = null;
	private boolean cancelTask = false;

	public TpContactsDelete(Context context) {
		this.context = context;
		this.callback = (AsyncTaskCompleteListenerTpContactsDelete) context;

		pDialog = new ProgressDialog(context);
		pDialog.setTitle(R.string.backup_deleting);
		pDialog.setIcon(android.R.drawable.ic_menu_delete);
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
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... contacts) {
		deleteAllContacts();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result == null) {
			result = false;
		}
		callback.onDeleteTaskComplete(result);
	}

	@Override
	protected void onCancelled() {
		// Stop ends the task with cancel(true), which skips onPostExecute.
		pDialog.dismiss();
		callback.onDeleteTaskComplete(false);
	}

	public void deleteAllContacts() {
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, null);
		if (pDialog != null) {
			pDialog.setMax(c.getCount());
			pDialog.setProgress(0);
		}

		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			if (cancelTask) {
				if (pDialog != null) {
					pDialog.setProgress(100);
				}
				c.close();
				cancel(true);
				return;
			}

			if (pDialog != null) {
				pDialog.setSecondaryProgress(i);
			}

			String lookupKey = c.getString(c
					.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

			Uri uri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);

			cr.delete(uri, null, null);

			if (pDialog != null) {
				pDialog.setProgress(i);
			}
			c.moveToNext();
		}
		c.close();
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

}
