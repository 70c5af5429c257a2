package com.cyvivik.mobilesecurity.simchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyvivik.mobilesecurity.SimChangedListener;
import com.cyvivik.mobilesecurity.utils.connection.SimChangePortalListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for SIM changes detection. Main features:
 * - Start watching sim change
 * - Stop watching sim change
 * - Store notify option - who to notify about SIM change
 *
 */
public class SimChangeController {
	
	////////////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////////////
	// Preference for storing flag that indicates if SIM change watching service is enabled
	public static final String DEF_PREFERENCE_KEY_SIM_CHANGE_ENABLED = "sim_card_change_enabled";
	// Preference for storing notify option (whom to notify about sim-change)
	public static final String DEF_PREFERENCE_KEY_SIM_CHANGE_NOTIFY_OPT = "sim_card_change_notify_option";
	// Preference key for storing last SIM id
	public static final String DEF_PREFERENCE_KEY_SIM_CHANGE_LAST_SIM = "sim_card_last_sim";
	
	////////////////////////////////////////////////
	// STATIC VARIABLES 
	////////////////////////////////////////////////
	private static SimChangeController controller;
	
	////////////////////////////////////////////////
	// FIELDS
	////////////////////////////////////////////////
	private SimChangedListener myListener;
	/**
	 * Filled once in the constructor and never changed afterwards; simChange notifies the entries
	 * in list order.
	 */
	private List<SimChangeEventListener> simChangeListeners = null;
	private String strNotifyOption = null;
	
	/**
	 * Private constructor. Used by singleton pattern.
	 */
	private SimChangeController() {
		simChangeListeners = new ArrayList<SimChangeEventListener>();
		// The portal listener is added first, so it is called before the SMS notifier on every SIM
		// change.
		simChangeListeners.add(new SimChangePortalListener());
		simChangeListeners.add(new SimChangeSMSNotifier());
	}
	
	/**
	 * Interface for sim-change event notify listener.
	 */
	public interface SimChangeEventListener {
		void simChanged(Context context);
	}
	
	/**
	 * Start SIM change watching.
	 * 
	 * @param context	Context
	 */
	public void startSIMChangeWatching(Context context) {
		// start sim-change listening
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// get active sim id
		String strCurrentSim = tm.getSubscriberId();
		
		// store live sim change watching flag ans sim id
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edPrf = prefs.edit();
		// The current SIM becomes the reference only when watching is switched on. Re-arming a
		// watch that is already on (SIM_STATE_CHANGED) keeps the reference, so a new SIM is
		// reported. Both are committed before the listener below is registered.
		if (!prefs.getBoolean(DEF_PREFERENCE_KEY_SIM_CHANGE_ENABLED, false))
			edPrf.putString(DEF_PREFERENCE_KEY_SIM_CHANGE_LAST_SIM, strCurrentSim);
		edPrf.putBoolean(DEF_PREFERENCE_KEY_SIM_CHANGE_ENABLED, true);
		edPrf.commit();
		
		// register listener for sim change
		if (myListener != null)
			tm.listen(myListener, PhoneStateListener.LISTEN_NONE);
		myListener = new SimChangedListener(context);
		// Only service-state changes are watched. Each call replaces myListener with a new
		// instance registered on this context, after the previous one is unregistered.
		tm.listen(myListener, PhoneStateListener.LISTEN_SERVICE_STATE);
	}
	
	/**
	 * Stop SIM change watching.
	 * 
	 * @param context	Context
	 */
	public void stopSIMChangeWatching(Context context) {
		// store sim watching state
		SharedPreferences.Editor edPrf = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edPrf.putBoolean(DEF_PREFERENCE_KEY_SIM_CHANGE_ENABLED, false);
		edPrf.commit();
		
		// unregister listener for sim change
		if (myListener != null) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(myListener, PhoneStateListener.LISTEN_NONE);
			myListener = null;
		}
	}
	
	/**
	 * Store option indicating who to notify on SIM change event.
	 * 
	 * @param context	Context
	 * @param strNotifyOption	Notify option
	 */
	public void setNotifyOption(Context context, String strNotifyOption) {
		// store notify option
		SharedPreferences.Editor edPrf = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edPrf.putString(DEF_PREFERENCE_KEY_SIM_CHANGE_NOTIFY_OPT, strNotifyOption);
		edPrf.commit();
		
		// store last notify option
		this.strNotifyOption = strNotifyOption;
	}
	
	/**
	 * Retrieve notify option for SIM change event.
	 * 
	 * @param context	Context
	 * @return	Notify option
	 */
	public String getNotifyOption(Context context) {
		// The option is read from preferences only on first use and cached after that. "none" is
		// returned when nothing has been stored. setNotifyOption updates the cache, so later calls
		// reflect its value.
		if (strNotifyOption == null) {
			strNotifyOption = PreferenceManager.getDefaultSharedPreferences(context).getString(DEF_PREFERENCE_KEY_SIM_CHANGE_NOTIFY_OPT, "none");
		}
		return strNotifyOption;
	}
	
	/**
	 * Process SIM change event.
	 * 
	 * @param context	Context
	 */
	public void simChange(Context context) {
		// Every listener gets the same context. An exception thrown by one listener stops the
		// listeners after it.
		if (simChangeListeners != null) {
			for (SimChangeEventListener l : simChangeListeners) {
				l.simChanged(context);
			}
		}
	}
	
	/**
	 * Creates the single shared instance lazily on first call; the constructor registers the fixed
	 * listener list.
	 */
	public static SimChangeController getInstance() {
		if (controller == null) {
			controller = new SimChangeController();
		}
		return controller;
	}
	
}
