package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the old Facebook SDK's session, which signs in only through Facebook's app and
 * servers. It signs in the account that the run names in the system properties
 * facebook.name and facebook.email: authorize completes with a token when one is named and is
 * cancelled when none is.
 */
public class Facebook {
	public static final String NAME_PROPERTY = "facebook.name";
	public static final String EMAIL_PROPERTY = "facebook.email";

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		String email = System.getProperty(EMAIL_PROPERTY);
		if (email == null || email.isEmpty()) {
			listener.onCancel();
			return;
		}
		accessToken = appId + ":" + email;
		accessExpires = System.currentTimeMillis() + 60L * 60 * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
