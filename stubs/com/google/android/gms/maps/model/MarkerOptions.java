package com.google.android.gms.maps.model;

/**
 * Stand-in for the options of one map marker.
 */
public final class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions title(String text) {
		title = text;
		return this;
	}

	public MarkerOptions snippet(String text) {
		snippet = text;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		icon = descriptor;
		return this;
	}

	/**
	 * Unlike Google's class, only the title can be read back.
	 */
	public String getTitle() {
		return title;
	}
}
