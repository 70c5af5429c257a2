/*
 * Completion callback whose single method receives one Boolean result.
 */
package com.cyvivik.mobilesecurity;

public interface AsyncTaskCompleteListenerTpContactsDelete {
	public void onDeleteTaskComplete(Boolean result);
}
