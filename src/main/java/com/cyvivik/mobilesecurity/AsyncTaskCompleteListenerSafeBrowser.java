package com.cyvivik.mobilesecurity;

/**
 * Completion callback of the safe-browser check, passing the check object and three values.
 */
public interface AsyncTaskCompleteListenerSafeBrowser {
	public void onTaskComplete(SafeBrowserCheckUrlDataObject _r, String _u, String _d, int _t);
}
