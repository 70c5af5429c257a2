/*
 * Keeps three waiting lists of TeeJob, split by job type, and feeds them to two lanes. The
 * priority lane is served only from on-access jobs, and the normal lane is shared by on-demand and
 * scheduled jobs. Each lane runs at most one job at a time: PumpJob moves the head of a queue into
 * that lane's in-process slot and returns null while the slot is occupied, and JobDone frees the
 * slot by uuid. AddJob checks a job, files it by type and notifies the listener so the caller can
 * pump the matching lane.
 */
package com.cyvivik.mobilesecurity.antivirus;

import com.cyvivik.mobilesecurity.MobileSecurityDaemon;

import java.util.ArrayList;
import java.util.List;

public class TeeJobQueue {

	/*
	 * LISTENER
	 */
	
	public interface TeeJobQueueListener {
		public void OnAddNormalJob();
		public void OnAddPriorityJob();
	} // TeeJobQueueListener
	
	/*
	 * DATA
	 */
	
	private List<TeeJob> queueOnAccess;
	private List<TeeJob> queueOnDemand;
	private List<TeeJob> queueScheduled;
	
	/**
	 * In-process slots, one per lane, where null means the lane is idle. Outside the constructor
	 * only PumpJob fills them and only JobDone clears them.
	 */
	private TeeJob jobInProcessPriority;
	private TeeJob jobInProcessNormal;
	
	/**
	 * This field is static, so one listener is shared by every TeeJobQueue instance, and setting
	 * it on any queue replaces it for all of them.
	 */
	private static TeeJobQueueListener listenerOnAddJob;
	
	/*
	 * Methods
	 */
	
	public TeeJobQueue(TeeJobCemetery cemetery, MobileSecurityDaemon daemon) {
		this.queueOnAccess = null;
		this.queueOnDemand = null;
		this.queueScheduled = null;
		{
			this.queueOnAccess = new ArrayList<TeeJob>();
			this.queueOnDemand = new ArrayList<TeeJob>();
			this.queueScheduled = new ArrayList<TeeJob>();
		}
		this.jobInProcessPriority = null;
		this.jobInProcessNormal = null;
	} // constructor
	
	/**
	 * Counts only waiting on-demand jobs. A running one is reported by OnDemandJobIsScanningNow
	 * instead.
	 */
	public boolean HasOnDemandJobsInQueue() {
		if(this.queueOnDemand == null)
			return false;
		return (this.queueOnDemand.size() > 0) ? true : false;
	} // HasOnDemandJobsInQueue
	
	public boolean OnDemandJobIsScanningNow() {
		if(this.jobInProcessNormal == null)
			return false;
		return (this.jobInProcessNormal.GetType() == TeeJob.ENUM_TEE_JOB_TYPE.ON_DEMAND);
	} // OnDemandJobIsScanningNow
	
	public void SetOnAddJobListener(TeeJobQueueListener listener) {
		TeeJobQueue.listenerOnAddJob = listener;
	} // SetOnAddJobListener
	
	/**
	 * Compares uuids with case-sensitive equals and checks the priority slot first. It returns
	 * false when the job is in neither slot, and both slots then stay unchanged.
	 */
	public boolean JobDone(TeeJob job) {
		if(job == null)
			return false;
		if(this.jobInProcessPriority != null)
			if(job.GetUuid().equals(this.jobInProcessPriority.GetUuid()) == true) {
				this.jobInProcessPriority = null;
				return true;
			}
		if(this.jobInProcessNormal != null)
			if(job.GetUuid().equals(this.jobInProcessNormal.GetUuid()) == true) {
				this.jobInProcessNormal = null;
				return true;
			}
		return false;
	} // JobDone
	
	public boolean AddJob(TeeJob job) {
		if(job == null)
			return false;
		String uuid = job.GetUuid();
		// Jobs without a usable uuid, or with no items, are refused before they reach any queue.
		if(uuid == null || uuid.length() <= 0)
			return false;
		if(job.HasItems() == false)
			return false;
		// Each add helper also returns false while no listener is set, so jobs are only queued
		// after SetOnAddJobListener has been given a listener.
		switch(job.GetType()) {
			case ON_ACCESS:
				return this.AddOnAccessJob(job);
			case ON_DEMAND:
				return this.AddOnDemandJob(job);
			case SCHEDULED:
				return this.AddScheduledJob(job);
			default:
				return false;
		} // switch
	} // AddJob
	
	/**
	 * Reports waiting jobs only, not the one in process. For the priority lane it checks the
	 * on-access queue, and for the normal lane it checks the on-demand and scheduled queues.
	 */
	public boolean HasItems(boolean bPriority) {
		if(bPriority == true) {
			if(this.queueOnAccess.size() != 0)
				return true;
			return false;
		} else {
			if((this.queueOnDemand.size() != 0) || (this.queueScheduled.size() != 0))
				return true;
			return false;
		}
	} // HasItems
	
	public boolean IsScanning(boolean bPriority) {
		if(bPriority == true) {
			if(this.jobInProcessPriority == null)
				return false;
			return true;
		} else {
			if(this.jobInProcessNormal == null)
				return false;
			return true;
		}
	} // IsScanning
	
	public TeeJob PumpJob(boolean bPriority) {
		if(bPriority == true) {
			if(this.jobInProcessPriority != null)
				return null;
			if(this.queueOnAccess.size() == 0)
				return null;
			// remove(0) takes the oldest job, because the add helpers append at the end; each
			// queue is therefore served first in, first out.
			this.jobInProcessPriority = this.queueOnAccess.remove(0);
			return this.jobInProcessPriority;
		} else {
			if(this.jobInProcessNormal != null)
				return null;
			int iOnDemand = this.queueOnDemand.size();
			int iScheduled = this.queueScheduled.size();
			// When both queues are empty this returns null; otherwise the longer queue gives up
			// its head, and a tie goes to on-demand. Example: 2 on-demand and 3 scheduled jobs
			// yield a scheduled job, leaving 2 and 2, so the next pump takes an on-demand job.
			if((iOnDemand == 0) && (iScheduled == 0))
				return null;
			// Have Job(s)
			if(iOnDemand > iScheduled)
				this.jobInProcessNormal = this.queueOnDemand.remove(0);
			else if(iOnDemand < iScheduled)
				this.jobInProcessNormal = this.queueScheduled.remove(0);
			else
				this.jobInProcessNormal = this.queueOnDemand.remove(0);
			return this.jobInProcessNormal;
		} // if-else
	} // PumpJob
	
	private boolean AddOnAccessJob(TeeJob job) {
		if(this.queueOnAccess == null)
			return false;
		if(TeeJobQueue.listenerOnAddJob == null)
			return false;
		if(this.queueOnAccess.add(job) == false)
			return false;
		// The listener is notified after the job is in the queue, so a PumpJob call made from the
		// callback already finds it.
		TeeJobQueue.listenerOnAddJob.OnAddPriorityJob();
		return true;
	} // AddOnAccessJob
	
	private boolean AddOnDemandJob(TeeJob job) {
		if(this.queueOnDemand == null)
			return false;
		if(TeeJobQueue.listenerOnAddJob == null)
			return false;
		if(this.queueOnDemand.add(job) == false)
			return false;
		// On-demand and scheduled jobs share the normal lane, so both notify OnAddNormalJob.
		TeeJobQueue.listenerOnAddJob.OnAddNormalJob();
		return true;
	} // AddOnDemandJob

	private boolean AddScheduledJob(TeeJob job) {
		if(this.queueScheduled == null)
			return false;
		if(TeeJobQueue.listenerOnAddJob == null)
			return false;
		if(this.queueScheduled.add(job) == false)
			return false;
		TeeJobQueue.listenerOnAddJob.OnAddNormalJob();
		return true;
	} // AddScheduledJob
	
} // class TeeJobQueue
