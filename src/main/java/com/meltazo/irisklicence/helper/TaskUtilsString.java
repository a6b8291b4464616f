package com.meltazo.irisklicence.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.meltazo.irisklicence.model.WSResponse;

/**
 * Same one-minute self-cancelling task as TaskUtils, but with String params and no progress
 * dialog.
 */
public class TaskUtilsString extends AsyncTask<String, Void, WSResponse> {

	private WSResponse mWsResponse = null;
	private Context context;
	private Handler handler;
	public static final long TIMEOUT = 1000 * 60;
	public TaskUtilsString(Context pContext) {
		this.context = pContext;
		mWsResponse = new WSResponse();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		setTimeout(TIMEOUT);
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		super.onPostExecute(result);
		handler.removeCallbacksAndMessages(null);
	}

	protected WSResponse doInBackground(Void... params) {
		//Just a stub.
		return mWsResponse;
	}

	@Override
	protected WSResponse doInBackground(String... params) {
		//Just a stub.
		return mWsResponse;
	}

	/**
	 * set error code and message for response object and return response object
	 * 
	 * @param _code
	 *            error code
	 * @param _message
	 *            error message
	 * @return WSResponse object after set error code and message for that
	 */
	public WSResponse setWsResponse(int _code, String _message) {
		mWsResponse.setResponseCode(_code);
		mWsResponse.setResponseMessage(_message);
		return mWsResponse;

	}
	
	/**
	 * Must be called on a thread with a Looper. onPreExecute gives the UI thread.
	 */
	public void setTimeout(long timeInMilliseconds) {
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only a task still RUNNING is cancelled. cancel(true) interrupts the worker
				// thread, and onPostExecute will then not run.
				if (getStatus() == AsyncTask.Status.RUNNING) {
					cancel(true);

					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {

							Toast.makeText(context, "Request time out!",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}, timeInMilliseconds);
	}
}
