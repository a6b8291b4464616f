/*
 * Reads the last known location once, in the constructor, trying GPS first and the network
 * provider only if GPS gave nothing. The result stays fixed for the life of the object.
 */
package com.meltazo.irisklicence.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position, from GPS or else the network.
 */
public class GPSTracker {
	private final Context context;
	private Location location;
	private boolean canGetLocation = false;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// The location == null check stops a network fix from replacing a GPS fix. An enabled
			// provider with no stored fix falls through to the next provider.
			if (location == null && manager.isProviderEnabled(provider)) {
				canGetLocation = true;
				location = manager.getLastKnownLocation(provider);
			}
		}
		// An enabled provider is not enough: canGetLocation ends true only when a fix was found.
		// The getters need it to be true, because they read location directly.
		canGetLocation = canGetLocation && location != null;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * Asks the user to turn location on and leads to the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context).setTitle("GPS settings")
				.setMessage("GPS is not enabled. Do you want to go to settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
