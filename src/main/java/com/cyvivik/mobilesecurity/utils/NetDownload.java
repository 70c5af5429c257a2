/*
 * Downloads a queue of URL-to-file jobs one after another on an AsyncTask, optionally with a
 * cancelable progress dialog counted in kilobytes, and reports a result code with the job list to
 * a callback. Callers add jobs with addJob, then call startDownload; the task reads that same live
 * list and writes each job's result, error and final target into it. lastError carries the code
 * for cancelled runs, while a normal finish reports either the ok code or the other-error code.
 */
package com.cyvivik.mobilesecurity.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

public class NetDownload {
	/**
	 * A single download: Target may be replaced by a cache path before fetching, Result becomes
	 * true only after every byte is written, and Error holds text prefixed Net: or IO:, or the
	 * unwritable-target message.
	 */
	public class NetDownloadJob {
		private String Source = null;
		private String Target = null;
		private boolean Result = false;
		private String Error = null;
		private Object UserData = null;

		public String getSource() {
			return Source;
		}

		public void setSource(String source) {
			Source = source;
		}

		public String getTarget() {
			return Target;
		}

		public void setTarget(String target) {
			Target = target;
		}

		public boolean isComplete() {
			return Result;
		}

		public void setResult(boolean result) {
			Result = result;
		}

		public String getError() {
			return Error;
		}

		public void setError(String error) {
			Error = error;
		}

		public Object getUserData() {
			return UserData;
		}

		public void setUserData(Object userData) {
			UserData = userData;
		}

	}

	public class FileDownAsyncTasc extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return null;
		}
	}

	/**
	 * cancelTask is set on the UI thread by the dialog's cancel button and polled in
	 * doInBackground after each read of up to 1 KB.
	 */
	public class FileDownAsyncTask extends AsyncTask<Void, String, Boolean> {
		private Context mContext = null;
		private ProgressDialog mDialog = null;
		private boolean cancelTask = false;
		private boolean mShowProgressDialog = false;
		private TextView messageView;

		public FileDownAsyncTask(Context ct, boolean showProgressDialog) {
			mContext = ct;
			mShowProgressDialog = showProgressDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mShowProgressDialog && mContext != null) {
				mDialog = new ProgressDialog(mContext);
				mDialog.setTitle(R.string.netdownload_downloading);
				mDialog.setIcon(android.R.drawable.ic_menu_save);
				mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mDialog.setMessage(mContext.getResources()
						.getString(R.string.netdownload_init_download)
						.toString());
				mDialog.setCancelable(false);
				// setProgressNumberFormat exists from API 11, so older devices keep the default
				// count format; this format shows progress and maximum in KB.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// API 11
					mDialog.setProgressNumberFormat("%1d/%2d KB"); //$NON-NLS-1$
				}

				mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						mContext.getText(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancelTask = true;
							}
						});

				mDialog.show();

				// Looked up after show, because the dialog builds its views when shown; the
				// smaller text lets the counter, source and target lines fit.
				messageView = (TextView) mDialog.findViewById(android.R.id.message);
				messageView.setTextSize(12);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean hasActive = false;

			if (context != null) {
				hasActive = hasActiveInternetConnection(context);
				if (!hasActive) {
					if (mDialog != null)
						mDialog.dismiss();

					lastError = DEF_RESULT_NETWORK_ERROR;

					// Cancelling sends the end of the task to onCancelled, which reports lastError
					// (the network error, 30) and deletes all targets.
					cancel(false);

					return false;
				}
			}

			// An empty queue returns false, which onPostExecute reports as the other-error code
			// 99.
			ArrayList<NetDownloadJob> dls = getJobs();

			// no jobs to download...
			if (dls.size() == 0)
				return false;

			// now let's fetch and save...
			for (int i = 0; i < dls.size(); i++) {
				// A job whose target cannot be created is skipped with its error already set;
				// later jobs still run.
				NetDownloadJob job = dls.get(i);

				// check target...
				if (!CheckTarget(job))
					continue;

				publishProgress(new String[] {
						String.valueOf(0),
						"Downloading " + (i + 1) + "/" + dls.size() + "\n" + "S:" + job.getSource() + "\n" + "T:" + job.getTarget() }); //$NON-NLS-7$

				try {
					URL url = new URL(job.getSource());
					URLConnection connection = url.openConnection();
					connection.connect();

					//1KB divisors
					int fileLength = connection.getContentLength();

					// getContentLength returns -1 when the length is unknown, and integer division
					// then gives a max of 0; a 2,500,000-byte file gives 2441.
					if (mDialog != null)
						mDialog.setMax(fileLength / 1024);

					// download the file
					InputStream input = new BufferedInputStream(
							url.openStream());
					OutputStream output = new FileOutputStream(job.getTarget());

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {

						// A cancel from the dialog is seen only between reads; it records the
						// interrupted code 40 and cancels, so onCancelled reports it and deletes
						// every target, finished ones included.
						if (cancelTask) {
							if (mDialog != null)
								mDialog.setProgress(0);

							lastError = DEF_RESULT_TASK_INTERUPTED;
							cancel(false);

							output.close();
							input.close();
							return false;
						}

						// The running total is published in whole KB with a null message, so the
						// job text set earlier stays on screen.
						total += count;

						// 1KB divisors...
						publishProgress(new String[] {
								String.valueOf((int) (total / 1024)), null });

						// writing data to file
						output.write(data, 0, count);
					}

					// Set before flush and close, so if either one throws, the IOException catch
					// below sets it back to false.
					job.setResult(true);

					// flushing output
					output.flush();

					// closing streams
					output.close();
					input.close();

				} catch (MalformedURLException e) {
					// A failed job does not stop the loop; the prefix of the error text tells
					// which kind of failure occurred.
					e.printStackTrace();
					job.setResult(false);
					job.setError("Net: " + e.getMessage()); //$NON-NLS-1$
				} catch (IOException e) {
					e.printStackTrace();
					job.setResult(false);
					job.setError("IO: " + e.getMessage()); //$NON-NLS-1$
				}
			}

			// Returns true even when single jobs failed, so callers must check isComplete and
			// getError on each job.
			return true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (mDialog != null)
				mDialog.dismiss();

			// The callback runs before deleteTargets, so it can still see the partly written
			// files; they are removed once it returns.
			callback.callbackNetDownload(lastError, getJobs());

			// delete all targets...
			deleteTargets();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (mDialog != null)
				mDialog.dismiss();

			// report the result to the callback...
			if (result)
				callback.callbackNetDownload(DEF_RESULT_RET_OK, getJobs());
			else
				callback.callbackNetDownload(DEF_RESULT_OTHER_ERROR, getJobs());
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (mDialog != null) {
				// values[0] is the KB count as text and values[1] an optional message; a null
				// entry leaves that part of the dialog unchanged.
				if (values[0] != null)
					mDialog.setProgress(Integer.parseInt(values[0]));

				if (values[1] != null)
					mDialog.setMessage(values[1].toString());
			}

		}
	}

	private Context context = null;
	private NetDownloadCallback callback = null;
	public final long DEF_RESULT_RET_OK = 0;
	public final long DEF_RESULT_URL_FORMAT_ERROR = 10;
	public final long DEF_RESULT_FILE_TARGET_ERROR = 20;
	public final long DEF_RESULT_NETWORK_ERROR = 30;
	public final long DEF_RESULT_TASK_INTERUPTED = 40;
	public final long DEF_RESULT_OTHER_ERROR = 99;

	/**
	 * Only the two cancel paths set this, and onCancelled is the only place that reads it.
	 */
	private long lastError = DEF_RESULT_RET_OK;

	protected ArrayList<NetDownloadJob> netDownItems;

	public interface NetDownloadCallback {
		void callbackNetDownload(long lastError,
				ArrayList<NetDownloadJob> netDownItems);
	}

	/**
	 * A failed Context cast throws a ClassCastException, which is caught and ignored, so context
	 * stays null; the NetDownloadCallback cast is not guarded and throws if callback does not
	 * implement it.
	 */
	public NetDownload(Object callback) {
		try {
			// yes, try to assume we know the type
			context = (Context) callback;
		} catch (Exception ex) {
			// yep, your wrong. no harm done. no context. just set the
			// callback...
		}

		this.callback = (NetDownloadCallback) callback;
		netDownItems = new ArrayList<NetDownloadJob>();
	}

	public boolean startDownload(boolean showDialog) {
		FileDownAsyncTask task = new FileDownAsyncTask(context, showDialog);
		task.execute();

		// execute sets the status to RUNNING before it returns, and the task cannot finish while
		// this UI-thread call is still running.
		return task.getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * A null or empty target is replaced by a cache path. The probe creates and then deletes the
	 * file, so an existing file at the target is removed; an IOException marks the job failed and
	 * it is skipped.
	 */
	private boolean CheckTarget(NetDownloadJob job) {
		String sTarget = job.getTarget();
		if (sTarget == null || sTarget.equalsIgnoreCase("")) //$NON-NLS-1$
			sTarget = getCacheTarget(job.getSource());

		File targetFile = new File(sTarget);

		// probe that the target can be created
		try {
			targetFile.createNewFile();
			targetFile.delete();
		} catch (IOException ex) {
			job.setResult(false);
			job.setError("Target is not writable!"); //$NON-NLS-1$

			return false;
		}

		job.setTarget(sTarget);
		return true;
	}

	/**
	 * Uses the URL's last path segment as the file name in the app cache dir, so a URL ending in
	 * /files/app.apk gives cache/app.apk; a URL with no segment gets a random UUID name.
	 */
	private String getCacheTarget(String url) {
		String sCacheDir = context.getCacheDir().toString() + File.separator;
		String sCacheFile = null;

		Uri retUri = Uri.parse(url);
		String filename = retUri.getLastPathSegment();

		if (filename == null || filename.equals("")) //$NON-NLS-1$
			sCacheFile = sCacheDir + UUID.randomUUID().toString();
		else
			sCacheFile = sCacheDir + filename;

		return sCacheFile;
	}

	public void deleteTargets() {
		ArrayList<NetDownloadJob> dls = getJobs();

		for (NetDownloadJob job : dls)
			if (job.getTarget() != null) {
				File targetFile = new File(job.getTarget());

				if (targetFile.exists())
					targetFile.delete();
			}
	}

	/**
	 * Blocks on network I/O, so both tasks here call it from doInBackground. It first needs a
	 * mobile or Wi-Fi network that is connected or connecting, then requires an HTTP 200 from a
	 * fixed public site within a 1.5 s connect timeout; any IOException gives false.
	 */
	public static boolean hasActiveInternetConnection(Context context) {

		if (isNetworkAvailable(context)) {
			try {
				HttpURLConnection urlc = (HttpURLConnection) (new URL(
						"http://www.google.com") //$NON-NLS-1$
						.openConnection());
				urlc.setRequestProperty("User-Agent", "Test"); //$NON-NLS-1$ //$NON-NLS-2$
				urlc.setRequestProperty("Connection", "close"); //$NON-NLS-1$ //$NON-NLS-2$
				urlc.setConnectTimeout(1500);
				urlc.connect();

				return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);

			} catch (IOException e1) {
				// it is ok
			}

		}

		return false;

	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Mobile info may be null on devices without a mobile network, hence the null check; a
		// network that is still connecting already counts as available.
		NetworkInfo mobile = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		boolean ristat = mobile != null && mobile.isConnectedOrConnecting();
		boolean wistat = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

		// if any...
		return (ristat || wistat);
	}

	public String readableFileSize(long size, boolean addUnit) {
		if (size <= 0)
			return "0"; //$NON-NLS-1$

		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Picks the unit as floor of log base 1024 of size: for 1536, 3.19 / 3.01 = 1.06 gives
		// index 1, and 1536 / 1024 is formatted as 1.5 KB. Zero or negative sizes return 0 without
		// a unit.
		int digroups = (int) (Math.log10(size) / Math.log10(1024));

		StringBuilder sb = new StringBuilder();
		DecimalFormat df = new DecimalFormat("#,##0.#"); //$NON-NLS-1$
		sb.append(df.format(size / Math.pow(1024, digroups)))
				.append(addUnit ? " " + units[digroups] : ""); //$NON-NLS-1$ //$NON-NLS-2$

		return sb.toString();
	}

	public void addJob(String url, String sTarget) {
		NetDownloadJob job = new NetDownloadJob();

		job.setSource(url);
		job.setTarget(sTarget);

		netDownItems.add(job);
	}

	public ArrayList<NetDownloadJob> getJobs() {
		return netDownItems;
	}
}
