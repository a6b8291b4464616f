package com.meltazo.irisklicence.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gcm.GCMRegistrar;
import com.meltazo.irisklicence.R;
import com.meltazo.irisklicence.model.CompareCalendar;
import com.meltazo.irisklicence.posnotification.CommonUtilities;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Helpers shared by the screens: files, preferences, network, images and the expiry reminders.
 */
public class Ultil {
	public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iRiskLicense";
	public static String nameFileCard = "iRiskLicence_Cards.pdf";
	public static String nameFileInspection = "iRiskLicence_OHS_Inspection.pdf";
	public static boolean IS_FIRST_OPEN_APP = true;
	public static int DROPDOWN_ITEM_HEIGHT = 40;

	public static String applicationPublicKey = "YOUR_BILLING_PUBLIC_KEY";
	public static final int PURCHASE_REQUEST_CODE = 10001;
	public static final String PRODUCT_SKU = "irisklicence_unlimited_cards";
	public static final String IS_PURCHASE = "isPurchase";
	public static final String ADD_NEW_NUM = "addNewNum";

	/** System property naming the server that takes every request in place of the URL's own host. */
	public static final String SERVER_PROPERTY = "irisklicence.server";

	private static final String PREFERENCES = "com.vnosc.irisklicence";
	private static final String TAG = "iRiskLicence";
	/** Reminder alarms of one item have ids base + type, types 1 to 5. */
	private static final int ALARMS_PER_ITEM = 10;

	public static void designActionbar(SherlockActivity activity) {
		ActionBar bar = activity.getSupportActionBar();
		bar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_actionbar));
		bar.setIcon(activity.getResources().getDrawable(R.drawable.icon_isrisk));
	}

	public static void MessageBox(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void LogMessage(String message) {
		Log.d(TAG, message);
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The caller loads again on request code 1 when the user comes back. */
	public static void openWifi(Activity activity) {
		activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 1);
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getTimeZoneName() {
		return TimeZone.getDefault().getID();
	}

	/** Today's local hour:min as UTC time, "HH:mm". */
	public static String getUTC(int hour, int min) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(calendar.getTime());
	}

	public static String getLocalString(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putLocalString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/** Puts the push registration id into Static.TOKEN, registering the device when it has none. */
	public static void gettokendv(Context context) {
		Static.TOKEN = GCMRegistrar.getRegistrationId(context);
		if (Static.TOKEN.equals("")) {
			GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
		}
	}

	/** The URL with its scheme and host replaced by the server that SERVER_PROPERTY names, if any. */
	public static String toServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty()) {
			return url;
		}
		int host = url.indexOf("://");
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "/" : url.substring(path));
	}

	public static Bitmap getBitmapFromArray(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	/**
	 * Schedules the first reminder still ahead of an expiry that lies hours from now: 3, 2 or 1
	 * months before it (types 5, 4, 3), 10 days before it (type 2) or the expiry itself (type 1).
	 * MyAlarmReceiver schedules the rest of the chain. It replaces the item's earlier reminders. An
	 * inspection passes its row id negated, so that its reminders stay apart from a card's.
	 */
	public static void scheduler(Context context, long hours, String name, int id) {
		cancleAllScheduler(context, id);
		CompareCalendar calendar = new CompareCalendar((int) hours);
		int type;
		long delay;
		if (!calendar.isLittleThreeMonth()) {
			type = 5;
			delay = calendar.distanceExpiryToThreeMonth();
		} else if (!calendar.isLittleTwoMonth()) {
			type = 4;
			delay = calendar.distanceThreeMonthToTowMonth();
		} else if (!calendar.isLittleOneMonth()) {
			type = 3;
			delay = calendar.distanceTwoMonthToOneMonth();
		} else if (!calendar.isLittleTenDay()) {
			type = 2;
			delay = calendar.distanceOneToTen10();
		} else {
			type = 1;
			delay = hours;
		}
		int alarmId = id * ALARMS_PER_ITEM + type;
		Intent intent = new Intent(context, MyAlarmReceiver.class);
		intent.putExtra("name", name);
		intent.putExtra("id", "" + alarmId);
		intent.putExtra("time", "" + delay);
		intent.putExtra("type", "" + type);
		intent.putExtra("updates", "" + Static.UPDATES);
		Calendar when = Calendar.getInstance();
		when.add(Calendar.HOUR, (int) delay);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(),
				PendingIntent.getBroadcast(context, alarmId, intent, 0));
	}

	/** Hours from the reminder fromMonths before an expiry to the one toMonths before it. */
	public static int getDistance(int fromMonths, int toMonths) {
		return hoursBetween(Calendar.MONTH, fromMonths, Calendar.MONTH, toMonths);
	}

	/** Hours from the reminder a month before an expiry to the one 10 days before it. */
	public static int getDistanceOf10Day() {
		return hoursBetween(Calendar.MONTH, 1, Calendar.DATE, 10);
	}

	private static int hoursBetween(int fromField, int fromAmount, int toField, int toAmount) {
		Calendar from = Calendar.getInstance();
		Calendar to = (Calendar) from.clone();
		from.add(fromField, fromAmount);
		to.add(toField, toAmount);
		return (int) ((from.getTimeInMillis() - to.getTimeInMillis()) / (1000 * 60 * 60));
	}

	public static void cancleScheduler(Context context, int alarmId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, new Intent(context, MyAlarmReceiver.class), 0);
		am.cancel(sender);
		// Gone, so that the next reminder under this id carries its own name and time.
		sender.cancel();
	}

	/** Cancels every reminder of one item. */
	public static void cancleAllScheduler(Context context, int itemId) {
		for (int type = 1; type <= 5; type++) {
			cancleScheduler(context, itemId * ALARMS_PER_ITEM + type);
		}
	}

	public static void playAudio(Context context) {
		new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
				.startTone(ToneGenerator.TONE_PROP_BEEP, 300);
	}
}
