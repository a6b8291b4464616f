/*
 * Sends one HTTP request to the web service and keeps its result for the caller to read.
 * Parameters gathered by addParam are form-encoded once, then appended to the URL for GET or
 * written as the request body for POST; the address first goes through Ultil.toServer. execute
 * parses the reply as JSON and stores its code and message. Any exception inside execute resets
 * the state to code -1, a null response and the exception's text as message, so the getters hold a
 * result only after execute has run.
 */
package com.meltazo.irisklicence.ws;

import com.meltazo.irisklicence.common.JSONParser;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One call of the web service. The answer is JSON whose "code" and "message" become the response
 * code and error message; a failed request gives code -1 with the failure's text.
 */
public class RestClient {
	public enum RequestMethod {
		GET, POST
	}

	private final String url;
	/**
	 * Name and value pairs in the order added; the encoded query keeps that order.
	 */
	private final ArrayList<String[]> params = new ArrayList<String[]>();
	/**
	 * Raw reply body; null before execute and after a failed one.
	 */
	private String response;
	private int responseCode = -1;
	private String errorMessage = "";

	public RestClient(String url) {
		this.url = url;
	}

	public void addParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	public void execute(RequestMethod method) {
		try {
			String query = encodeParams();
			String target = Ultil.toServer(url);
			// Only GET puts the query in the URL, joined with & when the address already holds a
			// query: url?a=1 plus b=2 gives url?a=1&b=2. An empty query leaves the URL unchanged.
			if (method == RequestMethod.GET && !query.isEmpty()) {
				target += (target.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
			// Both limits are 30 seconds; a timeout throws and so ends in code -1.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				// The body is the same encoded string as UTF-8 bytes; with no params an empty body
				// is sent.
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			try {
				response = JSONParser.readAll(connection.getInputStream());
			} finally {
				// Runs even when reading fails, before the exception reaches the outer catch.
				connection.disconnect();
			}
			JSONObject json = new JSONObject(response);
			// getInt throws when the key is missing or not a number, which also gives code -1;
			// optString turns a missing message into an empty string.
			responseCode = json.getInt(Static.KEY_RESPONSE_CODE);
			errorMessage = json.optString(Static.KEY_RESPONSE_MESSAGE);
		} catch (Exception e) {
			response = null;
			responseCode = -1;
			errorMessage = e.toString();
		}
	}

	private String encodeParams() throws java.io.UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (String[] param : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			// A null value is encoded as empty, so the pair ("a", null) becomes a=.
			query.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
		}
		return query.toString();
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
