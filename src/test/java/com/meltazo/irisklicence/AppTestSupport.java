package com.meltazo.irisklicence;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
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
		preferences().edit().putBoolean("firstTime", false).putString("pin", pin).commit();
	}

	/** Signs this email up on the server replacement. */
	public static void signUpOnServer(String name, String email) {
		RestClient client = new RestClient(Static.URL_REGISTER_USER);
		client.addParam("username", name);
		client.addParam("email", email);
		client.addParam("industry_id", "1");
		client.execute(RestClient.RequestMethod.POST);
	}

	/** Taps the view that shows this text, as a user would. */
	public static void tap(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no view shows " + text, found.size() > 0);
		found.get(0).performClick();
	}
}
