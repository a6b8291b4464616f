/*
 * A four-digit PIN screen that unlocks the app. On creation it restores saved alarm hour and
 * minute and the stored PIN from shared preferences, and reads the local user table into fields.
 * It then wires four one-character inputs so that filling one moves focus to the next. When the
 * fourth input changes, the digits are joined and either posted to the server's signin call (when
 * Static.IS_ALREADY_EMAIL is set) or compared with the stored PIN. A server sign-in copies the
 * returned user into Static, the database and preferences before opening HomeActivity, while the
 * forgot-PIN path fetches a new PIN and stores it locally.
 */
package com.meltazo.irisklicence;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.CardFunction;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.helper.TaskUtils;
import com.meltazo.irisklicence.model.WSResponse;
import com.meltazo.irisklicence.ws.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PasscodeActivity extends SherlockActivity {
	/**
	 * Set by getInformation from the local user table. SendEmail posts email, and WriteRefrence
	 * writes name, industry, trade, updates and sendto back unchanged.
	 */
	String email, pin, name, sendto, updates, industry, trade;
	DataSource datasource;
	SharedPreferences pre;
	TextView tv_wrong;
	/**
	 * Stored PIN for the local check, defaulting to "@" when preferences hold no "pin" key.
	 */
	String _pin_user = "@";
	EditText edt1, edt2, edt3, edt4;
	/**
	 * Set once a local PIN matches, so later text changes no longer move focus or re-check the
	 * PIN.
	 */
	boolean isLogin = false;
	/**
	 * When true, a successful local check closes this screen instead of opening HomeActivity, and
	 * login resets it to false.
	 */
	public static boolean NO_FIRST = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(HomeActivity.THEME);
		Ultil.designActionbar(this);
		CardFunction.requestAllCardToServer(this);
		setContentView(R.layout.activity_passcode);
		tv_wrong = (TextView) findViewById(R.id.at_passcode_tv_messageBox);
		datasource = new DataSource(this);
		pre = getSharedPreferences("com.vnosc.irisklicence",
				Context.MODE_PRIVATE);
		String hou = pre.getString("hour", "");
		String min = pre.getString("min", "");

		// Saved alarm values replace the Static defaults only when non-empty, so a first run keeps
		// the defaults.
		if (!hou.equals(""))
			Static.ALARM_HOURS = hou;
		if (!min.equals(""))
			Static.ALARM_MIN = min;

		_pin_user = pre.getString("pin", "@");
		Ultil.LogMessage("pinuser loaded");

		edt1 = (EditText) findViewById(R.id.edt_1);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Runs before the watchers are attached, so email is loaded before the user can reach the
		// forgot-PIN call.
		getInformation();
		edt2 = (EditText) findViewById(R.id.edt_2);
		edt3 = (EditText) findViewById(R.id.edt_3);
		edt4 = (EditText) findViewById(R.id.edt_4);
		edt1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isLogin) {
					// Only a non-empty field passes focus on, so clearing a field programmatically
					// leaves focus where it is.
					if (s.length() > 0) {
						edt2.setFocusableInTouchMode(true);
						edt2.requestFocus();
					}
				}
			}

		});

		
		edt2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isLogin) {
					if (s.length() > 0) {
						edt3.setFocusableInTouchMode(true);
						edt3.requestFocus();
					}
				}
			}

		});
		
		edt3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isLogin) {
					if (s.length() > 0) {
						edt4.setFocusableInTouchMode(true);
						edt4.requestFocus();
					}
				}
			}

		});
		
		edt4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isLogin) {
					// Fires on every change to the last field, including clears. For example "1",
					// "2", "3" and "4" give "1234".
					String tem = edt1.getText().toString()
							+ edt2.getText().toString()
							+ edt3.getText().toString()
							+ edt4.getText().toString();
					if (Static.IS_ALREADY_EMAIL)
						Signin(tem);
					else {
						// Re-read on each attempt because a forgot-PIN reply may have written a
						// new "pin" since onCreate.
						_pin_user = pre.getString("pin", "@");
						
						Ultil.LogMessage("pinuser loaded");
						Ultil.LogMessage("ket qua");
						// The non-empty check means a stored empty PIN never unlocks, even when
						// all four fields are empty.
						if (tem.equals(_pin_user) && !_pin_user.equals("")) {
							isLogin = true;
							login();
						} else {
							// On mismatch it shows the error, empties all four fields and returns
							// focus to the first, so the user re-enters from the start.
							tv_wrong.setVisibility(View.VISIBLE);
							edt1.setText("");
							edt2.setText("");
							edt3.setText("");
							s.clear();
							edt1.requestFocus();
							
						}
					}
				}
			}
		});
	}

	/**
	 * Empty override: the back key does nothing, so this screen can't be skipped with back.
	 */
	@Override
	public void onBackPressed() {
		
	}

	/**
	 * Requests a token via Ultil.gettokendv only when online and Static.TOKEN is empty. Offline it
	 * opens Wi-Fi settings, but the signin task below is started in either case.
	 */
	private void Signin(final String pin) {
		if (Ultil.isConnectingToInternet(this)) {
			if (Static.TOKEN.equals(""))
				Ultil.gettokendv(this);
		} else
			Ultil.openWifi(this);

		TaskUtils loadSlidersTask = new TaskUtils(this) {
			@Override
			protected WSResponse doInBackground(Void... params) {
				RestClient restClient = new RestClient(
						"https://app-server.example/mobile/ws.php?function=signin");
				try {
					JSONObject item;
					// Sends Static.EMAIL with the entered pin, a fixed device type of "2", the
					// current token and the timezone name.
					restClient.addParam("email", Static.EMAIL);
					restClient.addParam("pin", pin);
					restClient.addParam("type_device", "2");
					restClient.addParam("token", Static.TOKEN);
					restClient.addParam("utimezone", Ultil.getTimeZoneName());
					restClient.execute(RestClient.RequestMethod.POST);

					String response = restClient.getResponse();

					// The code and message are recorded before parsing, so a later parse failure
					// replaces them with -1.
					super.setWsResponse(restClient.getResponseCode(),
							restClient.getErrorMessage());
					if (response != null) {
						JSONObject responseObject = new JSONObject(response);
						JSONArray itemsUser = responseObject
								.getJSONArray("data");
						if (itemsUser != null) {
							// Only the first element of "data" is read. Its values overwrite the
							// Static user fields, and update_card and type_send are parsed as
							// integers.
							item = itemsUser.getJSONObject(0);
							Static.ID_USER = item.getString("id");
							Static.USERNAME = item.getString("username");
							Static.EMAIL = item.getString("email");
							Static.PIN = item.getString("pin");
							Static.INDUSTRY = item.getString("industry_id");
							Static.UPDATES = Integer.parseInt(item
									.getString("update_card"));
							Static.SENDTO = Integer.parseInt(item
									.getString("type_send"));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a network error, a missing key or a non-numeric
					// update_card, is reported as code -1.
					super.setWsResponse(-1, restClient.getErrorMessage());
				}
				return super.doInBackground(params);
			}

			@Override
			protected void onPostExecute(WSResponse result) {

				super.onPostExecute(result);
				// Every code other than -1 is treated as success and leads to saving the user and
				// opening HomeActivity.
				if (result.getResponseCode() != -1)
					loginFromIternet();
				else
					Ultil.MessageBox(getApplicationContext(),
							result.getResponseMessage() + " ");
			}
		};
		loadSlidersTask.execute();
	}

	/**
	 * Public with a View argument, matching a layout onClick handler. The request runs only after
	 * the user confirms with OK.
	 */
	public void OnClickForgotPass(View v) {

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("iRiskLicence");
		myAlertDialog.setMessage("Would you like to get new pin?");
		myAlertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						SendEmail();
					}

				});
		myAlertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		myAlertDialog.show();
	}

	/**
	 * Posts the email loaded by getInformation. On reply, data.pin is read as an int and stored as
	 * text, so 1234 becomes "1234" in Static.PIN.
	 */
	private void SendEmail() {

		TaskUtils loadSlidersTask = new TaskUtils(this) {
			@Override
			protected WSResponse doInBackground(Void... params) {
				RestClient restClient = new RestClient(
						Static.URL_FORGOT_PASS);
				try {

					restClient.addParam("email", email);
					String sendmail = email;
					restClient.execute(RestClient.RequestMethod.POST);

					String response = restClient.getResponse();

					super.setWsResponse(restClient.getResponseCode(),
							restClient.getErrorMessage());
					if (response != null) {
						JSONObject responseObject = new JSONObject(response);
						JSONObject responseData = responseObject
								.getJSONObject("data");
						if (responseData != null) {
							Static.PIN = String.valueOf(responseData
									.getInt("pin"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					super.setWsResponse(-1, restClient.getErrorMessage());
				}
				return super.doInBackground(params);
			}

			@Override
			protected void onPostExecute(WSResponse result) {
				super.onPostExecute(result);
				// Only a non -1 result saves the new PIN. Both branches show the response message
				// to the user.
				if (result.getResponseCode() != -1) {
					WriteRefrence();
					Ultil.MessageBox(getApplicationContext(),
							result.getResponseMessage() + " ");
				} else
					Ultil.MessageBox(getApplicationContext(),
							result.getResponseMessage() + " ");
			}
		};
		loadSlidersTask.execute();
	}

	private void login() {
		// A repeat visit closes itself to reveal the screen underneath, while a first visit starts
		// HomeActivity on top.
		if (NO_FIRST){
			finish();
			PasscodeActivity.NO_FIRST = false;
		}
		else {
			Intent putExtra = new Intent(this, HomeActivity.class);
			startActivity(putExtra);
		}
	}
	
	private void loginFromIternet(){
		updateCSDL();
		Intent putExtra = new Intent(this, HomeActivity.class);
		startActivity(putExtra);
	}

	/**
	 * Inserts a user row from the Static values filled by Signin. It then writes that PIN to
	 * preferences and clears firstTime, so the next local check compares against it.
	 */
	private void updateCSDL() {
		datasource.open();
		datasource.insert_Table_User(Static.USERNAME, Static.EMAIL,
				Static.PIN, Static.INDUSTRY, Static.UPDATES + "",
				Static.SENDTO + "");
		datasource.close();
		pre = getSharedPreferences("com.vnosc.irisklicence",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.remove("pin");
		editor.putBoolean("firstTime", false);
		editor.putString("pin", Static.PIN);
		editor.commit();
	}

	/**
	 * Each row overwrites the fields, so with several rows the last one wins. With an empty table
	 * the fields keep their previous values, which are null on first use.
	 */
	public void getInformation() {

		datasource.open();
		Cursor record = datasource.getTableUser();
		if (record.getCount() > 0) {
			if (record.moveToFirst()) {
				do {
					email = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_EMAIL));
					pin = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_PIN));
					name = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_NAME));
					// updates is read from the expiry column, not a column named for updates.
					updates = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_EXPIRY));
					sendto = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_SEND_TO));

					industry = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_INDUSTRY));
					trade = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_TRADE));

				} while (record.moveToNext());
			}
		}
		record.close();
		datasource.close();
	}

	/**
	 * Stores the PIN from the forgot-PIN reply in preferences and updates the user row. The row's
	 * other columns are the values getInformation loaded, passed back unchanged.
	 */
	private void WriteRefrence() {

		pre = getSharedPreferences("com.vnosc.irisklicence",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("firstTime", false);
		editor.remove("pin");
		editor.putString("pin", Static.PIN);
		editor.commit();

		datasource.open();
		datasource.update_Table_User(name, email, Static.PIN, industry, trade,
				updates + "", sendto + "");
		datasource.close();
	}
}
