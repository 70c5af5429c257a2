package com.cyvivik.mobilesecurity.geofencing;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvivik.mobilesecurity.utils.connection.AreaLeftPortalListener;

/**
 * Watches the phone's location against the area chosen in GeofencingMapActivity (a centre and a
 * radius in metres, kept in default preferences) and tells the listeners when the phone leaves it.
 */
public class GeofencingController
{
	public interface OnAreaLeftListener
	{
		void areaLeft(Context context, Location location);
	}

	public static final String PREF_LATITUDE = "geofencing_location_lat";
	public static final String PREF_LONGITUDE = "geofencing_location_long";
	public static final String PREF_RADIUS = "geofencing_location_radius";

	private static final OnAreaLeftListener[] listeners = { new AreaLeftPortalListener() };

	// The running watch, null while geofencing is off.
	private static LocationListener locationListener = null;

	// True once a fix outside the area was reported, until a fix inside it again.
	private static boolean outside = false;

	/**
	 * True when a centre and a radius above 0 are stored.
	 */
	public static boolean isLocationSet(Context context)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.contains(PREF_LATITUDE) && sp.contains(PREF_LONGITUDE)
				&& sp.getInt(PREF_RADIUS, 0) > 0;
	}

	/**
	 * How the parent is told of a left area: "sms" when SMS notification is on and a number is
	 * set, otherwise "none".
	 */
	public static String getNotifyOption(Context context)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (sp.getBoolean("geofencing_notification_sms", false)
				&& sp.getString("geofencing_notification_number", "").length() > 0)
		{
			return "sms";
		}
		return "none";
	}

	/**
	 * Stops the running watch and starts a new one from the current preferences, when
	 * "geofencing_running" is on and an area is set. The provider is "geofencing_providers" and
	 * the update period "geofencing_notification_period" in minutes.
	 */
	public static synchronized void restartGeofencing(Context context)
	{
		final Context appContext = context.getApplicationContext();
		LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

		if (locationListener != null)
		{
			lm.removeUpdates(locationListener);
			locationListener = null;
		}
		outside = false;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
		if (!sp.getBoolean("geofencing_running", false) || !isLocationSet(appContext))
		{
			return;
		}

		final Location centre = new Location("");
		centre.setLatitude(Double.parseDouble(sp.getString(PREF_LATITUDE, "0")));
		centre.setLongitude(Double.parseDouble(sp.getString(PREF_LONGITUDE, "0")));
		final int radius = sp.getInt(PREF_RADIUS, 0);
		final boolean repeating = sp.getBoolean("geofencing_notification_repeating", false);
		long period = 60 * 1000L * Long.parseLong(sp.getString("geofencing_notification_period", "5"));

		locationListener = new LocationListener()
		{
			public void onLocationChanged(Location location)
			{
				if (location.distanceTo(centre) <= radius)
				{
					outside = false;
					return;
				}
				// Each exit is reported once, or on every fix outside when repeating is on.
				if (outside && !repeating)
				{
					return;
				}
				outside = true;
				for (OnAreaLeftListener listener : listeners)
				{
					listener.areaLeft(appContext, location);
				}
			}
			public void onProviderDisabled(String provider)
			{
			}
			public void onProviderEnabled(String provider)
			{
			}
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}
		};

		try
		{
			lm.requestLocationUpdates(sp.getString("geofencing_providers", LocationManager.NETWORK_PROVIDER),
					period, 0, locationListener, Looper.getMainLooper());
		}
		catch (RuntimeException e)
		{
			// No such provider, or no location permission: geofencing stays off.
			Log.w("GeofencingController", "location updates refused: " + e.getMessage());
			locationListener = null;
		}
	}
}
