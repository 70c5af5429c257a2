package com.cyvivik.mobilesecurity;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDownloadService extends IntentService {

	public static final String DEF_UPDATE_URL =
			"http://download.example/update/mobile/mobile-security-%s.apk";

	public UpdateDownloadService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences SP = PreferenceManager
		        .getDefaultSharedPreferences(getApplicationContext());

		if (SP.getBoolean("update_pending", false)
		        && !SP.getBoolean("update_downloaded", false)) {
			String version = SP.getString("update_version", "");
			if (version.equals("")) {
				return;
			}

			try {
				String url = String.format(DEF_UPDATE_URL, version);
				String path = Environment.getExternalStorageDirectory().toString()
				        + "/_TP/update.apk"; // target filename in SD card storage

				URL updateURL = new URL(url);
				Log.d("Updating", url);

				File file = new File(path);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
				}
				HttpURLConnection c = (HttpURLConnection) updateURL.openConnection();
				FileOutputStream fos = new FileOutputStream(path);

				InputStream is = c.getInputStream();
				if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return;
				}
				byte[] buffer = new byte[1024];
				int l;
				while ((l = is.read(buffer)) > 0) {
					fos.write(buffer, 0, l);
				}
				SP.edit().putString("update_path", path).commit();
				// close the output stream when complete
				fos.close();
				is.close();
				SP.edit().putBoolean("update_downloaded", true).commit();
			} catch (Exception e) {
				SP.edit().putBoolean("update_pending", false).commit();
				SP.edit().putBoolean("update_downloaded", false).commit();
				e.printStackTrace();
			}
		}

	}
}
