/*
 * Keeps the posts that DataPoster could not send in a static set shared by every instance, and
 * starts them again when a connectivity broadcast reports a usable network.
 */
package com.cyvivik.mobilesecurity.utils.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InternetConnectionReceiver extends BroadcastReceiver 
{
	public static HashMap<String, String> dataToSent = new HashMap<String, String>();
	/**
	 * The set is backed by a ConcurrentHashMap, so posting threads can remove entries and
	 * DataPoster can add new ones while onReceive is iterating.
	 */
	public static Set<DataPoster.PostData> dataToPost = Collections.newSetFromMap(new ConcurrentHashMap<DataPoster.PostData, Boolean>());
	
	
	public static void putData(String destination, String data)
	{
		dataToSent.put(destination, data);
	}
	public static void putData(DataPoster.PostData postData)
	{
		dataToPost.add(postData);
	}

	/**
	 * Only connectivity broadcasts on a connected mobile or Wi-Fi network start a retry, with one
	 * new thread per queued post. A post leaves the set once it has been sent; a failed one stays
	 * for the next retry.
	 */
	public void onReceive(Context context, Intent intent) 
	{
        String action = intent.getAction();
        if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            return;
        }
        
        // The extra defaults to false when absent, so the broadcast counts as connected unless it
        // says otherwise.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

        if (!noConnectivity && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI))
        {
	        if (dataToPost.size() <= 0)
	        {
	        	return;
	        }
	        else
	        {
	        	// An entry stays queued until its thread reports success, so a second broadcast
	        	// arriving before that starts the same post again.
	        	for (DataPoster.PostData data : dataToPost)
	        	{
	        		new DataPostingThread(data, new PostCompletedListener()).start();
	        	}
	        }
        }        
    }    
	
	public class PostCompletedListener implements DataPostingThread.OnPostFinishedListener
	{
		public void postFinished(DataPoster.PostData postData, boolean sentSuccessfully)
		{
			if (!sentSuccessfully)
			{
				return;
			}
			// The listener receives the same PostData instance the thread was given, so the
			// removal matches the queued entry.
			dataToPost.remove(postData);
		}
	}
}
