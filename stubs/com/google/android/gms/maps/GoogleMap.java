package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's map: keeps the markers added and the last camera update, renders nothing.
 */
public class GoogleMap {
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraUpdate camera;
	private boolean myLocationEnabled;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		camera = update;
		if (callback != null) {
			callback.onFinish();
		}
	}

	/** The markers on the map, in the order they were added. */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
