/*
 * Holds the progress of one scan job: the job, the app and file being scanned, totals set once
 * known, counters that only move up by one per call, and start and stop times. The scan thread
 * calls the setters and inc methods as it goes, and screens poll the getters at any moment.
 * Because each field is read on its own, a reader can see a counter updated but not yet the
 * matching total or current name. Before the first update, the names read as null and the numbers
 * as 0.
 */
package com.cyvivik.mobilesecurity.antivirus;

/**
 * Live counters of one job. The scan thread writes them while the screens read the same instance,
 * so every field is volatile; only the scan thread increments.
 */
public class ScanStats {

	/**
	 * Null until setJob is called; none of the counters depend on it.
	 */
	private volatile TeeJob job = null;
	/**
	 * Null until the first setCurrentApp call, so a reader has to allow for null.
	 */
	private volatile String currentApp = null;
	private volatile String currentFile = null;
	/**
	 * Nothing here checks a counter against its total, so scannedAppsPre or scannedAppsPost can
	 * pass this value if the caller lets them.
	 */
	private volatile int totalApps = 0;
	private volatile int scannedAppsPre = 0;
	private volatile int scannedAppsPost = 0;
	/**
	 * With scannedAppFiles this is the only pair that can restart. For example, with a total of 12
	 * and a count of 12, calling resetScannedAppFiles and then setTotalAppFiles(5) gives a count
	 * of 0 out of 5.
	 */
	private volatile int totalAppFiles = 0;
	private volatile int scannedAppFiles = 0;
	private volatile int scannedFiles = 0;
	private volatile int scannedFolders = 0;
	private volatile int infectedApps = 0;
	private volatile int infectedFiles = 0;
	/**
	 * Takes whatever clock value the caller passes to setTimeStart and setTimeStop; the class
	 * itself never reads either field.
	 */
	private volatile long timeStart = 0;
	private volatile long timeStop = 0;

	public TeeJob getJob() {
		
		return this.job;
	}
	
	public void setJob(TeeJob job) {
		
		this.job = job;
	}
	
	public String getCurrentApp() {
		
		return this.currentApp;
	}
	
	public void setCurrentApp(String currentApp) {
		
		this.currentApp = currentApp;
	}
	
	public String getCurrentFile() {
		
		return this.currentFile;
	}
	
	public void setCurrentFile(String currentFile) {
		
		this.currentFile = currentFile;
	}
	
	public int getTotalApps() {
		
		return this.totalApps;
	}
	
	public void setTotalApps(int totalApps) {
		
		this.totalApps = totalApps;
	}
	
	public int getScannedAppsPre() {
		
		return this.scannedAppsPre;
	}
	
	public void incScannedAppsPre() {
		
		// A volatile ++ is a separate read and write, not one atomic step, so these counts hold
		// only while a single thread increments.
		this.scannedAppsPre++;
	}
	
	public int getScannedAppsPost() {
		
		return this.scannedAppsPost;
	}
	
	public void incScannedAppsPost() {
		
		this.scannedAppsPost++;
	}
	
	public int getTotalAppFiles() {
		
		return this.totalAppFiles;
	}
	
	public void setTotalAppFiles(int totalAppFiles) {
		
		this.totalAppFiles = totalAppFiles;
	}
	
	public int getScannedAppFiles() {
		
		return this.scannedAppFiles;
	}
	
	public void incScannedAppFiles() {
		
		this.scannedAppFiles++;
	}
	
	/**
	 * The only method that lowers a counter; the other counters only ever grow.
	 */
	public void resetScannedAppFiles() {
		
		this.scannedAppFiles = 0;
	}
	
	public int getScannedFiles() {
		
		return this.scannedFiles;
	}
	
	public void incScannedFiles() {
		
		this.scannedFiles++;
	}
	
	public int getScannedFolders() {
		
		return this.scannedFolders;
	}
	
	public void incScannedFolders() {
		
		this.scannedFolders++;
	}
	
	public int getInfectedApps() {
		
		return this.infectedApps;
	}
	
	public void incInfectedApps() {
		
		this.infectedApps++;
	}
	
	public int getInfectedFiles() {
		
		return this.infectedFiles;
	}
	
	public void incInfectedFiles() {
		
		this.infectedFiles++;
	}
	
	public void setTimeStart(long timeStart) {
		
		this.timeStart = timeStart;
	}
	
	public void setTimeStop(long timeStop) {
		
		this.timeStop = timeStop;
	}
}
