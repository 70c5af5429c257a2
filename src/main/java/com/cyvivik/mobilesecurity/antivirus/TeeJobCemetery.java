/*
 * Keeps a growing list of every TeeJob passed to AddJob and tells one optional listener the uuid
 * of each job once it is stored. GetJob finds a stored job by uuid, ignoring case, and GetCemetery
 * returns the live list itself rather than a copy.
 */
package com.cyvivik.mobilesecurity.antivirus;

import java.util.ArrayList;
import java.util.List;

public class TeeJobCemetery {

	/*
	 * LISTENER
	 */
	
	public interface TeeJobCemeteryListener {
		public void OnAddJob(String uuid);
	}
	
	/*
	 * Data
	 */
	
	private List<TeeJob> listCemetery;
	private TeeJobCemeteryListener listenerOnAddJob;
	
	/*
	 * Methods
	 */
	
	public TeeJobCemetery() {
		this.listenerOnAddJob = null;
		this.listCemetery = new ArrayList<TeeJob>();
	} // constructor
	
	public void SetOnAddJobListener(TeeJobCemeteryListener listener) {
		this.listenerOnAddJob = listener;
	} // SetOnAddJobListener
	
	public boolean AddJob(TeeJob job) {
		if(this.listCemetery == null)
			return false;
		if(this.listCemetery.add(job) == false)
			return false;
		if(this.listenerOnAddJob != null)
			this.listenerOnAddJob.OnAddJob(job.GetUuid());
		return true;
	} // AddJob
	
	public TeeJob GetJob(String uuid) {
		if(uuid == null)
			return null;
		if(uuid.length() <= 0)
			return null;
		// Linear scan that returns the first match, so with duplicate uuids the job added earliest
		// wins.
		for(TeeJob job : this.listCemetery) {
			if(job.GetUuid().equalsIgnoreCase(uuid) == true)
				return job;
		} // for
		return null;
	} // GetJob
	
	public List<TeeJob> GetCemetery() {
		return this.listCemetery;
	} // GetCemetery
	
} // class TeeJobCemetery
