/*
 * Completion callback whose single onTaskComplete method receives a Boolean result.
 */
package com.cyvivik.mobilesecurity;

public interface AsyncTaskCompleteListenerTpContactsExport {
	public void onTaskComplete(Boolean result);
}
