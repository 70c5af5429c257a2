/*
 * Sends a string body by HTTP POST on a new thread when the network is available. Otherwise it
 * queues the body in InternetConnectionReceiver for a later retry. A post that fails on the thread
 * is queued in the same way by PostDataCompletedListener.
 */
package com.cyvivik.mobilesecurity.utils.connection;

import com.cyvivik.mobilesecurity.MobileSecurityApp;

public class DataPoster 
{
	public static void postData(String url, String data)
	{
		PostData postData = new PostData(url, data);
		
		boolean internetEnabled = MobileSecurityApp.isNetworkAvailable(MobileSecurityApp.getAppContext());
		
		if (internetEnabled)
		{
			new DataPostingThread(postData, new PostDataCompletedListener()).start();
		}
		else 
		{
			InternetConnectionReceiver.putData(postData);
		}
	}
	
	public static class PostDataCompletedListener implements DataPostingThread.OnPostFinishedListener
	{
		public void postFinished(PostData postData, boolean sent)
		{
			if (!sent)
			{
				InternetConnectionReceiver.putData(postData);
			}
		}
	}
	
	public static class PostData
	{
		private String destination;
		private String data;
		
		public PostData(String destination, String data)
		{
			this.destination = destination;
			this.data = data;
		}
		public String getDestination()
		{
			return this.destination;
		}
		public String getData()
		{
			return this.data;
		}
		
		public int hashCode()
		{
			// The hash is the sum of both strings' hash codes and is used when the post is stored
			// in the retry set; both fields must be non-null here.
			int result =0;
			result += this.data.hashCode();
			result += this.destination.hashCode();
			return result;
		}
	}
}
