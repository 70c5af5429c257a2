package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

//receives notifications from parse servers
public class PushNotificationsReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
		//check for push info received intent type
        if (intent.getAction().equals("com.cyvivik.mobilesecurity.PUSH_RECEIVE")) { 
	        try //try to get JSON object in the data and run the command
	        {
	            //check data
	            String dataString = intent.getExtras().getString("com.parse.Data");
	            JSONObject json = new JSONObject(dataString);
	            
	            //create operator
	            PushNotificationsOperator notifOperator = new PushNotificationsOperator();
	            
	            //check and run
	            if(notifOperator.analyze(json))
	            	notifOperator.execute();
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        	return;
	        }
        }
    }
}
