/*
 * Base AsyncTask that shows a non-cancellable "Loading..." dialog while it runs and returns one
 * shared WSResponse. onPreExecute shows the dialog and arms a one-minute timeout on a Handler.
 * onPostExecute clears that Handler's pending callbacks and dismisses the dialog. If the timeout
 * fires while the task is still RUNNING, it cancels the task and, on the UI thread, dismisses the
 * dialog and shows a "Request time out!" toast. setWsResponse writes a code and message into the
 * same object that doInBackground returns.
 */
package com.meltazo.irisklicence.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.meltazo.irisklicence.model.WSResponse;

public class TaskUtils extends AsyncTask<Void, Void, WSResponse> {
	private WSResponse mWsResponse = null;
	private ProgressDialog progressDialog;
	private Context context;
	private Handler handler;
	public static final long TIMEOUT = 1000 * 60;
	public TaskUtils(Context pContext) {
		this.context = pContext;
		mWsResponse = new WSResponse();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// onPostExecute depends on this call having created the handler.
		setTimeout(TIMEOUT);
	}

	@Override
	protected void onPostExecute(WSResponse result) {
		super.onPostExecute(result);
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected WSResponse doInBackground(Void... params) {
		//Just a stub.
		return mWsResponse;
	}

	protected WSResponse doInBackground(String... params) {
		//Just a stub.
		return mWsResponse;
	}

	public void dismissProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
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
	
	public void setTimeout(long timeInMilliseconds) {
		// new Handler() binds to the calling thread's Looper, which is the UI thread when this is
		// called from onPreExecute.
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only a task that is still running is cancelled. The cast below needs context to
				// be an Activity.
				if (getStatus() == AsyncTask.Status.RUNNING) {
					cancel(true);

					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressBar();
							Toast.makeText(context, "Request time out!",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}, timeInMilliseconds);
	}

}
