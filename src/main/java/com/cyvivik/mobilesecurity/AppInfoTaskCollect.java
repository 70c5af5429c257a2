/*
 * Reads every installed package in the background, system apps included, behind a horizontal
 * progress dialog. Through AppInfo it stores each package's label, a 1 or 0 system flag, and the
 * protection level of each requested permission. The context passed in must implement
 * AsyncTaskCompleteListenerAppInfoTaskCollect. Its onCollectComplete gets true after a full run
 * and false when the task is cancelled, either by the caller or by the dialog's Stop button, which
 * sets a volatile flag that the loop checks before each package.
 */
package com.cyvivik.mobilesecurity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

public class AppInfoTaskCollect extends AsyncTask<Void, String, Boolean> {
	
	private Context context = null;
	private AsyncTaskCompleteListenerAppInfoTaskCollect callback;
	private ProgressDialog pDialog = null;
	private volatile boolean cancelTask = false;
	
	public AppInfoTaskCollect(Context context) {
		this.context = context;
		// The cast throws ClassCastException at construction if the context does not implement the
		// listener.
		this.callback = (AsyncTaskCompleteListenerAppInfoTaskCollect) context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		pDialog = new ProgressDialog(context);
		pDialog.setTitle(R.string.dialog_title_collecting_apps);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.button_stop), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelTask = true;
			}
		});
		pDialog.setCancelable(false);
		
		pDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... packageName) {
		// Runs on the main thread with the name passed to publishProgress.
		pDialog.setMessage(packageName[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result == null) {
			result = false;
		}
		
		// doInBackground only returns true, so a finished run reports true here.
		callback.onCollectComplete(result);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelling skips onPostExecute, so this is the only call the listener gets for a stopped
		// run.
		callback.onCollectComplete(false);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		collectPackages(context);
		
		return true;
	}
	
	private void collectPackages(Context context) {
		AppInfo appInfo = new AppInfo(context, true);
		appInfo.open();
		
		PackageManager pm =	context.getPackageManager();
		List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		Log.d("APP COUNT", String.valueOf(installedApps.size()));
		if (pDialog != null)
			pDialog.setMax(installedApps.size());
		int appPgsCount = 0;
		for (ApplicationInfo packageInfo : installedApps) {
			if (cancelTask) {
				if (pDialog != null) {
					pDialog.setProgress(100);
					pDialog.dismiss();
				}
				
				appInfo.close();
				// Marks the task cancelled so AsyncTask calls onCancelled rather than
				// onPostExecute when doInBackground returns.
				this.cancel(true);
				return;
			}
			
			if (pDialog != null) {
				pDialog.setProgress(appPgsCount);
				appPgsCount++;
				// Shows the package currently being stored. The dialog's views belong to the main
				// thread, so onProgressUpdate sets the text there.
				if (packageInfo.packageName != null && pDialog != null)
					publishProgress(packageInfo.packageName);
			}
			
			int IS_SYSTEM_APP = packageInfo.flags & ApplicationInfo.FLAG_SYSTEM;
			// Reduces the masked flag to exactly 1 or 0 before storing it.
			IS_SYSTEM_APP = (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=0 ? 1 : 0;
			
			try {
				
				// Stored before getPackageInfo, so a package whose lookup fails keeps its entry
				// without permissions.
				appInfo.insertPackage(packageInfo.packageName,
						pm.getApplicationLabel(packageInfo).toString(),
						IS_SYSTEM_APP);
				
				PackageInfo appInfoDisp = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
				
				if (appInfoDisp.requestedPermissions != null) {
					for (String perm: appInfoDisp.requestedPermissions) {
						int permLevel = 0;
						
						try {
							PermissionInfo permissionInfo = pm.getPermissionInfo(perm, PackageManager.GET_META_DATA);
							permLevel = permissionInfo.protectionLevel;
						} catch (NameNotFoundException e) { }
						
						appInfo.insertPerms(packageInfo.packageName,
								perm,
								permLevel);
					}
				}
				
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		appInfo.close();
		
		try {
			pDialog.dismiss();
			pDialog = null;
		} catch (Exception e) { }
	}
}
