package com.google.android.gms.maps;

/**
 * Stand-in for the map's UI settings.
 */
public class UiSettings {
	private boolean myLocationButtonEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
