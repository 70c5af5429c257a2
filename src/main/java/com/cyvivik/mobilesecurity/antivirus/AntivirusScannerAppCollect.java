/*
 * onPreExecute shows a progress dialog on the UI thread. doInBackground then resolves the apps,
 * adds one TeeJobApp per app to the job, and publishes progress for the dialog. When the task
 * ends, onPostExecute or, after cancel, onCancelled closes the dialog and calls the matching
 * listener. Listeners and setAppsToCollect take effect only if set before execute.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.cyvivik.mobilesecurity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a job with the installed apps, or with the packages given by setAppsToCollect, behind a
 * progress dialog. Done is reported after the last app; Stop or cancel() reports cancel instead.
 */
public class AntivirusScannerAppCollect extends AsyncTask<Void, String, Boolean> {

	public interface OnCancelListener {
		public void OnCancel();
	}
	
	public interface OnDoneListener {
		public void OnDone();
	}
	
	private Context context = null;
	private TeeJob job = null;
	private List<String> appsToCollect = null;
	/**
	 * Set to null once dismissed, so later progress updates find no dialog and do nothing.
	 */
	private ProgressDialog pDialog = null;
	private OnCancelListener listenerCancel = null;
	private OnDoneListener listenerDone = null;
	
	public AntivirusScannerAppCollect(Context context, TeeJob job) {
		
		this.context = context;
		this.job = job;
	}
	
	public void setAppsToCollect(List<String> appsToCollect) {
		
		this.appsToCollect = appsToCollect;
	}
	
	public void setOnCancelListener(OnCancelListener listener) {
		
		this.listenerCancel = listener;
	}
	
	public void setOnDoneListener(OnDoneListener listener) {
		
		this.listenerDone = listener;
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		pDialog = new ProgressDialog(context);
		pDialog.setTitle(R.string.dialog_title_collecting_apps);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// cancel(false) does not interrupt the background thread; the loop stops at its next
		// isCancelled check.
		pDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.button_stop), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AntivirusScannerAppCollect.this.cancel(false);
			}
		});
		// The back key cannot close the dialog; Stop is the only way to end early.
		pDialog.setCancelable(false);
		
		pDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		PackageManager pm = context.getPackageManager();
		if (pm == null || job == null) {
			
			// A missing package manager or job ends in onPostExecute with false, which is reported
			// through the cancel listener.
			return false;
		}
		
		/* Either the given packages or every installed one */
		List<ApplicationInfo> listApps = new ArrayList<ApplicationInfo>();
		if (appsToCollect != null) {
			
			for (String sPackage : appsToCollect) {
				
				try {
					
					listApps.add(pm.getApplicationInfo(sPackage, 0));
				} catch (PackageManager.NameNotFoundException e) {
					
					// Removed since it was chosen: nothing to scan.
				}
			}
		}
		else {
			
			listApps.addAll(pm.getInstalledApplications(0));
		}
		
		int iCount = 0;
		for (ApplicationInfo appInfo : listApps) {
			
			// Checked before each app, so apps added before Stop stay in the job.
			if (isCancelled()) {
				
				return false;
			}
			
			CharSequence label = pm.getApplicationLabel(appInfo);
			// Falls back to the package name when no label is given.
			String sName = (label != null) ? label.toString() : appInfo.packageName;
			
			job.AddApp(new TeeJobApp(sName, appInfo.packageName, appInfo.icon));
			
			iCount++;
			// Sent as strings: done count, total, name. For the third of 40 apps that is "3",
			// "40", name. The total counts only packages that resolved.
			publishProgress(String.valueOf(iCount), String.valueOf(listApps.size()), sName);
		}
		
		return true;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		
		if (pDialog != null) {
			
			// The maximum is set on every update because the total is known only in the
			// background.
			pDialog.setMax(Integer.parseInt(values[1]));
			pDialog.setProgress(Integer.parseInt(values[0]));
			pDialog.setMessage(values[2]);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		dismissDialog();
		
		// Null or false goes to the cancel listener.
		if (result != null && result == true) {
			
			if (listenerDone != null) {
				
				listenerDone.OnDone();
			}
		}
		else if (listenerCancel != null) {
			
			listenerCancel.OnCancel();
		}
	}
	
	@Override
	protected void onCancelled() {
		
		super.onCancelled();
		
		// After cancel, onCancelled runs instead of onPostExecute, so each run reaches only one
		// listener path.
		dismissDialog();
		
		if (listenerCancel != null) {
			
			listenerCancel.OnCancel();
		}
	}
	
	private void dismissDialog() {
		
		// The activity may already be gone when the task ends.
		try {
			
			if (pDialog != null) {
				
				pDialog.dismiss();
			}
		} catch (Exception e) { }
		
		// Cleared even when dismiss fails, so a second call does nothing.
		pDialog = null;
	}
}
