/*
 * Home screen that loads the stored user profile into Static fields and routes button taps to the
 * card lists, sending, settings and new-card screens. Adding cards past a free count requires an
 * in-app purchase. onCreate opens a billing connection in consume mode straight away. The purchase
 * callbacks store Ultil.IS_PURCHASE in default shared preferences, and onClickaddnew reads it
 * together with Ultil.ADD_NEW_NUM. Purchase results reach InAppBilling through onActivityResult,
 * and the billing object is disposed on back and on destroy.
 */
package com.meltazo.irisklicence;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;

public class HomeActivity extends SherlockActivity implements InAppBilling.InAppBillingListener {
	/**
	 * Read by the other screens shown here in their setTheme calls.
	 */
	public static int THEME = R.style.Theme_Styled;
	AsyncTask<Void, Void, Void> mRegisterTask;
	DataSource datasource;
	public static String regId;

	/**
	 * Created by whichever of buyProduct or consumeProduct runs first, then reused.
	 */
	private InAppBilling inAppBilling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME);
		setContentView(R.layout.activity_home);
		Ultil.designActionbar(this);
		// The flag skips the profile reload once and is reset, so the next onCreate reloads.
		if (!Static.IS_ALREADY_EMAIL) {
			getInformation();
		} else {
			Static.IS_ALREADY_EMAIL = false;
		}

		consumeProduct();
	}

	private void buyProduct() {
		// Buying needs a connection. Offline it only shows a toast and creates no billing object.
		// buyProduct passes false where consumeProduct passes true.
		if (Ultil.isConnectingToInternet(this)) {
			if (inAppBilling == null) {
				inAppBilling = new InAppBilling(this, this,
						Ultil.applicationPublicKey,
						Ultil.PURCHASE_REQUEST_CODE);
			}
			inAppBilling.startServiceConnection("inapp", Ultil.PRODUCT_SKU,
					false);
		} else {
			Toast.makeText(this, "No  Internet Connection", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void consumeProduct() {
		if (inAppBilling == null) {
			inAppBilling = new InAppBilling(this, this,
					Ultil.applicationPublicKey, Ultil.PURCHASE_REQUEST_CODE);
		}
		// Runs on every onCreate, with no connectivity check.
		inAppBilling.startServiceConnection("inapp", Ultil.PRODUCT_SKU, true);
	}

	@Override
	public void inAppBillingBuySuccsess() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(Ultil.IS_PURCHASE, true);
		editor.commit();

		Intent intent = new Intent(this, WorkSafeActivity.class);
		intent.putExtra("request", "new");
		startActivity(intent);
	}

	@Override
	public void inAppBillingItemAlreadyOwned() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(Ultil.IS_PURCHASE, true);
		editor.commit();
	}

	@Override
	public void inAppBillingItemNotOwned() {
	}

	@Override
	public void inAppBillingCanceled() {
	}

	@Override
	public void inAppBillingConsumeSuccsess() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(Ultil.IS_PURCHASE, true);
		editor.commit();
	}

	@Override
	public void inAppBillingFailure(String errorMessage) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying PURCHASE_REQUEST_CODE go to billing, and only once a billing
		// object exists; all others reach the superclass.
		if ((inAppBilling == null)
				|| (requestCode != Ultil.PURCHASE_REQUEST_CODE)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			inAppBilling.onActivityResult(resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// onDestroy also disposes the same object, since the field is not cleared here.
		if (inAppBilling != null) {
			inAppBilling.dispose();
		}
		finish();
	}

	@Override
	public void onDestroy() {
		if (inAppBilling != null) {
			inAppBilling.dispose();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void getInformation() {
		// The locally stored username is the default; any user table row overwrites it, and with
		// several rows the last row's values win.
		Static.USERNAME = Ultil.getLocalString(this, "username");
		datasource = new DataSource(this);
		datasource.open();
		Cursor record = datasource.getTableUser();
		if (record.getCount() > 0) {
			if (record.moveToFirst()) {
				do {
					Static.USERNAME = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_NAME));
					Static.EMAIL = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_EMAIL));
					Static.PIN = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_PIN));
					record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_EXPIRY));
					// parseInt throws NumberFormatException on a null or non-numeric column value,
					// aborting the load.
					Static.UPDATES = Integer.parseInt(record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_EXPIRY)));
					Static.SENDTO = Integer.parseInt(record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_SEND_TO)));
					Static.INDUSTRY = record.getString(record
							.getColumnIndex(DataSource.TABLE_USER_INDUSTRY));
				} while (record.moveToNext());
			}
		}
		record.close();
		datasource.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayShowCustomEnabled(true);
		// Item id 0 is handled in onOptionsItemSelected by opening HelpActivity.
		menu.add(0, 0, 0, "Info").setIcon(R.drawable.selector_btn_help)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

		case 0:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	public void onClickSend(View v) {
		Intent intent = new Intent(this, SendActivity.class);
		intent.putExtra("acti", "home");
		startActivity(intent);
	}

	public void onClickhighrisklicence(View v) {
		Intent intent = new Intent(this, HiOrInActivity.class);
		// The "type" values "1", "2" and "3" are what HiOrInActivity passes to its card lookup.
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	public void onClickintroductions(View v) {
		Intent intent = new Intent(this, HiOrInActivity.class);
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	public void onClickothercard(View v) {
		Intent intent = new Intent(this, HiOrInActivity.class);
		intent.putExtra("type", "3");
		startActivity(intent);
	}

	public void onClickohsinspection(View v) {
		Intent intent = new Intent(this, OhsInspectionsActivity.class);
		startActivity(intent);
	}

	public void onClickaddnew(View v) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Free adds are allowed while the count is below 4. Example: 3 opens the new-card screen;
		// 4 with no purchase starts the buy flow. This method never changes the count.
		int addNewNum = sharedPrefs.getInt(Ultil.ADD_NEW_NUM, 0);
		boolean isPurchase = sharedPrefs.getBoolean(Ultil.IS_PURCHASE, false);
		if (addNewNum >= 4 && !isPurchase) {
			buyProduct();
		} else {
			Intent intent = new Intent(this, WorkSafeActivity.class);
			intent.putExtra("request", "new");
			startActivity(intent);
		}
	}

	public void onClickViewEdit(View v) {
		// Send and View/Edit both open SendActivity and differ only in the "acti" extra.
		Intent intent = new Intent(this, SendActivity.class);
		intent.putExtra("acti", "editview");
		startActivity(intent);
	}

	public void onClickSettings(View v) {
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("type", "setting");
		startActivity(intent);
	}
}
