package com.cyvivik.mobilesecurity.antivirus;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvivik.mobilesecurity.MobileSecurityApp;
import com.cyvivik.mobilesecurity.MobileSecurityDaemon;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Worker that takes jobs from the queue and scans their apps, then their files. It reports
 * progress to the daemon and the listener. Pausing and cancelling both use the monitor of this
 * object.
 */
public class ScanThread extends Thread implements Runnable {

	/**
	 * Minimum number of milliseconds between unforced statistics updates sent to the daemon.
	 * Forced updates ignore it.
	 */
	public static final int DEF_SCAN_THREAD_UPDATE_INTERVAL = 250;
	
	private TeeJobQueue queueJobList = null;
	private TeeJobCemetery cemeteryJobList = null;
	private boolean bCancel = false;
	private boolean bPriority = false;
	private ScanThreadListener listenerScanThread = null;
	private PackageManager packageManager = null;
	private boolean sleeping = false;
	private boolean bWakeUp = false;
	private MobileSecurityDaemon daemon = null;
	private long lastNotifyTime = 0;
	private TeeCore teeCoreEngine = null;
	
	/**
	 * Called on the scan thread. OnJobNextItem and OnJobNap return true to keep going; false makes
	 * the thread wait until doWakeUp or doCancel is called.
	 */
	public interface ScanThreadListener {
		
		public boolean OnJobDone(boolean bOk, TeeJob job);
		public boolean OnJobNextItem();
		public boolean OnJobNap();
	}
	
	/* Constructor */
	public ScanThread(boolean bPriority, TeeJobQueue queueJobList, TeeJobCemetery cemeteryJobList, MobileSecurityDaemon daemon, TeeCore teeCoreEngine) {

		this.queueJobList = queueJobList;
		this.cemeteryJobList = cemeteryJobList;
		this.bPriority = bPriority;
		this.daemon = daemon;
		this.teeCoreEngine = teeCoreEngine;

		this.packageManager = MobileSecurityApp.getAppContext().getPackageManager();
	}
	
	public void SetScanThreadListener(ScanThreadListener listener) {

		listenerScanThread = listener;
	}

	public boolean isSleeping() {
		
		synchronized(this) {
			
			return sleeping;
		}
	}
	
	/**
	 * notify wakes the thread if it is already inside doWait. A wake-up sent at any other time is
	 * kept, so the next doWait returns at once.
	 */
	public void doWakeUp() {
		
		synchronized(this) {
			
			this.bWakeUp = true;
			this.notify();
		}
	}
	
	public void doCancel() {

		// The flag is written before doWakeUp enters the monitor, so the thread leaving doWait
		// sees it on its recheck.
		this.bCancel = true;
		
		this.doWakeUp();
	}
	
	/**
	 * Sets sleeping for isSleeping while the thread waits. An interrupt ends the wait and is only
	 * printed.
	 */
	private void doWait() {		
		
		try {
			
			synchronized (this) {
				
				sleeping = true;
				
				if (this.bWakeUp == false) {
					
					this.wait();
				}
				this.bWakeUp = false;
				
				sleeping = false;
			}
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {

		if (this.queueJobList == null) {
			
			return;
		}
		if (this.cemeteryJobList == null) {
			
			return;
		}
		
		/* Loop through all jobs until canceled */
		while (true) {
			
			TeeJob job = this.queueJobList.PumpJob(this.bPriority);
			if (job == null || this.bCancel == true) {
				
				/* Wait until woken up */
				this.doWait();
				
				/* Verify if we need to leave */
				if (bCancel == true) {
					
					break;
				}
				
				continue;
			}
			
			/* Failed jobs are not reported as done */
			boolean bOk = this.doScanJob(job);
			// A job that returned false gets no forced update and no OnJobDone here.
			if (bOk == false) {
				
				continue;
			}

			this.publishStats(null, true);

			/* Notify of stop */
			if (this.listenerScanThread != null) {
				
				this.listenerScanThread.OnJobDone(bOk, job);
			}
		}
	}
	
	/**
	 * Scans apps first, then files only if no app failed. The job is marked done unless cancelled,
	 * and it gets an error flag when the result is false. The begin and end times are always
	 * stamped.
	 */
	private boolean doScanJob(TeeJob job) {
		
		if (job == null) {
			
			return false;
		}
		
		boolean bOk = true;
		
		/* Save begin time */
		job.SetBeginTime(0);
		
		/* Update stats */
		job.GetStats().setTimeStart(job.GetBeginTime());
		
		/* Update stats */
		this.publishStats(job.GetStats(), true);
		
		/* retrieve job items */
		List<TeeJobApp> listApps = job.GetAppList();
		List<String> listFiles = job.GetFilesList();

		/* Perform app scanning */
		if (listApps != null && listApps.size() > 0) {

			// Total is set once. The Pre and Post counters below move per app.
			job.GetStats().setTotalApps(listApps.size());

			for (TeeJobApp app : listApps) {

				if (this.bCancel == true || job.IsJobCanceled() == true) {
					
					/* Update stats */
					this.publishStats(job.GetStats(), true);
					
					/* Cancel scan, launch job done event in the client */
					this.listenerScanThread.OnJobDone(bOk, job);
					bOk = false;
					break;
				}

				/* Update stats */
				job.GetStats().incScannedAppsPre();
				// Pre is counted before the scan and Post after it. Post is skipped if the job was
				// cancelled during the scan, so the two can differ by one.
				this.publishStats(job.GetStats(), false);
				
				bOk = this.doScanApp(job, app);
				
				if (job.IsJobCanceled() != true) {
					job.GetStats().incScannedAppsPost();
					this.publishStats(job.GetStats(), false);
				}
				
				// The first failing app also skips all file scanning, because the file loop
				// requires bOk.
				if (bOk == false) {
					
					break;
				}
				
				/* No client found, complete job action */
				if (this.listenerScanThread == null) {
					
					continue;
				}
				
				/* Client says to continue, do not pause action */
				if (this.listenerScanThread.OnJobNextItem() == true) {
					
					continue;
				}
				
				/* Invoke pause action */
				this.doWait();
			}
		}

		/* Perform file scanning */
		if (bOk == true) {

			if (listFiles != null && listFiles.size() > 0) {

				for (String sFilePath : listFiles) {

					/* Signal a cancel request */
					if (job.IsJobCanceled() == true) {
						
						/* Update stats */
						this.publishStats(job.GetStats(), true);
						
						/* Cancel scan, launch job done event in the client */
						this.listenerScanThread.OnJobDone(bOk, job);
						bOk = false;
						break;
					}

					/* Scan file or directory */
					bOk = this.doScanFile(job, sFilePath);
					
					/* In case of error, the remaining items are still scanned */
					if (bOk == false) {
					
						job.JobError();
					}
					
					/* No client found, complete job action */
					if (this.listenerScanThread == null) {
						
						continue;
					}
					
					/* Client says to continue, do not pause action */
					if (this.listenerScanThread.OnJobNextItem() == true) {
						
						continue;
					}
					
					/* Invoke pause action */
					this.doWait();
				}
			}
		}
		
		/* Job can not be completed! */
		if (bOk == false) {
			
			/* Signal error */
			job.JobError();
		}

		/* Job is done, however, possible infections might be found */
		if (job.IsJobCanceled() == false) {
		
			job.JobDone();
		}
		
		/* Save end time */
		job.SetEndTime(0);
		
		/* Update stats */
		job.GetStats().setTimeStop(job.GetEndTime());
		
		/* Update stats */
		this.publishStats(job.GetStats(), true);
		
		return bOk;
	}
	
	/**
	 * Checks an installed package using the SHA1 digest of each entry in its signed manifest. It
	 * returns true on cancel, on missing info, manifest or entries, and on I/O or lookup errors.
	 * It returns false on bad input, on a failed entry check, or on a cancel inside the loop. It
	 * stops at the first infection found.
	 */
	private boolean doScanApp(TeeJob job, TeeJobApp app) {

		if (this.bCancel == true) {
			
			return true;
		}
		
		if (this.packageManager == null) {
			
			return false;
		}
		if (job == null) {
			
			return false;
		}
		if (app == null) {
			
			return false;
		}
		
		String sPackageName = app.GetPackage();
		if (sPackageName == null || sPackageName.length() <= 0) {

			return false;
		}
		
		/* Update stats */
		job.GetStats().setCurrentApp(sPackageName);
		this.publishStats(job.GetStats(), true);
		
		JarFile jar = null;
		try {

			/* Retrieve additional info */
			ApplicationInfo appInfo = this.packageManager.getApplicationInfo(sPackageName, 0);
			if (appInfo == null) {
			
				/* continue */
				return true;
			}

			/* Open package */
			jar = new JarFile(appInfo.sourceDir, false);
			
			Manifest manifest = jar.getManifest();
			if (manifest == null) {
				
				/* continue */
				return true;
			}
			
			// Only the per-entry sections are included, keyed by entry name. Main attributes are
			// not part of this map.
			Map<String, Attributes> mapManifestEntries = manifest.getEntries();
			if (mapManifestEntries == null) {
			
				/* continue */
				return true;
			}
				
			Iterator<Map.Entry<String, Attributes>> iter = mapManifestEntries.entrySet().iterator();
			if (iter == null) {
			
				/* continue */
				return true;
			}
			
			/* Update status */
			job.GetStats().setTotalAppFiles(mapManifestEntries.size());
			// Progress is counted before any skip below, so the scanned count reaches the total.
			job.GetStats().resetScannedAppFiles();
			this.publishStats(job.GetStats(), false);
			
			/* Perform work */
			while (iter.hasNext()) {
				
				/* Update status */
				job.GetStats().incScannedAppFiles();
				this.publishStats(job.GetStats(), false);
				
				Map.Entry<String,Attributes> pair = iter.next();
				if (pair == null) {
					
					continue;
				}
				
				/* Retrieve the file size */
				ZipEntry entry = jar.getEntry(pair.getKey());
				if (entry == null) {
					
					continue;
				}
				// Passed to the engine with the hash. getSize gives -1 when unknown, and 0-byte
				// entries are skipped later.
				long fentrySize = entry.getSize();
				
				Attributes attrs = pair.getValue();
				if (attrs == null) {
					
					continue;
				}
				
				Set<Map.Entry<Object, Object>> setAttrs = attrs.entrySet();
				if (setAttrs == null) {
					
					continue;
				}
				
				Iterator<Map.Entry<Object, Object>> iterAttrs = setAttrs.iterator();
				if (iterAttrs == null) {
					
					continue;
				}
				
				/* Loop through manifest attributes to find the SHA1 */
				while (iterAttrs.hasNext()) {
					
					Map.Entry<Object,Object> pairAttr = iterAttrs.next();
					if (pairAttr == null) {
						
						continue;
					}
					
					// Every attribute is passed along, but only SHA1-Digest reaches the engine. A
					// false result, such as a null value or an empty hash, aborts the whole app.
					boolean bOk = this.doScanAppEntry(job, app, pairAttr.getKey(), pairAttr.getValue(), fentrySize, false);
					if (bOk == false) {
						
						return false;
					}
					
					if (app.IsInfected() == true) {
						
						return true;
					}
				}
				
				/* Stopped scan */
				if (this.bCancel == true || job.IsJobCanceled() == true) {
					
					/* Cancel scan, launch job done event in the client */
					this.listenerScanThread.OnJobDone(false, job);
					return false;
				}
				
				/* No client found, complete job action */
				if (this.listenerScanThread == null) {
					
					continue;
				}
				
				/* Client says to continue, do not pause action */
				if (this.listenerScanThread.OnJobNap() == true) {
					
					continue;
				}
				
				/* Invoke pause action */
				this.doWait();
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		} finally {
			
			closeJar(jar);
		}
		
		return true;
	}

	/**
	 * The key is matched case-insensitively. Locale.ENGLISH keeps the result independent of the
	 * device locale. "SHA1-Digest" reaches the engine, while "SHA-256-Digest" gives "SHA-256" and
	 * is ignored with true.
	 */
	private boolean doScanAppEntry(TeeJob job, TeeJobApp app, Object key, Object value, long fentrySize, boolean bFile) {

		if (key == null || value == null) {
			
			return false;
		}
	
		String sKey = key.toString();
		String sValue = value.toString();

		String sUpperKey = sKey.toUpperCase(Locale.ENGLISH);
		if (sUpperKey.endsWith("-DIGEST") == false) {
			
			return true;
		}
		
		String sDigets = sUpperKey.substring(0, sUpperKey.length() - "-DIGEST".length());
		if (sDigets.equals("SHA1") == false) {
			
			return true;
		}
		
		return this.callNativeScannerApp(job, app, sValue, fentrySize, bFile);
	}

	/**
	 * Scans a file or recurses into a directory. An .apk is first checked as a package; any false
	 * from that falls back to a whole-file scan. Paths that are neither files nor directories
	 * count as success and are not counted.
	 */
	private boolean doScanFile(TeeJob job, String sFilePath) {
		
		if (job == null) {
			
			return false;
		}
		
		if (this.bCancel == true || job.IsJobCanceled() == true) {
			
			return true;
		}
		
		// The pause check runs before every path, including each directory child.
		if (this.listenerScanThread != null) {
			
			/* Client says to continue, do not pause action */
			if (this.listenerScanThread.OnJobNap() == false) {
			
				/* Invoke pause action */
				this.doWait();
			}
		}
		
		if (sFilePath == null || sFilePath.length() <= 0) {
			
			return false;
		}

		/* Update status */
		job.GetStats().setCurrentFile(sFilePath);
		this.publishStats(job.GetStats(), false);
		
		File file = new File(sFilePath);
		if (file.isFile() == true) {
			
			/* Update status */
			job.GetStats().incScannedFiles();
			
			// The extension match is case-sensitive.
			if (file.getName().endsWith(".apk") == true) {
				
				boolean bOkFile = this.doScanAppFile(job, sFilePath);
				if (bOkFile == false) {

					bOkFile = this.callNativeScannerFile(job, file.getAbsolutePath(), file.length());
				}
				
				return bOkFile;
			}
			else {
				
				return this.callNativeScannerFile(job, file.getAbsolutePath(), file.length());
			}
		}
		else if (file.isDirectory() == true) {

			/* Update status */
			job.GetStats().incScannedFolders();
			
			String [] sFiles = file.list(); 
			
			/* Listing fails on unreadable directories */
			if (sFiles != null) {

				for (String sSubFile : sFiles) {

					File f = new File(sFilePath, sSubFile);
					// Unreadable children are skipped without an error.
					if (f.canRead() == true) {

						boolean bOkDir = this.doScanFile(job, f.getAbsolutePath());
						// The first failing child stops the rest of this directory and everything
						// above it.
						if (bOkDir == false) {
							
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Same manifest check as doScanApp, but for an archive on disk. Infections are recorded as
	 * infected files under this path. A false result lets doScanFile fall back to a plain file
	 * scan.
	 */
	private boolean doScanAppFile(TeeJob job, String sFilePath) {
		
		if (this.bCancel == true) {
			
			return true;
		}
		
		if (this.packageManager == null) {
			
			return false;
		}
		if (job == null) {
			
			return false;
		}

		PackageInfo pkgInfo = null;

		try {
			
			pkgInfo = this.packageManager.getPackageArchiveInfo(sFilePath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			
			return false;
		}
	
		if (pkgInfo == null) {

			return false;
		}

		TeeJobApp app = new TeeJobApp(pkgInfo.applicationInfo.name, pkgInfo.packageName, pkgInfo.applicationInfo.icon);
		// callNativeScannerApp reads this path when bFile is true.
		app.setFilePath(sFilePath);

		JarFile jar = null;
		try {
			
			/* Retrieve additional info */
			if (pkgInfo.applicationInfo == null) {
				
				/* continue */
				return true;
			}
			
			/* Open package */
			jar = new JarFile(new File(sFilePath));
			
			Manifest manifest = jar.getManifest();
			if (manifest == null) {
				
				/* continue */
				return true;
			}
			
			Map<String, Attributes> mapManifestEntries = manifest.getEntries();
			if (mapManifestEntries == null) {
			
				/* continue */
				return true;
			}
				
			Iterator<Map.Entry<String, Attributes>> iter = mapManifestEntries.entrySet().iterator();
			if (iter == null) {
			
				/* continue */
				return true;
			}
			
			/* Update status */
			job.GetStats().setTotalAppFiles(mapManifestEntries.size());
			job.GetStats().resetScannedAppFiles();
			this.publishStats(job.GetStats(), false);
			
			/* Perform work */
			while (iter.hasNext()) {
				
				/* Update status */
				job.GetStats().incScannedAppFiles();
				this.publishStats(job.GetStats(), false);
				
				Map.Entry<String,Attributes> pair = iter.next();
				if (pair == null) {
					
					continue;
				}
				
				/* Retrieve the file size */
				ZipEntry entry = jar.getEntry(pair.getKey());
				if (entry == null) {
					
					continue;
				}
				long fentrySize = entry.getSize();
				
				Attributes attrs = pair.getValue();
				if (attrs == null) {
					
					continue;
				}
				
				Set<Map.Entry<Object, Object>> setAttrs = attrs.entrySet();
				if (setAttrs == null) {
					
					continue;
				}
				
				Iterator<Map.Entry<Object, Object>> iterAttrs = setAttrs.iterator();
				if (iterAttrs == null) {
					
					continue;
				}
				
				/* Loop through manifest attributes to find the SHA1 */
				while (iterAttrs.hasNext()) {
					
					Map.Entry<Object,Object> pairAttr = iterAttrs.next();
					if (pairAttr == null) {
						
						continue;
					}
					
					boolean bOk = this.doScanAppEntry(job, app, pairAttr.getKey(), pairAttr.getValue(), fentrySize, true);
					if (bOk == false) {
						
						return false;
					}
					
					if (app.IsInfected() == true) {
						
						return true;
					}
				}
				
				/* Stopped scan */
				if (this.bCancel == true || job.IsJobCanceled() == true) {
				
					// No OnJobDone here. The false result makes doScanFile scan the archive as a
					// plain file.
					return false;
				}
				
				/* No client found, complete job action */
				if (this.listenerScanThread == null) {
					
					continue;
				}
				
				/* Client says to continue, do not pause action */
				if (this.listenerScanThread.OnJobNap() == true) {
					
					continue;
				}
				
				/* Invoke pause action */
				this.doWait();
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		} finally {
			
			closeJar(jar);
		}

		return true;
	}
	
	/**
	 * A nonzero engine return counts as not infected and the scan continues. Only INFECTED is
	 * acted on; POSSIBLE is ignored.
	 */
	private boolean callNativeScannerApp(TeeJob job, TeeJobApp app, String hash, long fileSize, boolean bFile) {
	
		int iInfected = 0;
		
		if (job == null || app == null) {
			
			return false;
		}
		if (hash == null || hash.length() <= 0) {
			
			return false;
		}
		
		/* Empty files are not scanned */
		if (fileSize == 0) {
			
			return true;
		}
		
		TeeCoreInfection teeCoreInfection = new TeeCoreInfection();
		long lRet = this.teeCoreEngine.scanHashItem(hash, fileSize, teeCoreInfection);
		if (lRet != 0) {

			return true;
		}

		/* Retrieve infection status */
		iInfected = teeCoreInfection.getInfected();
		if (iInfected == TeeCoreInfection.DEF_TEE_CORE_INFECTION_STATUS_INFECTED) {

			/* Infected */
			if (bFile == false) {
				
				app.SetInfected(true);
				app.SetInfection(teeCoreInfection.getInfection());
				job.GetStats().incInfectedApps();
				this.publishStats(job.GetStats(), true);
			}
			else {
				
				job.AddInfectedFile(app.getFilePath(), teeCoreInfection.getInfection());
				job.GetStats().incInfectedFiles();
				this.publishStats(job.GetStats(), true);
			}
		}
		
		return true;
	}
	
	/**
	 * Whole-file counterpart of callNativeScannerApp, with the same return rules.
	 */
	private boolean callNativeScannerFile(TeeJob job, String sFilePath, long fileSize) {

		int iInfected = 0;
		
		if (job == null) {
			
			return false;
		}
		if (sFilePath == null || sFilePath.length() <= 0) {
			
			return false;
		}
		if (this.teeCoreEngine == null) {
			
			return false;
		}
		
		/* Empty files are not scanned */
		if (fileSize == 0) {
			
			return true;
		}
		
		TeeCoreInfection teeCoreInfection = new TeeCoreInfection();
		long lRet = this.teeCoreEngine.scanFile(sFilePath, fileSize, teeCoreInfection);
		if (lRet != 0) {

			return true;
		}

		/* Retrieve infection status */
		iInfected = teeCoreInfection.getInfected();
		if (iInfected == TeeCoreInfection.DEF_TEE_CORE_INFECTION_STATUS_INFECTED) {

			/* Infected */
			job.AddInfectedFile(sFilePath, teeCoreInfection.getInfection());
			job.GetStats().incInfectedFiles();
			this.publishStats(job.GetStats(), true);
		}
		
		return true;
	}

	/**
	 * Closes a package or archive opened for scanning; jar is null when the open failed.
	 */
	private static void closeJar(JarFile jar) {
		
		if (jar != null) {
			
			try {
				
				jar.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Throttles updates to the daemon. lastNotifyTime moves only when something is sent: after a
	 * send at 1000 ms, an unforced call at 1200 is dropped and one at 1251 is sent. Only on-demand
	 * jobs are sent.
	 */
	private void publishStats(ScanStats stats, boolean bForce) {

		/* Process job registry updates */
		Calendar calendar = Calendar.getInstance();
		
		if (this.daemon == null) {
			
			return;
		}

		/* Verify if GUI receiver must be updated */
		long time = calendar.getTimeInMillis();
		long diff = time - this.lastNotifyTime;
		if (bForce == true || diff > ScanThread.DEF_SCAN_THREAD_UPDATE_INTERVAL) {

			/* Only on-demand scans are shown on GUI  */
			if (stats != null && stats.getJob() != null) {
				
				if (stats.getJob().GetType() == TeeJob.ENUM_TEE_JOB_TYPE.ON_DEMAND) {
					
					this.daemon.UpdateScanningStatistics(stats);
					
					this.lastNotifyTime = time;
				}
			}
		}
	}
}
