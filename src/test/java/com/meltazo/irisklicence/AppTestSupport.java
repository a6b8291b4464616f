package com.meltazo.irisklicence;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.ItemNewCard;
import com.meltazo.irisklicence.ws.RestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.WebServiceStandIn;

/**
 * Shared by the tests: the server replacement from stubs/, started once and named in the app's
 * server setting, and waiting for the app's background work.
 */
public final class AppTestSupport {
	private static WebServiceStandIn server;

	private AppTestSupport() {
	}

	/**
	 * Starts the server replacement if it is not running and points the app at it; clears the
	 * one-shot flag that an earlier test's sign-up may have left set.
	 */
	public static synchronized void startServer() throws Exception {
		Static.IS_ALREADY_EMAIL = false;
		if (server == null) {
			server = WebServiceStandIn.start(0, WebServiceStandIn.DATA_FILE);
		}
		System.setProperty(Ultil.SERVER_PROPERTY, server.getBaseUrl());
	}

	/** Runs the main looper until the condition holds, letting background tasks finish meanwhile. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences preferences() {
		return context().getSharedPreferences("com.vnosc.irisklicence", Context.MODE_PRIVATE);
	}

	public static File file(String name) {
		return new File(Ultil.path, name);
	}

	/** Stores the local user as sign-up does. */
	public static void storeUser(String name, String email, String pin, String industry, String updates,
			String sendTo) {
		DataSource data = new DataSource(context());
		data.open();
		data.insert_Table_User(name, email, pin, industry, updates, sendTo);
		data.close();
		preferences().edit().putBoolean("firstTime", false).commit();
	}

	/** Signs this email up on the server replacement. */
	public static void signUpOnServer(String name, String email) {
		RestClient client = new RestClient(Static.URL_REGISTER_USER);
		client.addParam("username", name);
		client.addParam("email", email);
		client.addParam("industry_id", "1");
		client.execute(RestClient.RequestMethod.POST);
	}

	/** Taps the first view that shows this text, as a user would. */
	public static void tap(Activity activity, String text) {
		viewsWithText(activity, text).get(0).performClick();
	}

	/** Taps the last view that shows this text. */
	public static void tapLast(Activity activity, String text) {
		ArrayList<View> found = viewsWithText(activity, text);
		found.get(found.size() - 1).performClick();
	}

	private static ArrayList<View> viewsWithText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no view shows " + text, found.size() > 0);
		return found;
	}

	/** PNG bytes of a plain image of this size and colour. */
	public static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return Ultil.getBitmapAsByteArray(bitmap);
	}

	/** Stores a card as the card editor does and returns its id. */
	public static String storeCard(String name, String type, byte[] back, String isSent, String isEdit,
			String isDelete) {
		ItemNewCard card = new ItemNewCard(png(300, 180, Color.BLUE), back, name, "1/1/2030", type, isSent);
		card.setIsEdit(isEdit);
		card.setIsDelete(isDelete);
		DataSource data = new DataSource(context());
		data.open();
		long id = data.insert_Table_card(card);
		data.close();
		return String.valueOf(id);
	}

	/** The named column of a stored card, null once the card is gone. */
	public static String cardColumn(String id, String column) {
		DataSource data = new DataSource(context());
		data.open();
		Cursor card = data.getItemTableCard(Long.parseLong(id));
		int index = card.getColumnIndex(column);
		String value = !card.moveToFirst() ? null
				: card.getType(index) == Cursor.FIELD_TYPE_BLOB ? card.getBlob(index).length + " bytes"
						: card.getString(index);
		card.close();
		data.close();
		return value;
	}

	/**
	 * The media store as a device gives it to an app of this target SDK, which may register a file
	 * by its path (_data); Robolectric's own refuses that path.
	 */
	public static class LegacyMediaStore extends ContentProvider {
		private int count;

		public static void install() {
			Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, ++count);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
