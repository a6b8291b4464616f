/*
 * Shows a splash screen while the bundled database is prepared, then opens the first screen.
 */
package com.meltazo.irisklicence;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.SQLiteHelper;

import java.io.IOException;

public class SplashActivity extends Activity {
	Thread mythread;
	private long ms = 0;
	private long splashTime = 3000;
	private boolean splashActive = true;
	private boolean paused = false;
	public static boolean FIRST = true;
	private SharedPreferences mPreferences;

	public SQLiteHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		mPreferences = getSharedPreferences("com.vnosc.irisklicence",
				MODE_PRIVATE);
		mythread = new Thread() {
			@Override
			public void run() {
				try {
					// Counts elapsed time in 100 ms steps up to 3000 ms; steps taken while paused
					// are not counted.
					while (splashActive && ms < splashTime) {
						if (!paused)
							ms = ms + 100;
						sleep(100);
					}
				} catch (Exception e) {
				} finally {
					// The finally block runs however the wait ends, so navigation always happens.
					// A true or missing firstTime preference opens InitActivity with type new;
					// otherwise HomeActivity opens.
					Ultil.IS_FIRST_OPEN_APP = mPreferences.getBoolean("firstTime", true);
					if (Ultil.IS_FIRST_OPEN_APP) {
					Intent mIntent = new Intent(SplashActivity.this, InitActivity.class);
					mIntent.putExtra("type", "new");
					startActivity(mIntent);
					} else {
						Intent mIntent = new Intent(SplashActivity.this, HomeActivity.class);
						startActivity(mIntent);
					}
				}
			}
		};
		new createDataBase().execute();
	}

	public class createDataBase extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			dbHelper = new SQLiteHelper(SplashActivity.this);
			try {
				dbHelper.createDataBase();
				dbHelper.close();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
			return null;
		}

		/**
		 * The timer thread starts only once the database is created. An IOException there is
		 * rethrown as an Error, so the splash never reaches the next screen.
		 */
		@Override
		public void onPostExecute(Void arg) {
			mythread.start();
		}

	}
}
