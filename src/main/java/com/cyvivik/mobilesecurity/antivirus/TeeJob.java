/*
 * Holds one unit of scan work, a list of installed apps and a list of file or directory paths,
 * along with the status flags and begin and end times that ScanThread sets while it runs. The
 * constructor links a ScanStats back to this job, so stats can reach the job type. Infected files
 * are gathered into a FILE-type result as they are found. Infected apps are only flagged on their
 * TeeJobApp objects and are collected when GetInfectedAppList is called.
 */
package com.cyvivik.mobilesecurity.antivirus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class TeeJob {
	
	/**
	 * publishStats forwards statistics to the daemon only for ON_DEMAND jobs.
	 */
	public enum ENUM_TEE_JOB_TYPE {
		
		NONE(0),
		ON_ACCESS(10),
		ON_DEMAND(20),
		SCHEDULED(30),
		_LAST(990);
		
		private final int value;
		
		ENUM_TEE_JOB_TYPE(int value){
			
			this.value = value;
		}
		
		public int getValue(){
			
			return value;
		}		
	};
	
	private ENUM_TEE_JOB_TYPE type;
	/**
	 * This stays null until NewJob assigns a random UUID.
	 */
	private String jobUuid;
	private List<TeeJobApp> listApps = null;
	private List<String> listFiles = null;
	private long lBeginTime = 0;
	private long lEndTime = 0;
	private TeeJobResult resultsInfectedFiles = null;
	private boolean bPaused = false;
	private boolean bCanceled = false;
	private boolean bDone = false;
	private boolean bError = false;
	private ScanStats stats = null;
	
	/* Constructor */
	public TeeJob() {
		
		this.stats = new ScanStats();
		// This back-reference is how ScanStats.getJob reaches the job's type.
		this.stats.setJob(this);
		
		this.listApps = new ArrayList<TeeJobApp>();
		this.listFiles = new ArrayList<String>();
		this.resultsInfectedFiles = new TeeJobResult();
		this.resultsInfectedFiles.SetType(TeeJobResult.ENUM_TEE_JOB_RESULT_TYPE.FILE);
	}
	
	public ScanStats GetStats() {
		
		return this.stats;
	}

	/**
	 * Each call replaces the identifier, so calling it twice gives the job a new UUID.
	 */
	public void NewJob() {

		this.jobUuid = UUID.randomUUID().toString();
	}
	
	public String GetUuid() {
		
		return this.jobUuid;
	}
	
	public boolean HasItems() {
		
		if (this.listApps != null && this.listApps.size() > 0) {
			
			return true;
		}
		if (this.listFiles != null && this.listFiles.size() > 0) {
			
			return true;
		}
		
		return true;
	}
	
	public ENUM_TEE_JOB_TYPE GetType() {
		
		return this.type;
	}
	
	public void SetType(ENUM_TEE_JOB_TYPE type) {
		
		this.type = type;
	}
	
	public void JobPause() {

		this.bPaused = true;
	}
	
	public boolean IsJobPaused() {
	
		return this.bPaused;
	}
	
	public void JobResume() {
		
		this.bPaused = false;
	}
	
	public void JobDone() {
		
		this.bDone = true;
	}
	
	public boolean IsJobDone() {
		
		return this.bDone;
	}
	
	public void JobError() {
		
		this.bError = true;
	}
	
	public boolean HasJobError() {
		
		return this.bError;
	}
	
	public void JobCancel() {
		
		this.bCanceled = true;
	}
	
	public boolean IsJobCanceled() {
		
		return this.bCanceled;
	}
			
	public void SetBeginTime(long lTime) {
		
		// A value of 0 means now: SetBeginTime(0) stores the current time in milliseconds, which
		// is what ScanThread passes. A nonzero value such as 1000 is stored as given.
		this.lBeginTime = (lTime != 0)? lTime : this.getCurrentTime();
	}
	
	public void SetEndTime(long lTime) {
		
		this.lEndTime = (lTime != 0)? lTime : this.getCurrentTime();
	}
	
	public boolean AddApp(TeeJobApp app) {
		
		/* Simple check */
		if (this.listApps == null) {
			
			return false;
		}
		if (app == null) {

			return false;
		}
		
		return this.listApps.add(app);
	}
	
	public boolean AddFile(String sFile) {

		/* Simple check */
		if (this.listFiles == null) {
			
			return false;
		}
		// Null or empty paths are rejected. Duplicate paths are accepted and would be scanned
		// twice.
		if (sFile == null || sFile.length() <= 0) {

			return false;
		}
		
		return this.listFiles.add(sFile);
	}
	
	public boolean AddInfectedFile(String sFile, String sInfection) {
		
		/* Simple check */
		if (sFile == null || sFile.length() <= 0) {

			return false;
		}
		
		/* Simple check */
		if (this.resultsInfectedFiles == null)  {
			
			return false;
		}
		
		// Only the path is checked, so the infection name may be null.
		TeeJobFile file = new TeeJobFile(sFile);
		file.SetInfected(true);
		file.SetInfection(sInfection);
		
		return this.resultsInfectedFiles.AddInfection(file);
	}
	
	public long GetBeginTime() {
		
		return this.lBeginTime;
	}
	
	public long GetEndTime() {
		
		return this.lEndTime;
	}
	
	List<TeeJobApp> GetAppList() {

		return this.listApps;
	}
	
	List<String> GetFilesList() {

		return this.listFiles;
	}
	
	TeeJobResult GetInfectedAppList() {

		// This builds a new result on each call from the apps flagged during scanning.
		// GetInfectedFilesList instead returns the job's own result object.
		TeeJobResult jobResult = new TeeJobResult();
		jobResult.SetType(TeeJobResult.ENUM_TEE_JOB_RESULT_TYPE.APP);

		for(TeeJobApp app : this.listApps) {

			if (app.IsInfected() == true) {
				
				jobResult.AddInfection(app);
			}
		}
		
		return jobResult;
	}
	
	TeeJobResult GetInfectedFilesList() {
		
		return this.resultsInfectedFiles;
	}
	
	private long getCurrentTime() {
		
		// This is the current time in milliseconds since the epoch.
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}
}
