package com.cyvivik.mobilesecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyvivik.mobilesecurity.utils.Billing;

/**
 * Receiver that restores the lock screen, login screen and listeners after the phone has been
 * restarted, and checks the license state.
 */
public class RebootReceiver extends BroadcastReceiver {
	
	public static final String DEF_SIM_CHANGED_FORMAT = "Alert:  Sim has been changed on your ";
	
	//shared prefs
	private SharedPreferences sharedPrefs;
	
	/**
	 * Receives broadcast calls and runs the start up logic.
	 */
	 @Override
	 public void onReceive(Context context, Intent intent) {
		 
		 //set shared prefs
		 this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		 
		 //check if lockscreen must be shown
		 showLockscreen(context);
		
		 //create login screen if needed
		 checkUser(context);
		 
		 //start sim change monitoring if needed
		 startSimChangeListener(context);

		 //start geofencing if needed
		 startGeofencing(context);

		 //check to see if license has expired and relay a message to the user if so
         checkLicense(context);
	 }
	 
	 // ================================================
	 // check if phone was locked and add lockscreen
	 // ================================================
	 private void showLockscreen(Context context)
	 {
		 //check flag in shared prefs
		 if(this.sharedPrefs.getBoolean("remote_control_phone_locked", false))
		 {
			 //start watcher
			 LockScreenWatcher.startYourself(context);
			
			 //add lockscreen
			 Intent i = new Intent(context, LockScreenActivity.class);
			 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 context.startActivity(i);			 
		 }
	 }

	 // ================================================
	 // create watcher and startup user login screen
	 // ================================================
	 private void checkUser(Context context)
	 {
	 	//user must be created
	 	String userpass = this.sharedPrefs.getString("admin_pwd_hash", "");
	 	if(userpass.length() <=0)
	 		return;
	 	
	 	//app locking license or trial needed
        if((this.sharedPrefs.getBoolean("license_app_locking", false) == false) &&
            	(this.sharedPrefs.getBoolean("trial", true) == false))
         	return;
        //parental control must be enabled
        if(this.sharedPrefs.getBoolean("parental_enabled", false) == false)
        	return;
        
        //start watcher
		LoginScreenWatcher.startYourself(context);
        
        //create screen
        Intent i = new Intent(context, UserLoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}
	 
	// ================================================
    // start up SIM change monitoring again
	// ================================================
    private void startSimChangeListener(Context context)
    {
    	if(sharedPrefs.getBoolean("sim_card_change_enabled", false))
    	{
	        //start change monitoring
	        SimChangedListener simListener = new SimChangedListener(context);
	        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        telManager.listen(simListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    	}
    }

	// ================================================
	// start up geofencing service
	// ================================================
    private void startGeofencing(Context context)
    {
    	//not yet implemented
    }

	// ================================================
	// show notification if license is not valid
	// ================================================
    private void checkLicense(Context context)
    {
    	if(!Billing.getPremiumStatus(this.sharedPrefs, context))
    		Billing.showLicenseExpiredNotification(context);
    }
}
