package com.cyvivik.mobilesecurity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for handling phone location. Could handle 2 different providers (gps and network) for acquiring location.
 */
public class PhoneLocation {

	//constants
	public static final String DEF_PHONE_LOCATION_SOURCE_GPS = "gps";
	/**
	 * These strings equal LocationManager's GPS_PROVIDER and NETWORK_PROVIDER values.
	 */
	public static final String DEF_PHONE_LOCATION_SOURCE_NETWORK = "network";

	/**
	 * Timeouts are in milliseconds.
	 */
	public static final int timeoutGpsDefault = 60000; //60 seconds
	public static final int timeoutNetworkDefault = 2000; //2 seconds

	//location manager class
	private LocationManager locManager = null;

	//location result callback function
	private LocationResult locationResult = null;

	/**
	 * Each request clears the current and last locations, so values from an earlier request do
	 * not carry into the next one.
	 */
	private Location locCurrentGps = null;
	private Location locCurrentNetwork = null;

	private Location locLastGps = null;
	private Location locLastNetwork = null;

	private boolean enabledGps = false;
	private boolean enabledNetwork = false;

	private boolean useGps = false;
	private boolean useNetwork = false;
	private boolean acceptLastKnown = false;

	private int timeoutGps = timeoutGpsDefault;
	private int timeoutNetwork = timeoutNetworkDefault;
	private int timeoutTotal = 0;
	private Timer timerEvaluator = null;


	/**
	 * Gets location by executing @method getLocation().
	 *
	 * @param ctx - context
	 * @param result - callback result processing function
	 * @param setUseGps - should gps be used
	 * @param setUseNetwork - should network be used
	 * @param setAcceptLastKnown - should last locations be accepted as locations.
	 * @param setTimeoutGps - gps timeout
	 * @param setTimeoutNetwork - network timeout
     * @return success/failure
     */
	public boolean getLocation( Context ctx, LocationResult result, boolean setUseGps, boolean setUseNetwork, boolean setAcceptLastKnown, int setTimeoutGps, int setTimeoutNetwork ) {

		useGps = setUseGps;
		useNetwork = setUseNetwork;
		acceptLastKnown = setAcceptLastKnown;

		// Zero selects the default. Other values, including negative ones, are kept as given, and
		// Timer.schedule throws for a negative delay.
		if( setTimeoutGps == 0 ) {
			timeoutGps = timeoutGpsDefault;
		}
		else {
			timeoutGps = setTimeoutGps;
		}
		if( setTimeoutNetwork == 0 ) {
			timeoutNetwork = timeoutNetworkDefault;
		}
		else {
			timeoutNetwork = setTimeoutNetwork;
		}

		// The two-argument overload relies on these fields. Called alone on a fresh object, every
		// flag is false and it returns false.
		return getLocation( ctx, result );
	}


	/**
	 * We should register location listeners with appropriate providers.
	 * The first location will be evaluated and returned.
	 *
	 * @param ctx - context
	 * @param result - callback result processing function
     * @return success/failure
     */
	public boolean getLocation( Context ctx, LocationResult result ) {
		//save callback interface
		locationResult = result;
		//if no location manager, get one...
		if ( locManager == null ) locManager = ( LocationManager )ctx.getSystemService( Context.LOCATION_SERVICE );
		if ( locManager == null ) return false;
		//exceptions will be thrown if provider is not permitted
		try {enabledGps = locManager.isProviderEnabled( LocationManager.GPS_PROVIDER );} catch ( Exception ex ) {}
		try {enabledNetwork = locManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );} catch ( Exception ex ) {}
		//if gps and network are disabled, location is not available
		if ( enabledGps == false && enabledNetwork == false ) return false;
		//if we are not permitted to acquire location from accepted providers, location is also not available
		if ( useGps == false && useNetwork == false && acceptLastKnown == false ) return false;
		//forget the locations and the timeout of an earlier request
		locCurrentGps = null;
		locCurrentNetwork = null;
		locLastGps = null;
		locLastNetwork = null;
		timeoutTotal = 0;
		//acquire last locations...
		GatherLastLocations();
		//request locations from permitted providers
		if( ( enabledGps == true ) && ( useGps == true ) ) {
			//register gps location listener
			locManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps );
			Log.i( "PhoneLocation", "registered gps location listener" );
			// timeoutTotal is the largest timeout of the registered providers, e.g. gps 60000 and
			// network 2000 give 60000. Each call starts it from 0. If no provider registers
			// but last-known locations are accepted, it stays 0 and evaluation runs at once.
			if ( timeoutGps > timeoutTotal ) timeoutTotal = timeoutGps;
		}
		else {
			Log.i( "PhoneLocation", "gps location listener not registered" );
		}
		if( ( enabledNetwork == true ) && ( useNetwork == true ) ) {
			//register network location listener
			locManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork );
			Log.i( "PhoneLocation", "registered network location listener" );
			if ( timeoutNetwork > timeoutTotal ) timeoutTotal = timeoutNetwork;
		}
		else {
			Log.i( "PhoneLocation", "network location listener not registered" );
		}
		//start evaluation timer
		RestartTimerEvaluator( timeoutTotal );
		return true;
	}


	/**
	 * Get last locations from providers (if accepted)
	 */
	public void GatherLastLocations() {
		// Last locations are read only for providers that are both enabled and requested.
		if ( acceptLastKnown == false ) return;
		if ( ( enabledGps == true ) && ( useGps == true ) ) {
			locLastGps = locManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			if ( locLastGps != null ) Log.i( "PhoneLocation", "last gps location >" + Double.toString( locLastGps.getLatitude() ) + " " + Double.toString( locLastGps.getLongitude() ) + "<" );
			else Log.i( "PhoneLocation", "last gps location >NONE<" );
		}
		else {
			Log.i( "PhoneLocation", "last gps location >disabled<" );
		}
		if ( ( enabledNetwork == true ) && ( useNetwork == true ) ) {
			locLastNetwork = locManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
			if ( locLastNetwork != null ) Log.i( "PhoneLocation", "last network location >" + Double.toString( locLastNetwork.getLatitude() ) + " " + Double.toString( locLastNetwork.getLongitude() ) + "<"  );
			else Log.i( "PhoneLocation", "last network location >NONE<" );
		}
		else {
			Log.i( "PhoneLocation", "last network location >disabled<" );
		}
	}


	/**
	 * Start location results evaluation timer.
	 *
	 * @param timeout - timer delay
     */
	public void RestartTimerEvaluator( long timeout ) {
		// Cancelling the previous timer keeps only one evaluation pending.
		if ( timerEvaluator != null ) {
			Log.i( "PhoneLocation", "cancel previous timer" );
			timerEvaluator.cancel();
		}
		Log.i( "PhoneLocation", "create and schedule new timer with timeout >" + String.valueOf( timeout ) + "< milis" );
		timerEvaluator = new Timer();
		// Runs once on the Timer's own thread, so gotLocation is not called on the main thread.
		timerEvaluator.schedule( new EvaluateGatheredLocations(), timeout );
	}


	/**
	 * Location listener for gps provider.
	 * When both current locations are known, evaluate location timer is restarted with zero delay and results are immediately evaluated.
     */
	LocationListener locationListenerGps = new LocationListener() {
		// The listener removes itself after the first fix, so each provider supplies at most one
		// current location.
		public void onLocationChanged( Location location ) {
			//remove location updates from gps provider
			locManager.removeUpdates( this );
			//save current gps location
			locCurrentGps = location;
			// Evaluation is brought forward only when both providers have reported. With one fix,
			// it waits for the full timeout.
			if ( locCurrentGps != null ) Log.i( "PhoneLocation", "gathered gps location >" + Double.toString( location.getLatitude() ) + " " + Double.toString( location.getLongitude() ) + "<" );
			else Log.i( "PhoneLocation", "gathered gps location >NONE<" );
			//restart evaluate timer - gather location change
			if ( locCurrentGps != null && locCurrentNetwork != null ) RestartTimerEvaluator( 0 );
		}
		public void onProviderDisabled( String provider ) {
		}
		public void onProviderEnabled( String provider ) {
		}
		public void onStatusChanged( String provider, int status, Bundle extras ) {
		}
	};


   /**
	* Location listener for network provider.
	* When both current locations are known, evaluate location timer is restarted with zero delay and results are immediately evaluated.
	*/
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged( Location location ) {
			//remove location updates from network provider
			locManager.removeUpdates( this );
			//save current network location
			locCurrentNetwork = location;
			if ( locCurrentNetwork != null ) Log.i( "PhoneLocation", "gathered network location >" + Double.toString( location.getLatitude() ) + " " + Double.toString( location.getLongitude() ) + "<" );
			else Log.i( "PhoneLocation", "gathered network location >NONE<" );
			//restart evaluate timer - gather location change
			if ( locCurrentGps != null && locCurrentNetwork != null ) RestartTimerEvaluator( 0 );
		}
		public void onProviderDisabled( String provider ) {
		}
		public void onProviderEnabled( String provider ) {
		}
		public void onStatusChanged( String provider, int status, Bundle extras ) {
		}
	};


	/**
	 * Timer class. Called after certain delay when no locations has been acquired or has been acquired from just one provider.
	 * First gps current then network current location is returned. This is the order of
	 * location priority. Last locations will be evaluated after not finding any current locations.
    */
	class EvaluateGatheredLocations extends TimerTask {
		// The timer this task was scheduled on; RestartTimerEvaluator creates it just before the task.
		private final Timer timer = timerEvaluator;
		/**
		 * Priority: current gps, then current network, then the newer last-known fix, then either
		 * last-known fix, then null.
		 */
		public void run() {

			//log it
			Log.i( "PhoneLocation", "evaluate timer - run executed" );
			//cancel location update from both providers
			locManager.removeUpdates( locationListenerGps );
			locManager.removeUpdates( locationListenerNetwork );
			//cancel the task and its timer, which ends the timer's thread
			cancel();
			timer.cancel();
			//first gps location (if any)
			if ( locCurrentGps != null ) {
				Log.i( "PhoneLocation", "evaluate timer - gps current location" );
				locationResult.gotLocation( DEF_PHONE_LOCATION_SOURCE_GPS, true, locCurrentGps );
				return;
			}
			//then network location (if any)
			if ( locCurrentNetwork != null ) {
				Log.i( "PhoneLocation", "evaluate timer - network current location" );
				locationResult.gotLocation( DEF_PHONE_LOCATION_SOURCE_NETWORK, true, locCurrentNetwork );
				return;
			}
			//now we don't have any current locations, figure out any last locations
			if ( locLastGps != null && locLastNetwork != null ) {
				// On equal timestamps, the network location is chosen.
				if( locLastGps.getTime() > locLastNetwork.getTime() ) {
					Log.i( "PhoneLocation", "evaluate timer - gps last location" );
					locationResult.gotLocation( DEF_PHONE_LOCATION_SOURCE_GPS, false, locLastGps );
				}
				else {
					Log.i( "PhoneLocation", "evaluate timer - network last location" );
					locationResult.gotLocation( DEF_PHONE_LOCATION_SOURCE_NETWORK, false, locLastNetwork );
				}
				return;
			}
			else {
				if ( locLastGps != null ) {
					Log.i( "PhoneLocation", "evaluate timer - gps last location" );
					locationResult.gotLocation( DEF_PHONE_LOCATION_SOURCE_GPS, false, locLastGps );
					return;
				}
				if ( locLastNetwork != null ) {
					Log.i( "PhoneLocation", "evaluate timer - network last location" );
					locationResult.gotLocation( DEF_PHONE_LOCATION_SOURCE_NETWORK, false, locLastNetwork );
					return;
				}
			}
			//unable to acquire current or last location
			Log.i( "PhoneLocation", "evaluate timer - null location" );
			// The callback must accept a null provider and a null location.
			locationResult.gotLocation( null, false, null );
		}
	}


	/**
	 * Interface class LocationResult is used to return control to the client.
	 */
	public static abstract class LocationResult {
		/**
		 * provider is one of the two source constants, or null. currentLocation is false for a
		 * last-known fix.
		 */
		public abstract void gotLocation( String provider, boolean currentLocation, Location receivedLocation );
	}
}
