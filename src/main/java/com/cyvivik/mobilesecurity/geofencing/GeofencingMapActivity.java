package com.cyvivik.mobilesecurity.geofencing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.cyvivik.mobilesecurity.BaseActivity;
import com.cyvivik.mobilesecurity.R;

import java.util.Locale;

/**
 * Chooses the geofencing area without a map service: a tap takes the phone's last known location
 * as the centre and asks for the radius in metres.
 */
public class GeofencingMapActivity extends BaseActivity {

	private TextView textArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geofencing_map);
		setTitle(R.string.parental_geofencing_location_title);

		actionBar.setDisplayHomeAsUpEnabled(true);

		textArea = (TextView) findViewById(R.id.geofencing_map);
		textArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Location location = getLastLocation();
				// Without a known location the stored area stays as it was.
				if (location != null) {
					doAskRadius(location);
				}
			}
		});
		showArea();
	}

	/**
	 * Shows the stored centre and radius, or the location summary while none is set.
	 */
	private void showArea() {
		if (!GeofencingController.isLocationSet(this)) {
			textArea.setText(R.string.parental_geofencing_location_summary);
			return;
		}
		textArea.setText(String.format(Locale.US, "%s, %s (%d m)",
				sharedPrefs.getString(GeofencingController.PREF_LATITUDE, ""),
				sharedPrefs.getString(GeofencingController.PREF_LONGITUDE, ""),
				sharedPrefs.getInt(GeofencingController.PREF_RADIUS, 0)));
	}

	/**
	 * The last fix of the provider chosen in the settings, or null when there is none or location
	 * access is not granted.
	 */
	private Location getLastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			return lm.getLastKnownLocation(sharedPrefs.getString("geofencing_providers", LocationManager.NETWORK_PROVIDER));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores the centre with the radius typed, when it is a number above 0, and restarts the
	 * watch on the new area.
	 */
	private void doAskRadius(final Location location) {
		View v = LayoutInflater.from(this).inflate(R.layout.alert_radius_set, null);
		final EditText editRadius = (EditText) v.findViewById(R.id.editText_alert_geofence);
		if (GeofencingController.isLocationSet(this)) {
			editRadius.setText(String.valueOf(sharedPrefs.getInt(GeofencingController.PREF_RADIUS, 0)));
		}

		new AlertDialog.Builder(this)
				.setTitle(R.string.alert_radius_settings)
				.setView(v)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int radius;
						try {
							radius = Integer.parseInt(editRadius.getText().toString().trim());
						} catch (NumberFormatException e) {
							return;
						}
						if (radius <= 0) {
							return;
						}
						sharedPrefs.edit()
								.putString(GeofencingController.PREF_LATITUDE, Double.toString(location.getLatitude()))
								.putString(GeofencingController.PREF_LONGITUDE, Double.toString(location.getLongitude()))
								.putInt(GeofencingController.PREF_RADIUS, radius)
								.commit();
						GeofencingController.restartGeofencing(GeofencingMapActivity.this);
						showArea();
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
