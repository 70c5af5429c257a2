/*
 * Wraps a native scanning library that is loaded once per process, and prepares the virus database
 * and update-download directories under the app's files directory. The constructor creates both
 * directories and an UpdateDownloader. Its completion callback runs updateCheck in check-only
 * mode, or updateApply and then updateFinalize otherwise, and reports the outcome on the status
 * notification ticker. init must succeed before the native scan methods are used, and down closes
 * the scanner again. Every native method returns a long status, and callers treat 0 as success.
 */
package com.cyvivik.mobilesecurity.antivirus;

import android.content.Context;
import android.util.Log;

import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.StatusNotification;

import java.io.File;

public class TeeCore {

	static {

		// This runs when the class is first loaded. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("tpmscore");
	}
	
	public static final String DEF_VIRUS_DATABASE_DIRECTORY_NAME = "virdb";
	public static final String DEF_DOWNLOAD_LOCATION_DIRECTORY_NAME = "updates";

	/**
	 * This may be null, and every use in the callback checks for that first.
	 */
	public StatusNotification notification = null;
	
	private UpdateDownloader updateDownloader = null;
	
	/**
	 * It stays null when the files directory is unavailable, and init then returns false.
	 */
	private String virusDatabase = null;
	
	/* Constructor */
	public TeeCore(StatusNotification notification) {
		
		Context ctx = MobileSecurityApp.getAppContext();
		File fiVirDb = null;
		
		/* Retrieve application files directory */
		File fiFilesDir = ctx.getFilesDir();
		
		this.notification = notification;
		
		/* Simple check */
		if (fiFilesDir == null) {
			
			// Returning here also leaves updateDownloader null, so downloadClear, downloadAdd and
			// downloadStart all return false.
			return;
		}
		
		/* Save virus database path: mobile directory + default virus database */
		fiVirDb = new File(fiFilesDir, TeeCore.DEF_VIRUS_DATABASE_DIRECTORY_NAME);
		// mkdir returns false when the directory already exists, and that result is ignored, so an
		// existing database directory is reused as it is.
		fiVirDb.mkdir();  // ensure that the directory exists
		
		this.virusDatabase = fiVirDb.getAbsolutePath();
		
		/* Download Updates */
		File fiDwDir = new File(fiFilesDir, TeeCore.DEF_DOWNLOAD_LOCATION_DIRECTORY_NAME);
		fiDwDir.mkdir();
		// The path ends with a separator, for example "<files>/updates/", so names added later can
		// be appended to it directly.
		this.updateDownloader = new UpdateDownloader(fiDwDir.getAbsolutePath() + File.separatorChar);
		this.updateDownloader.SetUpdateDownloaderDoneListener(new UpdateDownloader.UpdateDownloaderDoneListener() {
			
			@Override
			public boolean OnDone(boolean bCheckOnly, UpdateDownloadedList list) {

				boolean bRet = true;
				
				/* Simple check */
				if (list == null || list.getSize() == 0) {
					
					if (notification != null) {
						
						notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.ticker_antivirus_updater_failed));
					}
					
					return false;
				}
				
				/* Check only */
				if (bCheckOnly == true) {

					// In check-only mode only the first downloaded entry is passed to the native
					// check.
					long lRet = TeeCore.this.updateCheck(list.get(0));
					if (lRet != 0) {
						
						/* -7: virus database is up to date */
						if (lRet == -7) {
							
							/* Notify */
							if (notification != null) {
							
								notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.ticker_antivirus_updater_uptodate));
							}
							
							bRet = true;
						}
						else {

							/* Notify */
							if (notification != null) {

								notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.ticker_antivirus_updater_failed));
							}
							
							bRet = false;
						}
					}
					else {
						
						bRet = true;
					}
				}
				else {
				
					// updateFinalize runs after apply whether or not apply succeeded. Only apply's
					// result chooses between the updated and failed tickers.
					long lRet = TeeCore.this.updateApply(list);
					
					/* Finalize application */
					TeeCore.this.updateFinalize();
					if (lRet == 0) {
						
						/* Notify */
						if (notification != null) {
						
							notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.ticker_antivirus_updater_updated));
						}
						
						bRet = true;
					}
					else {
						
						/* Notify */
						if (notification != null) {
						
							notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.ticker_antivirus_updater_failed));
						}
						
						bRet = false;
					}
				}
				
				return bRet;
			}
		});
	}

	/* Initialize TeeCore engine */
	public boolean init() {
		
		if (this.virusDatabase == null) {
			
			return false;
		}
		
		// Passing false for bUpdate opens the scanner for normal scanning over the database
		// directory set in the constructor.
		long lRet = this.openScanner(false, this.virusDatabase);
		if (lRet != 0) {

			/* Log error */
			Log.e(this.getClass().toString(), "openScanner failed with error code >" + String.valueOf(lRet) + "<");
			
			return false;
		}
		
		return true;
	}
	
	/* Finalize TeeCore engine */
	public boolean down() {

		long lRet = this.closeScanner();
		if (lRet != 0) {
			
			return false;
		}
		
		return true;
	}

	/* Reset the list of download files */
	private boolean downloadClear() {

		if (this.updateDownloader == null) {
			
			return false;
		}
		
		return this.updateDownloader.clear();
	}
	
	/* Add a new entry to the list */
	private boolean downloadAdd(String sFileName) {

		if (this.updateDownloader == null) {
			
			return false;
		}
		
		return this.updateDownloader.add(sFileName);
	}

	/* Start download process */
	private boolean downloadStart(boolean bAutomatic) {
		
		if (this.updateDownloader == null) {
			
			return false;
		}
		
		return this.updateDownloader.start(bAutomatic);
	}	
	
	/**
	 * These are bound to the library loaded above. Result holders such as TeeCoreInfection are
	 * passed in empty and read back by the caller after the call.
	 */
	private native long openScanner(boolean bUpdate, String sFullDatabaseName);

	private native long closeScanner();

	public native long getVirDbInfo(VirDbInfo obj);

	public native long scanFile(String sFile, long fileSize, TeeCoreInfection teeCoreInfection);

	public native long scanHashItem(String hash, long fileSize, TeeCoreInfection teeCoreInfection);

	public native long updateCheck(String sIndexFile);

	public native long updateApply(UpdateDownloadedList list);

	public native long updateFinalize();

	public native long updateStart();
	public native long scanHashList();
}
