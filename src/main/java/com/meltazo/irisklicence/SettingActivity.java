/*
 * Lets the user edit their profile and reminder settings. It fills the form from the local user
 * table and saved preferences, loads industry and trade lists from the web service into two
 * drop-downs, and posts the form to the server on update. Only after the server answers with a
 * code other than -1 are the values written to the local table, the reminder time saved to
 * preferences, and the screen closed. Two bit masks carry the choices: one for how far ahead
 * reminders go out, one for the delivery channels.
 */
package com.meltazo.irisklicence;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.common.OTTODropDownButton;
import com.meltazo.irisklicence.common.OTTODropDownItem;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.helper.TaskUtils;
import com.meltazo.irisklicence.model.WSResponse;
import com.meltazo.irisklicence.ws.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends SherlockActivity implements
		OTTODropDownButton.OTTODropDownListener {
	EditText edtname, edtemail, edt_add, edt_tra;
	Button tv_time;
	CheckBox cbsms, cbemail, cb10, cb1, cb2, cb3, cb_notification;
	DataSource datasource;
	LinearLayout ln, ln_trades;
	Button btnupdate;
	SharedPreferences mPreferences;
	String type = "";
	String phoneNumber = "";
	/**
	 * Filled by the background list requests and read on the UI thread by setItemIndustry and
	 * setItemTrades. Each stays null until a request has parsed a response.
	 */
	ArrayList<OTTODropDownItem> arrayIndustry, arrayTrades;
	OTTODropDownButton drop_industry, drop_trades;
	/**
	 * Industry and trade values read from the local user table. They are used to preselect the
	 * matching drop-down entry, or shown as free text under Other when no entry's key matches.
	 */
	String industry = "", tradety = "";;
	/**
	 * Reminder time in 24-hour form. It is loaded from preferences, changed by the time picker,
	 * and persisted only by nextSetting after a successful server update.
	 */
	int hour = 0, min_save = 0;
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(HomeActivity.THEME);
		setTitle("i Risk Licence");
		setContentView(R.layout.activity_setting);
		// When offline the lists are not requested here. onActivityResult loads them later on
		// request code 1, or closes the screen if it is still offline.
		if (!Ultil.isConnectingToInternet(this)) {
			Ultil.openWifi(this);
		} else {
			GetIndustryID();
			GetTradesID();
		}
		Ultil.designActionbar(this);
		edtname = (EditText) findViewById(R.id.edt_user_name);
		edtemail = (EditText) findViewById(R.id.edt_user_email);
		tv_time = (Button) findViewById(R.id.btn_setting_time);
		edt_add = (EditText) findViewById(R.id.id_edt_add);
		cbsms = (CheckBox) findViewById(R.id.cb_sms);
		cbemail = (CheckBox) findViewById(R.id.cb_email);
		cb3 = (CheckBox) findViewById(R.id.cb_3months);
		cb2 = (CheckBox) findViewById(R.id.cb_2months);
		cb1 = (CheckBox) findViewById(R.id.cb_1months);
		cb10 = (CheckBox) findViewById(R.id.cb_10days);
		cb_notification = (CheckBox) findViewById(R.id.cb_notification);
		drop_industry = (OTTODropDownButton) findViewById(R.id.Drop_industry);
		drop_trades = (OTTODropDownButton) findViewById(R.id.Drop_trade);
		ln = (LinearLayout) findViewById(R.id.id_layout_add);
		ln_trades = (LinearLayout) findViewById(R.id.id_layout_trades);

		datasource = new DataSource(this);

		btnupdate = (Button) findViewById(R.id.buttonUpdate);
		edt_tra = (EditText) findViewById(R.id.id_edt_trades);
		datasource.open();
		Cursor record = datasource.getTableUser();
		// Every row overwrites the form fields, so with several rows the last one wins.
		if (record.getCount() > 0) {
			if (record.moveToFirst()) {
				do {
					String name = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_NAME));
					String email = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_EMAIL));
					String updates = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_EXPIRY));
					String sendto = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_SEND_TO));
					industry = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_INDUSTRY));
					tradety = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_TRADE));
					edtname.setText(name);
					edtemail.setText(email);
					mPreferences = getSharedPreferences(
							"com.vnosc.irisklicence", Context.MODE_PRIVATE);
					String str_hour = mPreferences.getString("hour", "");
					String str_min = mPreferences.getString("min", "");
					// Hour and minute are saved together by nextSetting, so a present hour implies
					// a minute. The label is not zero-padded: 9 and 5 show as 9:5.
					if (!str_hour.equals("")) {
						hour = Integer.parseInt(str_hour);
						min_save = Integer.parseInt(str_min);
						tv_time.setText(hour + ":" + min_save);
					}

					// Decode the reminder mask: bit 1 is the 10-day box, 2 the 1-month, 4 the
					// 2-month and 8 the 3-month. For example, 5 (1+4) checks the 10-day and
					// 2-month boxes.
					int update = Integer.parseInt(updates);
					if ((update & 1) != 0) {
						cb10.setChecked(true);
					}
					if ((update & 2) != 0) {
						cb1.setChecked(true);
					}
					if ((update & 4) != 0) {
						cb2.setChecked(true);
					}
					if ((update & 8) != 0) {
						cb3.setChecked(true);
					}

					// Decode the channel mask: 1 is SMS, 2 email and 4 notification. For example,
					// 6 checks email and notification.
					int send_to = Integer.parseInt(sendto);
					if ((send_to & 1) != 0) {
						cbsms.setChecked(true);
					}
					if ((send_to & 2) != 0) {
						cbemail.setChecked(true);
					}
					if ((send_to & 4) != 0) {
						cb_notification.setChecked(true);
					}
				} while (record.moveToNext());
			}
		}
		record.close();
		datasource.close();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 closes the screen if there is still no connection; otherwise it fetches
		// both lists that onCreate skipped.
		if (requestCode == 1) {
			if (!Ultil.isConnectingToInternet(this)) {
				finish();
			} else {
				GetIndustryID();
				GetTradesID();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Returns false and shows a message when the email text fails Ultil.isEmailValid. The other
	 * fields are not checked.
	 */
	public boolean checkinput() {
		boolean kq = true;
		if (!Ultil.isEmailValid(edtemail.getText().toString())) {
			Ultil.MessageBox(SettingActivity.this,
					"Email not formatted correctly!");
			kq = false;
		}
		return kq;
	}

	/**
	 * Builds both masks from the boxes with the same bit layout that onCreate decodes, so SMS plus
	 * notification gives 1|4 = 5. The masks go into Static before validation, so those values
	 * change even when the email check fails and nothing is sent.
	 */
	public void onClickUpdate(View v) {
		int update = 0;
		int send_type = 0;

		if (cbsms.isChecked()) {
			send_type |= 1;
		}
		if (cbemail.isChecked()) {
			send_type |= 2;
		}
		if (cb_notification.isChecked()) {
			send_type |= 4;
		}
		Static.SENDTO = send_type;
		if (cb10.isChecked()) {
			update |= 1;
		}
		if (cb1.isChecked()) {
			update |= 2;
		}
		if (cb2.isChecked()) {
			update |= 4;
		}
		if (cb3.isChecked()) {
			update |= 8;
		}
		Static.UPDATES = update;
		if (checkinput() == true) {
			UpdateSetting(update, send_type);
		}
	}

	/**
	 * Runs only after a successful server reply. Industry and trade are resolved the same way as
	 * in the request body: the free-text field when the drop-down shows Other, otherwise the
	 * selected key.
	 */
	private void nextSetting(String update, String sendto) {
		datasource.open();

		String name = edtname.getText().toString();
		Static.USERNAME = name;
		String email = edtemail.getText().toString();
		Static.EMAIL = email;
		String str_industry = "";
		if (drop_industry.getValues().equals("Other")) {
			str_industry = edt_add.getText().toString();
		} else {
			str_industry = drop_industry.getCurrentKey();
		}
		String trade = drop_trades.getCurrentKey();
		if (drop_trades.getValues().equals("Other")) {
			trade = edt_tra.getText().toString();
		}
		datasource.update_Table_User(name, email, "1111", str_industry, trade,
				"" + update, "" + sendto);

		datasource.close();
		// Save time setting
		mPreferences = getSharedPreferences("com.vnosc.irisklicence",
				Context.MODE_PRIVATE);
		// Hour and minute are stored as strings, which onCreate parses back. Static gets the same
		// values, then the screen closes.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("pin", "1111");
		editor.putString("hour", String.valueOf(hour));
		editor.putString("min", String.valueOf(min_save));
		Static.ALARM_HOURS = hour + "";
		Static.ALARM_MIN = min_save + "";
		editor.commit();
		finish();

	}

	@Override
	public void onItemClicked(OTTODropDownButton ottoDropDownButton, String key,
			String values) {

		// Shows the matching free-text row only while Other is selected, so the user can type a
		// value that is not in the list.
		if (ottoDropDownButton == drop_industry) {
			if (values.equals("Other")) {
				ln.setVisibility(View.VISIBLE);
			} else {
				ln.setVisibility(View.GONE);
			}
		} else if (ottoDropDownButton == drop_trades) {
			if (values.equals("Other")) {
				ln_trades.setVisibility(View.VISIBLE);
			} else {
				ln_trades.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Posts the form to the settings endpoint on a background task. The success branch in
	 * onPostExecute is what triggers the local save, so a failed request leaves local data
	 * unchanged.
	 */
	private void UpdateSetting(final int updates, final int typesend) {
		final String update = updates + "";
		final String type_send = typesend + "";
		TaskUtils loadSlidersTask = new TaskUtils(SettingActivity.this) {
			@Override
			protected WSResponse doInBackground(Void... voids) {
				RestClient restClient = new RestClient(Static.URL_SETTINGS);
				try {
					restClient.addParam("username", edtname.getText()
							.toString());
					restClient.addParam("email", edtemail.getText().toString());
					String str_industry = "";
					if (drop_industry.getValues().equals("Other")) {
						str_industry = edt_add.getText().toString();
					} else {
						str_industry = drop_industry.getCurrentKey();
					}
					restClient.addParam("industry_id", str_industry);
					String str_trades = "";
					if (drop_trades.getValues().equals("Other")) {
						str_trades = edt_tra.getText().toString();
					} else {
						str_trades = drop_trades.getCurrentKey();
					}
					restClient.addParam("trade_id", str_trades);

					restClient.addParam("updates", update);
					restClient.addParam("type_send", type_send);

					// The chosen time is sent after conversion by Ultil.getUTC, not as the raw
					// local hour and minute.
					String time = Ultil.getUTC(hour, min_save);
					restClient.addParam("push_time", time);
					restClient.addParam("id", Static.ID_USER);
					restClient.execute(RestClient.RequestMethod.POST);

					String response = restClient.getResponse();
					super.setWsResponse(restClient.getResponseCode(),
							restClient.getErrorMessage());
					// When the reply holds a data object, its id replaces Static.ID_USER. Any JSON
					// or network exception is printed, and the task still returns the base result.
					if (response != null) {
						JSONObject jObject = new JSONObject(response);
						JSONObject data_object = jObject
								.getJSONObject("data");
						if (data_object != null) {
							Static.ID_USER = data_object.getInt("id") + "";
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return super.doInBackground(voids);
			}

			@Override
			protected void onPostExecute(WSResponse result) {
				super.onPostExecute(result);
				// A code of -1 marks failure. Any other code shows the server message and
				// continues to nextSetting.
				if (result.getResponseCode() != -1) {

					Ultil.MessageBox(getApplicationContext(),
							result.getResponseMessage());
					nextSetting(update, type_send);
				} else {
					Ultil.MessageBox(getApplicationContext(),
							result.getResponseMessage() + " ");
				}
			}
		};
		loadSlidersTask.execute();
	}

	/**
	 * Fetches industries as a JSON data array of id/name objects and builds arrayIndustry from
	 * them. On success it fills the drop-down through setItemIndustry.
	 */
	private void GetIndustryID() {
		TaskUtils loadSlidersTask = new TaskUtils(SettingActivity.this) {
			@Override
			protected WSResponse doInBackground(Void... voids) {
				RestClient restClient = new RestClient(
						"http://api.example/irisk/mobile/ws.php?function=getindustries");
				try {
					restClient.execute(RestClient.RequestMethod.GET);

					String response = restClient.getResponse();
					super.setWsResponse(restClient.getResponseCode(),
							restClient.getErrorMessage());
					if (response != null) {
						JSONObject jObject = new JSONObject(response);
						if (jObject != null) {
							JSONArray arrayIndustrys = jObject
									.getJSONArray("data");
							// The list is rebuilt from scratch on each call, so a repeat fetch
							// replaces the entries rather than appending to them.
							arrayIndustry = new ArrayList<OTTODropDownItem>();
							if (arrayIndustrys != null) {
								int leng_industrys = arrayIndustrys.length();
								for (int i = 0; i < leng_industrys; i++) {
									JSONObject itemIndustry = arrayIndustrys
											.getJSONObject(i);
									String id = itemIndustry.getString("id");
									String name = itemIndustry
											.getString("name");
									arrayIndustry.add(new OTTODropDownItem(id,
											name));
								}

							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return super.doInBackground(voids);
			}

			@Override
			protected void onPostExecute(WSResponse result) {
				super.onPostExecute(result);
				if (result.getResponseCode() != -1) {
					setItemIndustry();
				} else {
					Ultil.MessageBox(getApplicationContext(),
							result.getResponseMessage() + " ");
				}
			}
		};
		loadSlidersTask.execute();
	}

	/**
	 * Same flow as GetIndustryID, but for trades: it fills arrayTrades and then calls
	 * setItemTrades.
	 */
	private void GetTradesID() {
		TaskUtils loadSlidersTask = new TaskUtils(SettingActivity.this) {
			@Override
			protected WSResponse doInBackground(Void... voids) {
				RestClient restClient = new RestClient(
						"http://api.example/irisk/mobile/ws.php?function=getTrades");
				try {
					restClient.execute(RestClient.RequestMethod.GET);

					String response = restClient.getResponse();
					super.setWsResponse(restClient.getResponseCode(),
							restClient.getErrorMessage());
					if (response != null) {
						JSONObject jObject = new JSONObject(response);
						if (jObject != null) {
							JSONArray arrayIndustrys = jObject
									.getJSONArray("data");
							arrayTrades = new ArrayList<OTTODropDownItem>();
							if (arrayIndustrys != null) {
								int leng_trade = arrayIndustrys.length();
								for (int i = 0; i < leng_trade; i++) {
									JSONObject itemIndustry = arrayIndustrys
											.getJSONObject(i);
									String id = itemIndustry.getString("id");
									String name = itemIndustry
											.getString("name");

									arrayTrades.add(new OTTODropDownItem(id,
											name));
								}

							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return super.doInBackground(voids);
			}

			@Override
			protected void onPostExecute(WSResponse result) {
				super.onPostExecute(result);
				if (result.getResponseCode() != -1) {
					setItemTrades();
				} else {
					Ultil.MessageBox(getApplicationContext(),
							result.getResponseMessage() + " ");
				}
			}
		};
		loadSlidersTask.execute();
	}

	public void onClickSetTime(View v) {
		showDialog(TIME_DIALOG_ID);
	}

	/**
	 * Keeps the picked time in the fields only; nothing is saved until nextSetting runs.
	 */
	private TimePickerDialog.OnTimeSetListener mTimelistener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int min) {
			SettingActivity.this.hour = hour;
			SettingActivity.this.min_save = min;
			tv_time.setText("" + hour + ":" + min);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case TIME_DIALOG_ID:
			// The picker opens at 10:10 in 12-hour mode, not at the saved time.
			dialog = new TimePickerDialog(SettingActivity.this, mTimelistener,
					10, 10, false);
			break;
		}
		return dialog;
	}

	private void setItemIndustry() {
		if (arrayIndustry != null) {
			drop_industry.setOttoDropDownListener(this);
			drop_industry.setListItems(arrayIndustry, this);
			int i;
			// After the loop, i equals the list size only when no key matched the stored industry.
			for (i = 0; i < arrayIndustry.size(); i++) {
				if (arrayIndustry.get(i).getKey().equals(industry)) {
					drop_industry.setText(arrayIndustry.get(i).getValue());
					drop_industry
							.setCurrentValue(arrayIndustry.get(i).getValue());
					drop_industry.setCurrentKey(arrayIndustry.get(i).getKey());
					break;
				}
			}
			// No match, including an empty list, means the stored value was typed by hand, so the
			// code selects Other, shows the text row and puts the value in it. For example, a
			// stored "Roofing" with keys "1" and "2" ends up as Other with "Roofing" in the field.
			if (i == arrayIndustry.size()) {
				drop_industry.setText("Other");
				drop_industry.setCurrentValue("Other");
				ln.setVisibility(View.VISIBLE);
				edt_add.setText(industry);
			}
		}

	}

	private void setItemTrades() {
		if (arrayTrades == null)
			return;
		drop_trades.setOttoDropDownListener(this);
		drop_trades.setListItems(arrayTrades, this);
		// A null stored trade shows N/A with key -1 instead of falling into Other.
		if (tradety != null) {
			int i;
			for (i = 0; i < arrayTrades.size(); i++) {
				if (arrayTrades.get(i).getKey().equals(tradety)) {
					drop_trades.setText(arrayTrades.get(i).getValue());
					drop_trades.setCurrentValue(arrayTrades.get(i).getValue());
					drop_trades.setCurrentKey(arrayTrades.get(i).getKey());
					break;
				}
			}
			// Unmatched trade values are handled like industries: Other is selected and the text
			// row shows the stored value.
			if (i == arrayTrades.size()) {
				drop_trades.setText("Other");
				drop_trades.setCurrentValue("Other");
				ln_trades.setVisibility(View.VISIBLE);
				edt_tra.setText(tradety);
			}
		} else {
			drop_trades.setText("N/A");
			drop_trades.setCurrentValue("-1");
			drop_trades.setCurrentKey("-1");

		}

	}

}
