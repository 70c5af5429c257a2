/*
 * Runs the antivirus back end as a bound and started Android service. onCreate refreshes the virus
 * database files from assets, then builds a job cemetery and a job queue on top of it and shows a
 * status notification. It passes these to the scan controller and the update scheduler, then
 * starts the downloads file watcher. Clients reach this instance through the binder's getService
 * to place jobs, query the queue and cemetery, or register a Handler that receives scan
 * statistics. Start commands carry extras that turn installed or updated packages into on-access
 * scan jobs or trigger database updates, and onDestroy stops the watcher, scheduler, notification
 * and controller in that order.
 */
package com.cyvivik.mobilesecurity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvivik.mobilesecurity.antivirus.FileWatcher;
import com.cyvivik.mobilesecurity.antivirus.ScanControler;
import com.cyvivik.mobilesecurity.antivirus.ScanStats;
import com.cyvivik.mobilesecurity.antivirus.TeeJob;
import com.cyvivik.mobilesecurity.antivirus.TeeJobApp;
import com.cyvivik.mobilesecurity.antivirus.TeeJobCemetery;
import com.cyvivik.mobilesecurity.antivirus.TeeJobQueue;
import com.cyvivik.mobilesecurity.antivirus.UpdateScheduler;
import com.cyvivik.mobilesecurity.antivirus.VirDbInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Daemon application service
 */
public class MobileSecurityDaemon extends Service {
	
	//daemon application service binder
    private final IBinder binder;
	
	//constructor
	public MobileSecurityDaemon() { 
		// Created once per service instance, so every onBind call hands out the same binder and
		// all clients reach this one service object.
		binder = new MobileSecurityDaemonBinder();
	}
	
	//Returns the communication channel to the service
    @Override
    public IBinder onBind( Intent intent ) {
        return binder;
    }
	
	/**
	 * Clients cast the IBinder they receive to this type, which works only for a bind from the
	 * same process.
	 */
	public class MobileSecurityDaemonBinder extends Binder {
		public MobileSecurityDaemon getService() {
			return MobileSecurityDaemon.this;
		}
	}


	
	//default start/stop processing methods
	/**
     * Called by the system when the service is first created.
     */
	@SuppressWarnings("ConstantConditions")
	@Override
    public void onCreate() {

		super.onCreate();

		// Read here only for the download-scan switch further down.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( MobileSecurityApp.getAppContext() );

		//copy virus databases from assets into application dir, do minimum constraint in version check...
		extractVirusDatabaseFromAssets();
		
		//create daemon job queue
		jobCemetery = new TeeJobCemetery();
		// The queue is built around the cemetery, so the cemetery must exist first.
		// scanControler.Init later receives the queue, the cemetery and the notification, so all
		// three must be created before it.
		jobQueue = new TeeJobQueue( jobCemetery, this );
		
		//show daemon status notification
		statusNotification = new StatusNotification( getApplicationContext() );
		if ( statusNotification != null ) statusNotification.show();
	
		//start executing daemon jobs queue
		scanControler = new ScanControler();
		if ( scanControler != null ) scanControler.Init( jobQueue, jobCemetery, this, statusNotification );

		//start virus database update scheduler
		updateScheduler = new UpdateScheduler();
		if ( updateScheduler != null ) updateScheduler.Init( this, statusNotification );

		//start on access scanner
		File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// When the downloads directory is unavailable, fileWatcher stays null, so onDestroy and
		// OnConfigChangedFileWatcherLocationDownload skip it.
		if ( downloadDir != null ) {
			String downloadsPath = downloadDir.getAbsolutePath();
			fileWatcher = new FileWatcher( this, downloadsPath );
			// Defaults to true, so monitoring is on unless the preference was explicitly set to
			// false.
			boolean locationDownloadScan = prefs.getBoolean("antivirus_oa_scan_location_download", true);
			if ( locationDownloadScan == true ) {
				fileWatcher.startWatching();
				Log.i("filewatcher", "File monitoring started...");
			} else Log.i("filewatcher", "File monitoring NOT active...");
		}
	}
	
	
	@Override
    public void onStart( Intent intent, int startId ) {
        super.onStart( intent, startId );
	}
	 
	
	/**
     * Called by the system when the service is first destroyed.
     */
	@Override
    public void onDestroy() {
		
		// The watcher is stopped first so that no new on-access jobs arrive while the scheduler,
		// notification and scan controller are shut down.
		super.onDestroy();

		if ( fileWatcher != null ) {
			fileWatcher.stopWatching();
			Log.i("filewatcher", "File monitoring stopped...");
		}

		if ( updateScheduler != null ) updateScheduler.Down( this );

		if ( statusNotification != null ) statusNotification.hide();

		if ( scanControler != null ) scanControler.Down();

    }
 
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		// With no intent there is nothing to dispatch. START_REDELIVER_INTENT asks the system to
		// restart the service and redeliver the last intent if the process is killed.
		if( intent == null ) return START_REDELIVER_INTENT;

		if ( intent.hasExtra("oar_app_installed") || intent.hasExtra("oar_app_updated") ) {

			// If both extras are present, the updated package wins because it is read second. A
			// missing or empty value makes doOnAccessScanApp return false without queuing.
			String strAppPackage = null;
			if( intent.hasExtra("oar_app_installed") ) strAppPackage = intent.getStringExtra("oar_app_installed");
			if( intent.hasExtra("oar_app_updated") ) strAppPackage = intent.getStringExtra("oar_app_updated");

			doOnAccessScanApp( strAppPackage );
		}

		if ( intent.hasExtra("oar_file_changed") ) {

		}

		if ( intent.hasExtra("oar_mount_storage") ) {

		}

		if ( intent.hasExtra("upd_connection_established") || ( intent.hasExtra("upd_manual_request") ) ) {
			if ( updateScheduler != null ) {
				// A connection-driven update passes true and a manual request passes false. If
				// both extras are present, only the connection-driven call is made.
				if( intent.hasExtra("upd_connection_established") ) updateScheduler.Update( this, true );
				else if ( intent.hasExtra("upd_manual_request") ) updateScheduler.Update( this, false );
			}
		}
		
		return START_REDELIVER_INTENT;
	}
	
	//methods used to send messages to receivers (OnDemand scanning activity)
	private Handler handlerOnDemand = null;

	/**
	 * Passing null stops delivery; UpdateScanningStatistics then returns without sending.
	 */
	public void SetHandlerOnDemand( Handler handlerOnDemand ) {
		this.handlerOnDemand = handlerOnDemand;
	}

	public void UpdateScanningStatistics( ScanStats stats ) {
		if( handlerOnDemand == null ) return;
		// The message carries the ScanStats object in obj with what left at 0. sendMessage runs
		// the handler on its own looper's thread, not the caller's.
		Message message = new Message();
		message.obj = stats;
		handlerOnDemand.sendMessage( message );
	}
	
	//job queue search methods
	public boolean HasOnDemandJobsInQueue() {
		if ( jobQueue == null ) return false;
		return jobQueue.HasOnDemandJobsInQueue();
	}
	
	public boolean OnDemandJobIsScanningNow() {
		if ( jobQueue == null ) return false;
		return jobQueue.OnDemandJobIsScanningNow();
	}
	
	//public methods for queue usage
	public boolean PlaceJobToQueue( TeeJob job ) {
		// Returns false for a null job or before onCreate has built the queue; otherwise the
		// queue's AddJob result is returned.
		if ( job == null ) return false;
		if ( jobQueue == null ) return false;
		return jobQueue.AddJob( job );
	}

	//check configuration methods
	public void OnConfigChangedUpdateScheduler() {
		if( updateScheduler == null ) return;
		updateScheduler.Change( this );
	}

	/**
	 * Does nothing without fileWatcher from onCreate, which exists only when the downloads directory
	 * was available. Stopping before restarting means repeated calls never leave two watches running.
	 */
	public void OnConfigChangedFileWatcherLocationDownload() {
		if( fileWatcher == null ) return;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( MobileSecurityApp.getAppContext() );

		Log.i( "filewatcher", "File monitoring stopped..." );
		fileWatcher.stopWatching();

		boolean locationDownloadScan = prefs.getBoolean( "antivirus_oa_scan_location_download", true );
		if ( locationDownloadScan == true ) {
			fileWatcher.startWatching();
			Log.i("filewatcher", "File monitoring started...");
		} else Log.i("filewatcher", "File monitoring NOT active...");

	}

	//jobs cemetery search method
	public TeeJob GetJobFromCemetery( String szJobId ) {
		if ( jobCemetery == null ) return null;
		return jobCemetery.GetJob( szJobId );
	}

	//return the list of daemon jobs
	public List<TeeJob> GetCemeteryList() {
		if ( jobCemetery == null ) return null;
		return jobCemetery.GetCemetery();
	}

	//job queue/cemetery and status notification
	private StatusNotification statusNotification = null;
	/**
	 * All created in onCreate and null before it. The null checks in the public methods make early
	 * calls return false or null instead of throwing.
	 */
	private TeeJobQueue jobQueue = null;
	private TeeJobCemetery jobCemetery = null;
	private ScanControler scanControler = null;
	private UpdateScheduler updateScheduler = null;

	private FileWatcher fileWatcher = null;


	public VirDbInfo getVirDbInfo() {
		if( scanControler == null ) return null;
		return scanControler.getVirDbInfo();
	}

	//public virus database update
	public boolean doUpdateVirusDatabase( Context context, boolean blockMobile ) {
		return scanControler.doUpdate();
	}


	//on access scanner service processing methods
	public boolean doOnAccessScanApp( String strAppPackage ) {

		// Null and empty package names are rejected before any job is created.
		if( strAppPackage == null ) return false;
		if( strAppPackage.length() <= 0 ) return false;
		PackageManager pm = getPackageManager();
		if( pm == null ) return false;

		boolean bSuccess;

		TeeJob teeJob = new TeeJob();
		// NewJob runs before the app, type and queueing steps that fill and submit the job.
		teeJob.NewJob();

		ApplicationInfo app = null;
		try {
			// A package that is no longer installed throws NameNotFoundException and leaves app
			// null, so the method returns false and nothing is queued.
			app = pm.getApplicationInfo( strAppPackage, 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}
		if( app == null ) return false;

		// The display label may be null, in which case null is passed on; app.icon is the
		// package's icon resource id.
		TeeJobApp teeJobApp = new TeeJobApp( ( pm.getApplicationLabel( app ) != null ) ? pm.getApplicationLabel( app ).toString() : null, strAppPackage, app.icon );
		teeJob.AddApp( teeJobApp );
		teeJob.SetType( TeeJob.ENUM_TEE_JOB_TYPE.ON_ACCESS );

		bSuccess = PlaceJobToQueue( teeJob );

		return bSuccess;
	}


	/**
	 * Follows the same path as doOnAccessScanApp but adds a file path instead of an app. No check
	 * is made that the file exists.
	 */
	public boolean doOnAccessScanFile( String strFile ) {

		if( strFile == null ) return false;
		if( strFile.length() <= 0 ) return false;

		boolean bSuccess;

		TeeJob teeJob = new TeeJob();
		teeJob.NewJob();

		teeJob.AddFile( strFile );
		teeJob.SetType( TeeJob.ENUM_TEE_JOB_TYPE.ON_ACCESS );

		bSuccess = PlaceJobToQueue( teeJob );

		return bSuccess;
	}


	/**
	 * Copies the assets only when the stored version code is 0 (never stored) or lower than the
	 * installed one. For example, stored 12 with installed 12 returns true without copying, while
	 * stored 12 with installed 13 copies.
	 */
	private boolean extractVirusDatabaseFromAssets() {

		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo( getPackageName(), PackageManager.GET_META_DATA );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if( packageInfo == null ) return false;

		int appVersionOld = 0;
		int appVersionNew = packageInfo.versionCode;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );
		if( prefs == null ) return false;
		appVersionOld = prefs.getInt( "version_code", 0 );
		if( ( appVersionOld != 0 ) && ( appVersionOld >= appVersionNew ) ) return true;

		SharedPreferences.Editor editor = prefs.edit();
		// The new version code is committed before copying starts, so this copy runs once per
		// version code whatever copyFileOrDir does, since that method returns nothing.
		editor.putInt( "version_code", appVersionNew );
		editor.commit();

		// The database files land under the app's internal files directory, mirroring the asset
		// path, for example files/virdb/<name>.
		File fileAppPublicData = MobileSecurityApp.getAppContext().getFilesDir();
		fileAppPublicData.mkdir();

		copyFileOrDir( fileAppPublicData.getAbsolutePath(), "virdb" );

		return true;
	}

	//we can copy files and directories, within asset subdirectories.
	private void copyFileOrDir( String path, String assetSubPath ) {
        // An asset path with no children is treated as a file. For example, "virdb" listing [a, b]
        // recurses into "virdb/a" and "virdb/b", each of which lists nothing and is copied.
        AssetManager assetManager = this.getAssets();
        try {
            String assets[] = assetManager.list( assetSubPath );
			if( assets.length == 0 ) {
                copyFile( path, assetSubPath );
			}
			else {
                for ( int i = 0; i < assets.length; i++ )
                    copyFileOrDir( path, assetSubPath + File.separator + assets[i] );
            }
        }
		catch( IOException e ) { Log.e( "tag", "I/O Exception", e); }

    }


	/**
	 * The output path repeats the asset path under the target directory. Only the immediate parent
	 * directory is created, via mkdir.
	 */
	private void copyFile( String path, String assetSubPath ) {
        InputStream in;
        OutputStream out;

		try {
            AssetManager assetManager = this.getAssets();
			in = assetManager.open( assetSubPath );

            File outFile = new File( path, assetSubPath );

			File parent = new File( outFile.getParent () );
			if( parent.exists() == false ) {
				parent.mkdir();
			}

            out = new FileOutputStream( outFile.getAbsolutePath() );
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
            int read;
			while( ( read = in.read( buffer ) ) != -1 ) {
				out.write( buffer, 0, read);
			}
			in.close();
			in = null;
            out.flush();
            out.close();
			out = null;
        }
		catch (Exception e) {
            // Any failure is logged and swallowed, so callers get no signal about a failed copy.
            Log.e( "tag", e.getMessage() );
        }

	}
}
