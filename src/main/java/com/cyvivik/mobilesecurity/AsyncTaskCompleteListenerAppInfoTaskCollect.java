/*
 * AppInfoTaskCollect reports here: true after a full run, false when cancelled.
 */
package com.cyvivik.mobilesecurity;

public interface AsyncTaskCompleteListenerAppInfoTaskCollect {
	public void onCollectComplete(Boolean result);
}
