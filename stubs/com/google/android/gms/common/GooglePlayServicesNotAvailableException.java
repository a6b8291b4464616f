package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' exception; the map stand-in never throws it.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
