/*
 * Wraps an ordered list of non-empty strings and gives access to them by index with bounds
 * checking.
 */
package com.cyvivik.mobilesecurity.antivirus;

import java.util.ArrayList;

public class UpdateDownloadedList {

	private ArrayList<String> listDownloaded;
	
	public UpdateDownloadedList() {
		this.listDownloaded = new ArrayList<String>();
	} // constructor
	
	public int getSize() {
		return this.size();
	} // getSize
	
	private int size() {
		if(this.listDownloaded == null)
			return 0;
		return this.listDownloaded.size();
	} // size
	
	public String get(int index) {
		// A negative or out-of-range index returns null instead of throwing.
		if(this.listDownloaded == null || this.listDownloaded.size() == 0 || index < 0 || index >= this.listDownloaded.size())
			return null;
		return this.listDownloaded.get(index);
	} // get
	
	public boolean add(String download) {
		if(this.listDownloaded == null)
			return false;
		// Null and empty strings are refused with false, while duplicates are accepted.
		if(download == null || download.length() == 0)
			return false;
		this.listDownloaded.add(download);
		return true;
	} // add
	
} // class UpdateDownloadedList
