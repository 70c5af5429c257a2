/*
 * Downloads a batch of files through NetDownload and reports which ones arrived. Callers clear and
 * add relative paths, then call start, which maps each path to a URL under a fixed base and to a
 * target file under the download location. start then runs NetDownload with this object as its
 * callback. When the callback fires, the completed targets are gathered into an
 * UpdateDownloadedList and passed, along with the index flag given to start, to the done listener.
 */
package com.cyvivik.mobilesecurity.antivirus;

import com.cyvivik.mobilesecurity.utils.NetDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class UpdateDownloader implements NetDownload.NetDownloadCallback {

	/*
	 * LISTENER
	 */
	
	public interface UpdateDownloaderDoneListener {
		public boolean OnDone(boolean bUpdateOfIndexDownloader, UpdateDownloadedList list);
	} // UpdateDownloaderDoneListener

	/*
	 * Data
	 */
	
	private UpdateDownloaderDoneListener listenerUpdateDownloaderDone;
	
	private String strDownloadLocation;
	private boolean indexIsDownloading;
	
	private NetDownload netDownload;
	private ArrayList<String> listUrls;
	
	/*
	 * Methods
	 */
	
	public UpdateDownloader(String strDownloadLocation) {
		this.listenerUpdateDownloaderDone = null;
		this.strDownloadLocation = null;
		this.netDownload = null;
		this.listUrls = null;
		this.indexIsDownloading = false;
		{
			this.listUrls = new ArrayList<String>();
			// The location is used as a plain prefix, so it must be non-null and end with its
			// separator. For example, "/data/upd/" plus "a/b.db" gives "/data/upd/a/b.db".
			this.strDownloadLocation = new String(strDownloadLocation);
		}
	} // constructor
	
	public void SetUpdateDownloaderDoneListener(UpdateDownloaderDoneListener listener) {
		this.listenerUpdateDownloaderDone = listener;
	} // SetUpdateDownloaderDoneListener
	
	public boolean clear() {
		if(this.listUrls != null)
			this.listUrls.clear();
		return true;
	} // clear
	
	public boolean add(String strUrl) {
		if(strUrl == null || strUrl.length() == 0)
			return false;
		if(this.listUrls == null)
			return false;
		return this.listUrls.add(strUrl);
	} // add
	
	public boolean start(boolean bUpdateOfIndexDownloader) {
		if(this.strDownloadLocation == null || this.strDownloadLocation.length() == 0)
			return false;
		if(this.listUrls == null)
			return false;
		if(this.listUrls.size() == 0)
			return false;
		// Kept until the callback, which passes it back to the done listener unchanged.
		this.indexIsDownloading = bUpdateOfIndexDownloader;
		this.netDownload = new NetDownload(this);
		for(String url : this.listUrls) {
			String strUrl = "http://download.example/update/mobile/tpavdb/" + url;
			String strFile = this.strDownloadLocation + url;
			// WORKAROUND >>>
			File file = new File(strFile); // directory and filename to create
			// Creates the target's parent directory before the download. mkdir creates a single
			// level only.
			new File(file.getParent()).mkdir(); // directory to create
			// <<< WORKAROUND
			this.netDownload.addJob(strUrl, strFile);
		} // for
		// Every listed path is queued on a fresh NetDownload. The list is not emptied, so a later
		// start repeats earlier entries unless clear is called first.
		return this.netDownload.startDownload(false);
	} // start

	@Override
	public void callbackNetDownload(long totalDownloads, ArrayList<NetDownload.NetDownloadJob> list) {
		Iterator<NetDownload.NetDownloadJob> iter = list.iterator();
		UpdateDownloadedList downloaded = new UpdateDownloadedList();
		while(iter.hasNext() == true) {
			NetDownload.NetDownloadJob job = iter.next();
			// Only jobs reporting complete are listed, so the listener may receive fewer files
			// than were requested.
			if(job.isComplete() == true)
				downloaded.add(job.getTarget());
		} // while
		// The listener's boolean return value is ignored.
		if(this.listenerUpdateDownloaderDone != null)
			this.listenerUpdateDownloaderDone.OnDone(this.indexIsDownloading, downloaded);
	} // callbackNetDownload
	
} // class UpdateDownloader
