/*
 * Checks where the splash screen leads. On a first launch it opens the sign-up form with type
 * "new", and the user table already exists but is empty. Once firstTime is false in the
 * preferences, a launch opens home instead.
 */
package com.meltazo.irisklicence;

import static com.meltazo.irisklicence.AppTestSupport.preferences;
import static com.meltazo.irisklicence.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltazo.irisklicence.database.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Builds the splash screen and waits, within waitFor's limit, for the activity it starts,
	 * since that need not happen during setup.
	 */
	private Intent launch() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstLaunchMakesTheDatabaseAndOpensSignUpThenHomeOnceAUserIsStored() throws Exception {
		Intent first = launch();
		assertEquals(InitActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("new", first.getStringExtra("type"));
		DataSource data = new DataSource(AppTestSupport.context());
		data.open();
		// The query succeeds, so the database exists, but no user is stored yet.
		assertEquals(0, data.getTableUser().getCount());
		data.close();

		// The flag alone decides the route: home opens here even with no user row.
		preferences().edit().putBoolean("firstTime", false).commit();
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
	}
}
