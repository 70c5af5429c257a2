/*
 * Sends license requests to a server as an XML HTTP POST on a background task, shows progress and
 * failure dialogs on the UI thread, and passes the parsed status code and expiry to the license
 * data object. setObject must be called before request, because that object both builds the
 * request body and parses the reply. Each request gets a fresh PostDataAsync; if there is no
 * connection, the task is cancelled, so onCancelled runs instead of onPostExecute.
 */
package com.cyvivik.mobilesecurity.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvivik.mobilesecurity.LicenseDataObject;
import com.cyvivik.mobilesecurity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class License {
	private static ProgressDialog progressDialog;
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds, so a stalled
	 * server can hold a request for up to 30 s in each phase.
	 */
	private static int MAX_LICENSE_REQ_TIMEOUT = 30000; //30s
	
	/**
	 * Static, so each new License overwrites the URL used by later requests from every instance.
	 */
	public static String licServerURL = null;
	private Context context;
	private LicenseDataObject licenceObject = null;
	private static final boolean DEF_APP_LICENSE_DEBUG = false;
	
	public static int REQ_TYPE_REGISTRATION = 1;
	public static int REQ_TYPE_REGISTRATION_VERIF = 2;
	/**
	 * Left unassigned, so it holds the int default 0.
	 */
	public static int REQ_TYPE_VALIDITY;

/**
	 * 
	 * @param context Context
	 * @param url license server URL
	 */
	public License(final Context context, String url) {
		this.context = context;

		licServerURL = url;
	}

	/**
	 * Get XML description for license request
	 * 
	 * @param requestType
	 *            REQ_TYPE_REGISTRATION_VERIF, REQ_TYPE_REGISTRATION or
	 *            REQ_TYPE_VALIDITY
	 * @return XML description
	 */
	public String getXmlRequest(Integer requestType) {
		// Throws a NullPointerException if setObject has not been called; inside doInBackground
		// that lands in the generic catch and is reported as err.
		return licenceObject.getXMLRequest(requestType);
	}

/**
	 * Set license object
	 * 
	 * @param licenceObject
	 *            license data object used to build requests and parse responses
	 */
	public void setObject(final LicenseDataObject licenceObject) {
		this.licenceObject = licenceObject;
	}

	/**
	 * Send license request
	 * 
	 * @param type
	 *            REQ_TYPE_REGISTRATION, REQ_TYPE_REGISTRATION_VERIF or
	 *            REQ_TYPE_VALIDITY
	 */
	public void request(Integer type) {
		// A new task is created on every call, since an AsyncTask instance can run only once; the
		// type selects dialogs and error handling throughout.
		PostDataAsync pda = new PostDataAsync(type);

		pda.execute();
	}

/**
	 * Convert input stream to string
	 * 
	 * @param is
	 *            Input stream with XML response from license server
	 * @return XML response as string
	 */
	private String inputStreamToString(InputStream is) {
		String line = ""; //$NON-NLS-1$
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		try {
			// Lines are joined without separators, so a multi-line reply reaches the parser as one
			// line; on an IOException the text read so far is returned.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Return full string
		return total.toString();
	}
	
	/**
	 * error and errorText are written in doInBackground and read in the UI-thread callbacks;
	 * errorText is one of not_connection, timeout or err, and is set only together with error.
	 */
	private class PostDataAsync extends AsyncTask<Integer, Void, String> {
		private ProgressDialog progressDialog;
		private Integer type;
		private boolean error = false;
		private String errorText = null;

		public PostDataAsync(Integer type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Only registration creates a progress dialog, and it is non-cancelable, so the user
			// waits for the reply.
			if(type==REQ_TYPE_REGISTRATION) {
				//Activate ------------------------------------------------------------------------------------
				this.progressDialog = new ProgressDialog(context);
				this.progressDialog.setTitle(R.string.license_registration_wait_title);
				this.progressDialog.setMessage(context.getText(R.string.license_registration_wait_text));
				this.progressDialog.setCancelable(false);
				this.progressDialog.show();
			} else if(type==REQ_TYPE_REGISTRATION_VERIF) {
				if(this.progressDialog != null)
				this.progressDialog.setMessage(context.getText(R.string.license_registration_ok_verifi));
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			//check internet connection
			boolean hasActive = NetDownload.hasActiveInternetConnection(context);
			if (!hasActive) {
					// Validity checks leave error false, so onCancelled shows no alert and the
					// check fails silently; other types get the not_connection alert.
					if(type!=REQ_TYPE_VALIDITY) {
						this.error = true;
						this.errorText = "not_connection";
					}
					// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
					// null result is never parsed.
					this.cancel(true);
					
				return null;
			}
			
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, MAX_LICENSE_REQ_TIMEOUT);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, MAX_LICENSE_REQ_TIMEOUT);			
			
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(licServerURL);
			HttpResponse response;
			String string_response = null;

			try {
				String xmlRequest = getXmlRequest(type);
				post.setEntity(new StringEntity(xmlRequest));

				// Send the post method
				response = client.execute(post);

				string_response = inputStreamToString(response.getEntity().getContent());
			}
			catch(ConnectTimeoutException e) {
				// Connect and read timeouts share the timeout message.
				Log.e("Timeout Exception: ", e.toString());
				error=true;
				errorText = "timeout";
			}			
			catch(SocketTimeoutException e) {
				Log.e("Timeout Exception: ", e.toString());
				error=true;
				errorText = "timeout";
			}
			catch(Exception e) {
				// Any other failure, including a bad URL or an unsupported request encoding, is
				// reported as err.
				Log.e("HTTP Connection", "Error in http connection "
						+ e.toString());
				this.error = true;
				errorText = "err";
			}

			return string_response;
		}

		@Override
		protected void onPostExecute(String results) {
			if(progressDialog != null && progressDialog.isShowing())
		        progressDialog.cancel();
			// A transport error ends the task with an alert and never consults the license object.
			if(error==true) {
				AlertDialog.Builder adb = new AlertDialog.Builder(context);
				adb.setTitle(R.string.alert_operation_failed_tit);
				if(errorText.equals("timeout"))
					adb.setMessage(R.string.alert_operation_failed_timeout);
				else if(errorText.equals("err"))
					adb.setMessage(R.string.alert_operation_failed_conn_comm);
				else if(errorText.equals("not_connection"))
					adb.setMessage(R.string.alert_operation_failed_not_connection);
				else
					adb.setMessage(R.string.alert_operation_failed_txt);
				adb.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				adb.show();
				
				return;
			}
			
			Integer validTo = 0;
			Integer statusCode = 1111;
			try {
				// A reply the license object cannot parse aborts handling; only registration tells
				// the user, and other types drop the reply silently.
				statusCode = licenceObject.getStatusCode(results);
			}
			catch(Exception e) {
				if(type==REQ_TYPE_REGISTRATION) {
					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setTitle(R.string.alert_operation_failed_tit);
					adb.setMessage(R.string.license_registration_invalid_format);
					adb.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});					
					adb.show();
				}
				return;
			}
			
			try {
				// An unreadable expiry is tolerated: validTo stays 0 and is still passed on.
				validTo = licenceObject.getValidTo(results);
			}
			catch(Exception e) {
			}
			
			// Reached only with a parsed status code; the license object decides what that status
			// means for this request type.
			licenceObject.doAfterResponse(context, this.type, statusCode, validTo);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses any registration dialog before showing the no-connection alert, which is
			// non-cancelable and must be closed with OK.
			if(progressDialog != null && progressDialog.isShowing())
		        progressDialog.dismiss();
			
			if(error==true && errorText.equals("not_connection")) {
				AlertDialog.Builder adb = new AlertDialog.Builder(context);
				adb.setTitle(R.string.alert_operation_failed_tit);
				adb.setMessage(R.string.alert_operation_failed_not_connection);
				adb.setCancelable(false);
				adb.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				adb.show();
			}
		}
	}
}
