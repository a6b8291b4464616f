package com.meltazo.irisklicence.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL and reads its answer as one JSON object.
 */
public class JSONParser {

	public JSONParser() {
	}

	/**
	 * Returns null when the request or the parse fails.
	 */
	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(Ultil.toServer(url)).openConnection();
			try {
				return new JSONObject(readAll(connection.getInputStream()));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("JSONParser", "Error reading " + url + ": " + e);
			return null;
		}
	}

	public static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
