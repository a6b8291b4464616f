package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google's push registration, whose servers no machine here reaches: register gives
 * this device a registration id at once.
 */
public final class GCMRegistrar {
	private static final String PREFERENCES = "gcm_standin";
	private static final String KEY = "regId";

	private GCMRegistrar() {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void register(Context context, String... senderIds) {
		preferences(context).edit().putString(KEY, "standin-" + UUID.randomUUID()).commit();
	}

	/** The device's registration id, "" before it registers. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY, "");
	}

	public static void onDestroy(Context context) {
	}
}
