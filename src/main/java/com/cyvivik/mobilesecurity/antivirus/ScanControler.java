package com.cyvivik.mobilesecurity.antivirus;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;
import com.cyvivik.mobilesecurity.R;
import com.cyvivik.mobilesecurity.StatusNotification;

/**
 * Owns the scan engine and the two scan threads: the priority one takes on-access jobs, the other
 * on-demand and scheduled jobs. Finished jobs go to the cemetery and their result is posted as a
 * ticker of the status notification.
 */
public class ScanControler {

	private TeeJobQueue queue = null;
	private TeeJobCemetery cemetery = null;
	private MobileSecurityDaemon daemon = null;
	private StatusNotification notification = null;
	
	private TeeCore teeCore = null;
	private ScanThread threadOnAccess = null;
	private ScanThread threadOnDemand = null;
	
	/**
	 * Returns false when the engine could not open its database; the threads run anyway, so queued
	 * jobs still finish (the engine then reports every item as not scanned).
	 */
	public boolean Init(TeeJobQueue queue, TeeJobCemetery cemetery, MobileSecurityDaemon daemon, StatusNotification notification) {
		
		if (queue == null || cemetery == null) {
			
			return false;
		}
		
		this.queue = queue;
		this.cemetery = cemetery;
		this.daemon = daemon;
		this.notification = notification;
		
		/* Start scan engine */
		this.teeCore = new TeeCore(notification);
		boolean bOk = this.teeCore.init();
		if (bOk == false) {
			
			Log.e(this.getClass().toString(), "TeeCore init failed");
		}
		
		ScanThread.ScanThreadListener listener = new ScanThread.ScanThreadListener() {
			
			@Override
			public boolean OnJobDone(boolean bOk, TeeJob job) {
				
				return ScanControler.this.onJobDone(job);
			}
			
			@Override
			public boolean OnJobNextItem() {
				
				return true;
			}
			
			@Override
			public boolean OnJobNap() {
				
				return true;
			}
		};
		
		this.threadOnAccess = new ScanThread(true, queue, cemetery, daemon, this.teeCore);
		this.threadOnAccess.SetScanThreadListener(listener);
		
		this.threadOnDemand = new ScanThread(false, queue, cemetery, daemon, this.teeCore);
		this.threadOnDemand.SetScanThreadListener(listener);
		
		/* Without this listener the queue refuses every job */
		queue.SetOnAddJobListener(new TeeJobQueue.TeeJobQueueListener() {
			
			@Override
			public void OnAddNormalJob() {
				
				ScanControler.this.threadOnDemand.doWakeUp();
			}
			
			@Override
			public void OnAddPriorityJob() {
				
				ScanControler.this.threadOnAccess.doWakeUp();
			}
		});
		
		this.threadOnAccess.start();
		this.threadOnDemand.start();
		
		return bOk;
	}
	
	/* Stop the threads, then the engine */
	public void Down() {
		
		if (this.queue != null) {
			
			this.queue.SetOnAddJobListener(null);
		}
		
		if (this.threadOnAccess != null) {
			
			this.threadOnAccess.doCancel();
			this.threadOnAccess = null;
		}
		if (this.threadOnDemand != null) {
			
			this.threadOnDemand.doCancel();
			this.threadOnDemand = null;
		}
		
		if (this.teeCore != null) {
			
			this.teeCore.down();
			this.teeCore = null;
		}
	}
	
	/* Revision of the loaded virus database, null without an engine */
	public VirDbInfo getVirDbInfo() {
		
		if (this.teeCore == null) {
			
			return null;
		}
		
		VirDbInfo info = new VirDbInfo();
		if (this.teeCore.getVirDbInfo(info) != 0) {
			
			return null;
		}
		
		return info;
	}
	
	/* Start the virus database update; the engine's downloader reports the outcome */
	public boolean doUpdate() {
		
		if (this.teeCore == null) {
			
			return false;
		}
		
		if (this.notification != null) {
			
			this.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.ticker_antivirus_updater_started));
		}
		
		if (this.teeCore.updateStart() != 0) {
			
			if (this.notification != null) {
				
				this.notification.textTicker(MobileSecurityApp.getAppContext().getString(R.string.ticker_antivirus_updater_failed));
			}
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Called from both scan threads, and for a cancelled job possibly twice; only the first call
	 * buries the job, frees its queue slot and posts the result.
	 */
	private synchronized boolean onJobDone(TeeJob job) {
		
		if (job == null) {
			
			return false;
		}
		
		if (this.cemetery.GetJob(job.GetUuid()) != null) {
			
			return true;
		}
		
		this.cemetery.AddJob(job);
		this.queue.JobDone(job);
		
		ScanStats stats = job.GetStats();
		int iInfections = stats.getInfectedApps() + stats.getInfectedFiles();
		
		/* A cancelled job has no result to tell */
		if (job.IsJobCanceled() == false) {
			
			this.postTicker(job, iInfections);
		}
		
		/* Real-time finds are put before the user at once */
		if (iInfections > 0 && job.GetType() == TeeJob.ENUM_TEE_JOB_TYPE.ON_ACCESS) {
			
			Context ctx = MobileSecurityApp.getAppContext();
			Intent intent = new Intent(ctx, AntivirusInfectionAsker.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("job", job.GetUuid());
			ctx.startActivity(intent);
		}
		
		return true;
	}
	
	/* Apps only, files only or both, as the scan history tells it */
	private void postTicker(TeeJob job, int iInfections) {
		
		if (this.notification == null) {
			
			return;
		}
		
		Context ctx = MobileSecurityApp.getAppContext();
		ScanStats stats = job.GetStats();
		int iApps = stats.getScannedAppsPost();
		int iFiles = stats.getScannedFiles();
		
		int idNone, idOne, idMore;
		if (job.GetType() == TeeJob.ENUM_TEE_JOB_TYPE.ON_ACCESS) {
			
			idNone = R.string.ticker_antivirus_no_infection;
			idOne = R.string.ticker_antivirus_infection_found;
			idMore = R.string.ticker_antivirus_infection_found;
		}
		else if (iApps > 0 && iFiles == 0) {
			
			idNone = R.string.ticker_antivirus_app_no_infection;
			idOne = R.string.ticker_antivirus_app_infection_found;
			idMore = R.string.ticker_antivirus_app_infections_found;
		}
		else if (iApps == 0 && iFiles > 0) {
			
			idNone = R.string.ticker_antivirus_file_no_infection;
			idOne = R.string.ticker_antivirus_file_infection_found;
			idMore = R.string.ticker_antivirus_file_infections_found;
		}
		else {
			
			idNone = R.string.ticker_antivirus_mixed_no_infection;
			idOne = R.string.ticker_antivirus_mixed_infection_found;
			idMore = R.string.ticker_antivirus_mixed_infections_found;
		}
		
		String sTicker;
		if (iInfections == 0) {
			
			sTicker = ctx.getString(idNone);
		}
		else if (iInfections == 1) {
			
			sTicker = ctx.getString(idOne);
		}
		else {
			
			sTicker = String.format(ctx.getString(idMore), iInfections);
		}
		
		this.notification.jobTicker(iInfections > 0, sTicker, sTicker);
	}
}
