/*
 * Reports a geofence exit and its location to the portal when the default shared preferences
 * enable it; a null context or a null location ends the call without sending anything.
 */
package com.cyvivik.mobilesecurity.utils.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.cyvivik.mobilesecurity.geofencing.GeofencingController;

public class AreaLeftPortalListener implements GeofencingController.OnAreaLeftListener
{
	public void areaLeft(Context context, Location location)
	{
		if (context == null)
		{
			return;
		}
		if (location == null)
		{
			return;
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference counts as disabled.
		boolean portal = sp.getBoolean("portal_enabled", false);
		if (portal)
		{
			PortalEventHandler.sendGeofencingAlertToPortal(context, location);
		}
	}
}
