/*
 * Runs an on-demand antivirus scan through a bound daemon service and shows its live progress.
 * onResume checks that the "scan_type" extra is one of scan_whole, scan_app, scan_ext or
 * scan_user, finds the views, creates a Handler that treats each message's object as ScanStats,
 * binds to the daemon and registers a connection listener. Once connected, and only if the daemon
 * is idle with an empty queue, doCreateNewJob checks the virus database, builds a TeeJob from
 * collected apps, storage roots or user-given files, and queues it. doUpdateActivity then redraws
 * labels, progress bars and the notification bar from each ScanStats until the job is done or
 * canceled.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.BaseActivity;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.MobileSecurityDaemonActivityBinder;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.utils.ExtStorages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AntivirusScanner extends BaseActivity
{
	// Connection for binding to daemon service
	private MobileSecurityDaemonActivityBinder daemonBinder = null;
	/**
	 * Set from the binder when the service connects and cleared on disconnect; job creation and
	 * the collect listeners call into it.
	 */
	private MobileSecurityDaemon daemon = null;

	/**
	 * The job this screen shows: created by doCreateNewJob or adopted from the first ScanStats
	 * that carries a job, so reopening the screen during a running scan reattaches to it; while
	 * non-null, no new job is created on connect.
	 */
	private TeeJob jobItem = null;
	private Intent intent = null;
	private String scanType = null;

	private AntivirusScannerAppCollect taskAppCollect = null;

	/**
	 * Ensures the final toast appears once, even though more stats messages for a finished job may
	 * still arrive.
	 */
	private boolean finalDisplayed = false;


	/**
	 * Handler and views are static and are overwritten with the current instance's objects on
	 * every onResume.
	 */
	private static Handler handler = null;

	private static Button buttonCancel = null;

	private static TextView textFoundInfections = null;
	private static TextView textFoundInfectionsLabel = null;
	/**
	 * Holds the layout's original infection color, captured in onResume, so the count can return
	 * to it after being shown in red.
	 */
	private int textFoundInfectionsColor = Color.WHITE;

	private static TextView textScannedApps = null;
	private static TextView textScannedFiles = null;
	private static TextView textScannedFolders = null;

	private static ProgressBar progressBarProgressCurrent = null;
	private static ProgressBar progressBarProgressTotal = null;

	private static TextView textPkgName = null;
	private static TextView textAppName = null;
	private static TextView textProgress = null;
    public TextView textScannerDesc = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_antivirus_scanner);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(getString(R.string.activity_title_antivirus_general));
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		boolean canStart = true;

		// A fresh binder is created on each resume because onPause and onStop unbind and null the
		// previous one.
		daemonBinder = new MobileSecurityDaemonActivityBinder(this);

		if (daemonBinder == null)
			canStart = false;

		if (canStart == true)
		{
			// Obtain type of scanning
			intent = getIntent();

			// A missing, empty or unknown scan type leaves canStart false, which finishes the
			// activity at the end of this method.
			if (intent == null || !intent.hasExtra("scan_type"))
				canStart = false;
			else
			{
				String requestedType = intent.getStringExtra("scan_type");

				if (requestedType == null || requestedType.length() <= 0)
					canStart = false;
				else if (requestedType.equalsIgnoreCase("scan_whole") == false &&
						requestedType.equalsIgnoreCase("scan_app") == false &&
						requestedType.equalsIgnoreCase("scan_ext") == false &&
						requestedType.equalsIgnoreCase("scan_user") == false)
					canStart = false;
			}
		}

		if (canStart == true)
		{
            textScannerDesc = (TextView) findViewById(R.id.antivirus_scanner_desc);
			textAppName = (TextView) findViewById(R.id.antivirus_scanner_details_item_name);
			textPkgName = (TextView) findViewById(R.id.antivirus_scanner_details_item_package);

			textScannedApps = (TextView) findViewById(R.id.antivirus_scanner_stats_apps_value);
			textScannedFiles = (TextView) findViewById(R.id.antivirus_scanner_stats_files_value);
			textScannedFolders = (TextView) findViewById(R.id.antivirus_scanner_stats_folders_value);
			textFoundInfectionsLabel = (TextView) findViewById(R.id.antivirus_scanner_stats_infections_label);
			textFoundInfections = (TextView) findViewById(R.id.antivirus_scanner_stats_infections_value);

			if (textFoundInfections != null)
				textFoundInfectionsColor = textFoundInfections.getCurrentTextColor();

			textProgress = (TextView) findViewById(R.id.antivirus_scanner_details_progress_note);
			progressBarProgressCurrent = (ProgressBar) findViewById(R.id.antivirus_scanner_details_progress_current);
			progressBarProgressTotal = (ProgressBar) findViewById(R.id.antivirus_scanner_details_progress_total);

			buttonCancel = (Button) findViewById(R.id.antivirus_scanner_button_cancel);

			if (buttonCancel != null)
			{
				buttonCancel.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						doCancelScanning(false);
					}
				});
			}

			// Created before binding so the connection listener can pass it to the daemon straight
			// away.
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					doUpdateActivity((ScanStats) msg.obj);
				}
			};

			daemonBinder.doBind();

			doContactService();
		}
		else
			finish();
	}

	/**
	 * Copies one ScanStats snapshot into the UI: an app branch and a file branch set the current
	 * item and progress, then shared counters, the infection color and, for a finished or canceled
	 * job, the final state are applied.
	 */
	private void doUpdateActivity(ScanStats stats)
	{
		if (stats == null)
			return;

		TeeJob j = stats.getJob();

		if (j == null)
			return;

		// Adopting the job here lets cancel and report work for a scan started by an earlier
		// instance.
		if (jobItem == null)
			jobItem = j;

		// Update result of scanning
		//
		PackageManager packageManager = null;

		String newApk = stats.getCurrentApp();
		String newFile = stats.getCurrentFile();

		String toastText = null;

		// App branch: the package name is resolved to its label; if the package cannot be found
		// the method returns before any counter below is refreshed.
		if (newApk != null)
		{
			packageManager = getPackageManager();

			if (packageManager == null)
				return;

			CharSequence apkLabel = null;
			ApplicationInfo appInfo = null;
			try
			{
				appInfo = packageManager.getApplicationInfo(newApk, 0);

				apkLabel = packageManager.getApplicationLabel(appInfo);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
				apkLabel = null;
			}

			if (appInfo == null)
				return;

			if (textAppName != null)
			{
				if (apkLabel != null)
					textAppName.setText(apkLabel.toString());
				else
					textAppName.setText("");
			}

			if (textPkgName != null)
				textPkgName.setText(newApk);

			if (progressBarProgressTotal != null && progressBarProgressCurrent != null && textProgress != null)
			{
				int totalApps = 0;

				// The total is only read when the job has an app list; a total of zero switches
				// both bars and the notification to indeterminate mode.
				if (j.GetAppList() != null)
					totalApps = stats.getTotalApps();

				if (progressBarProgressCurrent != null)
					progressBarProgressCurrent.setVisibility(View.VISIBLE);

				if (totalApps == 0)
				{
					progressBarProgressCurrent.setIndeterminate(true);
					progressBarProgressTotal.setIndeterminate(true);

					if (notifyBar != null)
					{
						notifyBar.setProgressContinuing();
						notifyBar.apply();
					}
				}
				else
				{
					progressBarProgressCurrent.setIndeterminate(false);
					progressBarProgressTotal.setIndeterminate(false);

					int scannedApps = stats.getScannedAppsPost();
					// Multiplying before dividing keeps the integer percentage from truncating to
					// zero, e.g. 3 scanned of 8 gives 300 / 8 = 37.
					int scannedAppsPercentage = (scannedApps * 100);

					// Update total app folders progress bar
					//
					scannedAppsPercentage = scannedAppsPercentage / totalApps;

					progressBarProgressTotal.setMax(totalApps);

					progressBarProgressTotal.setProgress(scannedApps);
					// The primary progress uses getScannedAppsPost and the secondary uses
					// getScannedAppsPre, the same Pre value that the progress text shows as the
					// count.
					progressBarProgressTotal.setSecondaryProgress(stats.getScannedAppsPre());

					// Update current apk progress bar
					//
					progressBarProgressCurrent.setMax(stats.getTotalAppFiles());
					// The current bar tracks files inside the app being scanned, from
					// getTotalAppFiles and getScannedAppFiles.
					progressBarProgressCurrent.setProgress(stats.getScannedAppFiles());

					String progress = String.format(getString(R.string.antivirus_scanner_template_progress), String.valueOf(scannedAppsPercentage), String.valueOf(stats.getScannedAppsPre()), String.valueOf(totalApps));

					textProgress.setText(progress);

					if (notifyBar != null)
					{
						notifyBar.setProgressPercent(scannedAppsPercentage);
						notifyBar.setText(progress);
						notifyBar.apply();
					}
				}
			}
		}

		// File branch: the parent directory goes into the name label and the file name into the
		// package label; the current bar is hidden and the total bar becomes indeterminate since
		// no file total is shown.
		if (newFile != null)
		{
			File file = new File(newFile);
			String fileName = file.getName();
			String fileDir = file.getParent();

			if (textAppName != null)
				textAppName.setText(fileDir);

			if (textPkgName != null)
				textPkgName.setText(fileName);

			if (progressBarProgressCurrent != null)
				progressBarProgressCurrent.setVisibility(View.GONE);

			if (progressBarProgressTotal != null && textProgress != null)
			{
				progressBarProgressTotal.setIndeterminate(true);

				textProgress.setText("");
			}

			if (notifyBar != null)
			{
				notifyBar.setProgressContinuing();
				notifyBar.setText(getString(R.string.status_notification_scanning_files));
				notifyBar.apply();
			}
		}


		// Restores left alignment because the finished state below centers this label.
		if (textAppName != null)
		{
			textAppName.setGravity(Gravity.LEFT);
		}

		// Scanning info
        textProgress = (TextView) findViewById(R.id.antivirus_scanner_details_progress_note);
		progressBarProgressTotal = (ProgressBar) findViewById(R.id.antivirus_scanner_details_progress_total);

		if (textScannedApps != null)
			textScannedApps.setText(String.valueOf(stats.getScannedAppsPost()));

		if (textScannedFiles != null)
			textScannedFiles.setText(String.valueOf(stats.getScannedFiles()));

		if (textScannedFolders != null)
			textScannedFolders.setText(String.valueOf(stats.getScannedFolders()));

		if (textFoundInfections != null)
		{
			// Infected apps and files are summed; any count above zero turns value and label red,
			// zero restores the saved color.
			int infections = stats.getInfectedApps() + stats.getInfectedFiles();

			textFoundInfections.setText(String.valueOf(infections));

			if (infections > 0)
			{
				textFoundInfections.setTextColor(Color.RED);

				if (textFoundInfectionsLabel != null)
					textFoundInfectionsLabel.setTextColor(Color.RED);
			}
			else
			{
				textFoundInfections.setTextColor(textFoundInfectionsColor);

				if (textFoundInfectionsLabel != null)
					textFoundInfectionsLabel.setTextColor(textFoundInfectionsColor);
			}
		}

		// Determine the Job is done (really done or scan canceled)
		//
		if (j.IsJobDone() || j.IsJobCanceled())
		{
			// Clickable is restored because doCancelScanning disables the button while a cancel is
			// pending; it now opens the report.
			if (buttonCancel != null)
			{
				buttonCancel.setClickable(true);
				buttonCancel.setText(getString(R.string.antivirus_scanner_button_report));
			}

			if (progressBarProgressCurrent != null)
				progressBarProgressCurrent.setVisibility(View.GONE);

			if (progressBarProgressTotal != null)
			{
				progressBarProgressTotal.setIndeterminate(false);

				// Only a file scan forces the total bar to a full 100 of 100; an app scan keeps
				// its last app counts.
				if (newFile != null)
				{
					progressBarProgressTotal.setMax(100);

					progressBarProgressTotal.setProgress(100);
				}
			}

			if (notifyBar != null)
			{
				notifyBar.setProgressHide();
				notifyBar.setText(getString(R.string.status_notification_generic));
				notifyBar.apply();
			}

			if (j.IsJobDone() == true)
			{
				if (j.HasJobError() == true)
					toastText = getString(R.string.antivirus_scanner_toast_scanning_error);
				else
					toastText = getString(R.string.antivirus_scanner_toast_scanning_done);
			}

			// Checked after the done branch, so a job flagged both done and canceled shows the
			// cancel message.
			if (j.IsJobCanceled() == true)
				toastText = getString(R.string.antivirus_scanner_toast_scanning_cancel);

            textScannerDesc.setText(R.string.antivirus_scanner_all_done);
			if (textAppName != null)
			{
				if (toastText != null)
					textAppName.setText(toastText);
				else
					textAppName.setText("");

				textAppName.setGravity(Gravity.CENTER);
			}

			if (textPkgName != null)
				textPkgName.setText("");
			
			// The message also stays in the name label, centered, after the toast.
			if (finalDisplayed == false && toastText != null)
			{
				Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
				finalDisplayed = true;
			}

		}
	}
	
	/**
	 * Adds the path of each storage returned by ExtStorages as a file entry; with no job or a null
	 * list nothing is added.
	 */
	private void addExtToJob()
	{
		ExtStorages ext = new ExtStorages();

        if (jobItem == null)
            return;

		List<ExtStorages.ExtStorageItem> extStorages = ext.Get();
		
		if (extStorages == null)
			return;

		for (ExtStorages.ExtStorageItem extStorageItem : extStorages)
			jobItem.AddFile(extStorageItem.GetPath());
	}

	private void addFilesToJob(ArrayList<String> list)
	{
        if (jobItem == null)
            return;

		// A null list would make this loop throw NullPointerException, so callers pass the extra
		// only after checking it exists.
		for (String curFile : list)
			jobItem.AddFile(curFile);
	}


	/**
	 * On connect the daemon is fetched and given the handler, so updates flow even when this
	 * screen starts no job itself.
	 */
	private void doContactService()
	{
		daemonBinder.setOnServiceConnectedListener(new MobileSecurityDaemonActivityBinder.OnServiceConnectedListener()
		{
			@Override
			public void onServiceDisconnected()
			{
				daemon = null;
			}

			@Override
			public void onServiceConnected()
			{
				daemon = daemonBinder.getDaemon();

				if (daemon == null)
					return;

				daemon.SetHandlerOnDemand(handler);

				Log.e("OnDemandIsScanningNow",Boolean.toString(daemon.OnDemandJobIsScanningNow()));

				// A new job is only created when nothing is scanning, nothing is queued and no job
				// is held, so resuming during a scan only reattaches to it.
				if (daemon.OnDemandJobIsScanningNow() == false &&
					daemon.HasOnDemandJobsInQueue() == false &&
					jobItem == null)
					doCreateNewJob();
			}
		});
	}

	private void doCreateNewJob()
	{
		// Without a usable virus database a dialog is shown that finishes the activity, and no job
		// is created.
		if (checkForUpdatedDatabase() == false)
		{
			showNoticeUpdateDatabase();
			return;
		}

		// No job is scanning now and no jobs are present in queue
		jobItem = new TeeJob();

		if (jobItem == null)
			return;

		jobItem.NewJob();
		jobItem.SetType(TeeJob.ENUM_TEE_JOB_TYPE.ON_DEMAND);

		if (notifyBar != null)
		{
			notifyBar.setProgressContinuing();
			notifyBar.apply();
		}

		// scan_whole collects apps and then adds storage roots, scan_app collects apps only,
		// scan_ext adds storage roots only and scan_user uses the custom app and file extras.
		scanType = intent.getStringExtra("scan_type");
		
		if (scanType == null || scanType.length() == 0)
			return;
		
		if (scanType.equalsIgnoreCase("scan_whole") ||
			scanType.equalsIgnoreCase("scan_app"))
		{
			// App collection runs as an asynchronous task; the job is queued only from OnDone,
			// after the app list is filled.
			taskAppCollect = new AntivirusScannerAppCollect(this, jobItem);

			taskAppCollect.setOnCancelListener(
					new AntivirusScannerAppCollect.OnCancelListener()
					{
						public void OnCancel()
						{
							doCancelScanning(true);

							finish();
						}
					}
				);

			taskAppCollect.setOnDoneListener(
					new AntivirusScannerAppCollect.OnDoneListener()
					{
						public void OnDone()
						{
							if (scanType.equalsIgnoreCase("scan_whole"))
								addExtToJob();

							daemon.PlaceJobToQueue(jobItem);
						}
					}
				);

			taskAppCollect.execute();
		}
		else if (scanType.equalsIgnoreCase("scan_ext"))
		{
			addExtToJob();
			
			daemon.PlaceJobToQueue(jobItem);

			return;
		}
		else if (scanType.equalsIgnoreCase("scan_user"))
		{
			// Custom apps take precedence: their files are added after collection; with files
			// alone the job is queued at once, and with neither extra nothing is queued.
			if (intent.hasExtra("scan_custom_apps"))
			{
				taskAppCollect = new AntivirusScannerAppCollect(this, jobItem);
                taskAppCollect.setAppsToCollect(intent.getStringArrayListExtra("scan_custom_apps"));

                taskAppCollect.setOnCancelListener(
						new AntivirusScannerAppCollect.OnCancelListener()
						{
							public void OnCancel()
							{
								doCancelScanning(true);

								finish();
							}
						}
					);

				taskAppCollect.setOnDoneListener(
						new AntivirusScannerAppCollect.OnDoneListener()
						{
							public void OnDone()
							{
								if (intent.hasExtra("scan_custom_files"))
									addFilesToJob(intent.getStringArrayListExtra("scan_custom_files"));

								daemon.PlaceJobToQueue(jobItem);
							}
						}
					);

				taskAppCollect.execute();
			}
			else if (intent.hasExtra("scan_custom_files"))
			{
				addFilesToJob(intent.getStringArrayListExtra("scan_custom_files"));

				daemon.PlaceJobToQueue(jobItem);

				return;
			}
		}
		else
			return;

        Log.e("AV_SCAN", "jsemtu");
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Unbinds here as well in case onPause has not already done so; the null check avoids a
		// second unbind.
		if (daemonBinder != null)
		{
			daemonBinder.doUnbind();
			daemonBinder = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
			{
				// The Up button cancels a running job and then closes the screen without opening
				// the report.
				case android.R.id.home :
					{
						doCancelScanning(true);

						finish();

						return true;
					}
			}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * With closeAfter true a still-running job is only canceled and no report opens; with false
	 * (the cancel button) a finished or canceled job opens AntivirusReport with its UUID, while a
	 * running one is canceled and the button disabled until stats report the end.
	 */
	public void doCancelScanning(boolean closeAfter)
	{
		if (jobItem != null)
		{
			if (closeAfter == true)
			{
				if (!jobItem.IsJobCanceled() && !jobItem.IsJobDone())
				{
					if (buttonCancel != null)
					{
						buttonCancel.setClickable(false);
						buttonCancel.setText(getString(R.string.antivirus_scanner_button_canceling));
					}

					jobItem.JobCancel();
				}
			}
			else
			{
				if (jobItem.IsJobCanceled() || jobItem.IsJobDone())
				{
					// Report activity

					Intent i = new Intent(this, AntivirusReport.class);

					i.putExtra("job", jobItem.GetUuid());
					
					startActivity(i);
				}
				else
				{
					if (buttonCancel != null)
					{
						buttonCancel.setClickable(false);
						buttonCancel.setText(getString(R.string.antivirus_scanner_button_canceling));
					}

					jobItem.JobCancel();
				}
			}
		}
	}

	@Override
	protected void onPause()
	{
		// The collect task is canceled before unbinding; the daemon field itself is left as is.
		if (taskAppCollect != null)
			taskAppCollect.cancel(true);
		
		super.onPause();

		// Free resources
		if (daemonBinder != null)
		{
			daemonBinder.doUnbind();
			daemonBinder = null;
		}
	}

	// Display notice that virdb is empty and update needs to be run
	private void showNoticeUpdateDatabase()
	{
		// The only button cancels the dialog and finishes the activity, because no scan can run
		// without the database.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.antivirus_scan_virdb_empty_title));
		builder.setMessage(getString(R.string.antivirus_scan_virdb_empty_text));
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setCancelable(true);

		builder.setNegativeButton(R.string.button_ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
						
						finish();
					}
				}
			);

		builder.show();
	}

	/**
	 * Returns false when no daemon is connected, no database info exists, or either revision
	 * number is zero or negative; e.g. major 1 and minor 0 gives false.
	 */
	private boolean checkForUpdatedDatabase()
	{
		boolean result = true;
		
		if (daemon == null)
			return false;

		VirDbInfo virDbInfo = daemon.getVirDbInfo();

		if (virDbInfo == null)
			return false;

		if (virDbInfo.getIntRevMajor() <= 0 ||
			virDbInfo.getIntRevMinor() <= 0)
			result = false;

		return result;
	}
}
