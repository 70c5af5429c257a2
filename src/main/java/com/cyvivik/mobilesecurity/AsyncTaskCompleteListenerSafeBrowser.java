package com.cyvivik.mobilesecurity;

/**
 * Completion callback of the safe-browser check, passing the check object, the checked address
 * and the error message and code of a failed check.
 */
public interface AsyncTaskCompleteListenerSafeBrowser {
	public void onTaskComplete(SafeBrowserCheckUrlDataObject result, String url, String message, int errorCode);
}
