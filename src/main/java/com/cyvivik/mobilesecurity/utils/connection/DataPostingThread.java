/*
 * Performs one HTTP POST of a PostData body to its destination on its own thread, then reports to
 * the listener whether it was sent.
 */
package com.cyvivik.mobilesecurity.utils.connection;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataPostingThread extends Thread
{
	private OnPostFinishedListener listener;
	private DataPoster.PostData postData;
	
	public DataPostingThread(DataPoster.PostData postData, OnPostFinishedListener listener)
	{
		this.postData = postData;
		this.listener = listener;
	}
	
	public void run()
	{
		HttpClient httpclient = new DefaultHttpClient();
		try
		{
			HttpPost httppost = new HttpPost(postData.getDestination());
			
			StringEntity se = new StringEntity(postData.getData());
			httppost.setEntity(se);
			httpclient.execute(httppost);
			// Sent means execute returned without throwing; the listener runs on this worker
			// thread, not the caller's.
			postCompleted(true);
		}
		catch(Exception e)
		{
			// Any failure reports not sent, including an invalid destination rejected by the
			// HttpPost constructor.
			postCompleted(false);
		}
		finally
		{
			// Closes the connection the post used
			httpclient.getConnectionManager().shutdown();
		}
        
	}
	public void postCompleted(boolean sent)
	{
		listener.postFinished(this.postData, sent);
	}
	
	public static interface OnPostFinishedListener
	{
		public void postFinished(DataPoster.PostData postData, boolean sentSuccessfully);
	}
}
