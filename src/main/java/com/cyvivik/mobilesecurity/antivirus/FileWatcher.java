package com.cyvivik.mobilesecurity.antivirus;

import android.os.FileObserver;

import com.cyvivik.mobilesecurity.MobileSecurityDaemon;

import java.io.File;

/**
 * On-access watch of one folder: a file written and closed there, or moved into it, is queued for
 * scanning. Closing after a plain read is not watched, since the scanner's own read would then
 * queue the file again.
 */
public class FileWatcher extends FileObserver {

	private static final int DEF_FILE_WATCHER_EVENTS = FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO;
	
	private MobileSecurityDaemon daemon = null;
	private String path = null;
	
	public FileWatcher(MobileSecurityDaemon daemon, String path) {
		
		super(path, DEF_FILE_WATCHER_EVENTS);
		
		this.daemon = daemon;
		this.path = path;
	}
	
	@Override
	public void onEvent(int event, String file) {
		
		/* The name is relative to the watched folder, null for the folder itself */
		if (file == null || this.daemon == null) {
			
			return;
		}
		if ((event & DEF_FILE_WATCHER_EVENTS) == 0) {
			
			return;
		}
		
		this.daemon.doOnAccessScanFile(new File(this.path, file).getAbsolutePath());
	}
}
