package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the old Facebook SDK's request runner: on a background thread, "me" answers the
 * signed-in account's name and email (see Facebook) as JSON.
 */
public class AsyncFacebookRunner {
	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Unlike the SDK, which sends any graph path to Facebook, only "me" with a valid
				// session is answered here, from local properties.
				if (!facebook.isSessionValid() || !"me".equals(graphPath)) {
					listener.onFacebookError(new FacebookError("No session for " + graphPath), null);
					return;
				}
				try {
					JSONObject me = new JSONObject();
					me.put("name", System.getProperty(Facebook.NAME_PROPERTY, ""));
					me.put("email", System.getProperty(Facebook.EMAIL_PROPERTY, ""));
					listener.onComplete(me.toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		}.start();
	}
}
