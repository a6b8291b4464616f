/*
 * Robolectric tests of the account screens: sign-up, the sign-in offer for an email the server
 * knows, prefill from the login button, the PIN screen, settings and the home menu. Each test
 * drives activities by clicking views, then checks toasts, started intents, the user row read back
 * through DataSource, shared preferences and Static fields. Work the app does off the main thread
 * is awaited with waitFor, which also runs the main looper. choose and userColumn are static so
 * other test classes can reuse them.
 */
package com.meltazo.irisklicence;

import static com.meltazo.irisklicence.AppTestSupport.preferences;
import static com.meltazo.irisklicence.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltazo.irisklicence.common.OTTODropDownButton;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.database.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// The server object is kept in a static field and started only once, so accounts signed up
		// by one test stay on it for later tests in the same run.
		AppTestSupport.startServer();
	}

	/** Opens the drop-down's list and taps the row with this text. */
	static void choose(OTTODropDownButton drop, String value) {
		drop.performClick();
		// Robolectric records the last popup shown, which is the list this click just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's content is a ScrollView whose first child holds one TextView per row; the
		// casts throw if the list is built another way.
		LinearLayout rows = (LinearLayout) ((ScrollView) popup.getContentView()).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i)).getText().toString().equals(value)) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		// Reached only when no row's text matches exactly; the comparison is case-sensitive.
		throw new AssertionError("no " + value + " in the list");
	}

	/**
	 * Reads one column of the first user row through its own DataSource, opened and closed here.
	 */
	static String userColumn(String column) {
		DataSource data = new DataSource(AppTestSupport.context());
		data.open();
		Cursor user = data.getTableUser();
		// Null when the user table is empty, which lets a test check that no user is stored yet.
		String value = user.moveToFirst() ? user.getString(user.getColumnIndex(column)) : null;
		user.close();
		data.close();
		return value;
	}

	/**
	 * Opens the sign-up form with type "new" and waits until the industry drop-down shows text,
	 * the sign that its list has loaded.
	 */
	private InitActivity signUpScreen() throws InterruptedException {
		InitActivity init = Robolectric.buildActivity(InitActivity.class, new Intent().putExtra("type", "new"))
				.setup().get();
		OTTODropDownButton industry = (OTTODropDownButton) init.findViewById(R.id.id_Drop_industry);
		waitFor(() -> industry.getText().length() > 0);
		return init;
	}

	private void save(InitActivity init, String name, String email) {
		((EditText) init.findViewById(R.id.edt_user_name)).setText(name);
		((EditText) init.findViewById(R.id.edt_user_email)).setText(email);
		// Validation and any server call follow from this click.
		init.findViewById(R.id.id_btn_save).performClick();
	}

	@Test
	public void signUpChecksTheFormThenStoresTheNewUserAndOpensHome() throws Exception {
		InitActivity init = signUpScreen();
		OTTODropDownButton industry = (OTTODropDownButton) init.findViewById(R.id.id_Drop_industry);
		// The first industry is preselected, and the field for a typed industry stays hidden until
		// Other is chosen.
		assertEquals("Construction", industry.getText().toString());
		View typed = init.findViewById(R.id.id_layout_add);
		assertEquals(View.GONE, typed.getVisibility());

		// Each bad form is refused with its own toast: a malformed email, then an empty name.
		save(init, "Sam Worker", "not an email");
		assertEquals("Email not formatted correctly!", ShadowToast.getTextOfLatestToast());
		save(init, "", "sam@example.com");
		assertEquals("Username do not empty!", ShadowToast.getTextOfLatestToast());
		choose(industry, "Other");
		assertEquals(View.VISIBLE, typed.getVisibility());
		save(init, "Sam Worker", "sam@example.com");
		// With Other chosen, an empty typed industry is refused even though name and email are
		// valid.
		assertEquals("You must type industry field!", ShadowToast.getTextOfLatestToast());

		((EditText) init.findViewById(R.id.id_edt_add)).setText("Forestry");
		// A valid form goes to the server; the started activity is awaited because the answer
		// arrives off the main thread.
		save(init, "Sam Worker", "sam@example.com");
		Intent[] home = new Intent[1];
		waitFor(() -> (home[0] = shadowOf(init).getNextStartedActivity()) != null);
		assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
		assertEquals("sam@example.com", userColumn(DataSource.TABLE_USER_EMAIL));
		// The typed text, not the word Other, is stored as the industry.
		assertEquals("Forestry", userColumn(DataSource.TABLE_USER_INDUSTRY));
		// firstTime turns false so the next launch goes home instead of sign-up, and a token is
		// kept in Static.
		assertFalse(preferences().getBoolean("firstTime", true));
		assertFalse(Static.TOKEN.isEmpty());
	}

	@Test
	public void aKnownEmailAsksToSignInAndYesStoresTheUser() throws Exception {
		InitActivity first = signUpScreen();
		save(first, "Kim Known", "kim@example.com");
		waitFor(() -> shadowOf(first).getNextStartedActivity() != null);
		// Only the local database is removed; the account stays on the server, so the second
		// sign-up meets a known email.
		AppTestSupport.context().deleteDatabase("irisklicence.db");

		InitActivity again = signUpScreen();
		save(again, "Kim Known", "kim@example.com");
		// ProgressDialog is itself an AlertDialog, so the wait skips it and stops at the question
		// dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Nothing is stored locally until the user answers.
		assertNull(userColumn(DataSource.TABLE_USER_EMAIL));
		// Yes stores the user, finishes the form and opens home.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(again::isFinishing);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("kim@example.com", userColumn(DataSource.TABLE_USER_EMAIL));
	}

	@Test
	public void facebookFillsInTheNamedAccountAndNothingWithoutOne() throws Exception {
		InitActivity init = signUpScreen();
		EditText name = (EditText) init.findViewById(R.id.edt_user_name);
		// With no account details in the system properties, the login button fills nothing.
		init.findViewById(R.id.login_button).performClick();
		// A condition that is already true runs the main looper once, so any posted work is done
		// before the check.
		waitFor(() -> true);
		assertEquals("", name.getText().toString());

		// The login button's result is read from these properties; they are cleared in finally so
		// later tests see no account.
		System.setProperty("facebook.name", "Jo Facebook");
		System.setProperty("facebook.email", "jo@example.com");
		try {
			init.findViewById(R.id.login_button).performClick();
			waitFor(() -> name.getText().length() > 0);
		} finally {
			System.clearProperty("facebook.name");
			System.clearProperty("facebook.email");
		}
		assertEquals("Jo Facebook", name.getText().toString());
		assertEquals("jo@example.com", ((EditText) init.findViewById(R.id.edt_user_email)).getText().toString());
		// Static.USERNAME holds the login name after home is opened, although the form was never
		// saved.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("Jo Facebook", Static.USERNAME);
	}

	/**
	 * Puts one digit in each of the four PIN fields; pin needs at least four characters, or
	 * substring throws.
	 */
	private static void type(PasscodeActivity passcode, String pin) {
		int[] ids = { R.id.edt_1, R.id.edt_2, R.id.edt_3, R.id.edt_4 };
		for (int i = 0; i < 4; i++) {
			((EditText) passcode.findViewById(ids[i])).setText(pin.substring(i, i + 1));
		}
	}

	@Test
	public void pinGivenAtSignUpOpensHomeAndForgotGetsANewOne() throws Exception {
		InitActivity init = signUpScreen();
		save(init, "Pat Pin", "pat@example.com");
		waitFor(() -> shadowOf(init).getNextStartedActivity() != null);
		// The sign-up above stored a PIN in the user row.
		PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
		TextView wrong = (TextView) passcode.findViewById(R.id.at_passcode_tv_messageBox);

		// A wrong PIN shows the message, clears the fields and starts nothing.
		type(passcode, "9999");
		assertEquals(View.VISIBLE, wrong.getVisibility());
		assertEquals("", ((EditText) passcode.findViewById(R.id.edt_1)).getText().toString());
		assertNull(shadowOf(passcode).getNextStartedActivity());
		// The stored PIN, read back from the user row, opens home.
		type(passcode, userColumn(DataSource.TABLE_USER_PIN));
		assertEquals(HomeActivity.class.getName(),
				shadowOf(passcode).getNextStartedActivity().getComponent().getClassName());

		// A fresh screen for the forgot flow; yes in its dialog asks for a new PIN, which is
		// reported in a toast.
		PasscodeActivity forgot = Robolectric.buildActivity(PasscodeActivity.class).setup().get();
		AppTestSupport.tap(forgot, "Forgot PIN");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// String.valueOf turns a missing toast into "null", so the check keeps polling instead of
		// throwing.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your new pin"));
		// The new PIN must agree in preferences, Static.PIN and the user row.
		String pin = preferences().getString("pin", "");
		assertEquals(Static.PIN, pin);
		assertEquals(pin, userColumn(DataSource.TABLE_USER_PIN));
	}

	@Test
	public void settingsShowTheStoredUserAndUpdateStoresTheChanges() throws Exception {
		// The row gets industry 2 and typed trade Rigger, and the account is also signed up on the
		// server.
		AppTestSupport.storeUser("Sal Set", "sal@example.com", "1111", "2", "6", "5");
		DataSource data = new DataSource(AppTestSupport.context());
		data.open();
		data.update_Table_User("Sal Set", "sal@example.com", "1111", "2", "Rigger", "6", "5");
		data.close();
		AppTestSupport.signUpOnServer("Sal Set", "sal@example.com");
		// A stored reminder time of 7:30, which the time button shows.
		preferences().edit().putString("hour", "7").putString("min", "30").commit();

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		OTTODropDownButton industry = (OTTODropDownButton) settings.findViewById(R.id.Drop_industry);
		OTTODropDownButton trade = (OTTODropDownButton) settings.findViewById(R.id.Drop_trade);
		waitFor(() -> industry.getText().length() > 0 && trade.getText().length() > 0);
		// Industry 2 shows as Mining, and the typed trade as Other with its text in the trade
		// field; the stored values tick the one-month box and not the ten-day one.
		assertEquals("Mining", industry.getText().toString());
		assertEquals("Other", trade.getText().toString());
		assertEquals("Rigger", ((EditText) settings.findViewById(R.id.id_edt_trades)).getText().toString());
		assertEquals("7:30", ((TextView) settings.findViewById(R.id.btn_setting_time)).getText().toString());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_1months)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_10days)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_notification)).isChecked());

		EditText email = (EditText) settings.findViewById(R.id.edt_user_email);
		email.setText("sal at example");
		settings.findViewById(R.id.buttonUpdate).performClick();
		assertEquals("Email not formatted correctly!", ShadowToast.getTextOfLatestToast());
		// A bad email keeps the screen open.
		assertFalse(settings.isFinishing());
		email.setText("sal@example.com");
		((CheckBox) settings.findViewById(R.id.cb_10days)).setChecked(true);
		choose(trade, "Crane Operator");
		settings.findViewById(R.id.btn_setting_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(8, 15);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Ten days is ticked as well, trade Crane Operator chosen and the time set to 8:15; the
		// stored expiry goes from 6 to 7, the trade to 4 and the time to 8 and 15.
		settings.findViewById(R.id.buttonUpdate).performClick();
		waitFor(settings::isFinishing);
		assertEquals("7", userColumn(DataSource.TABLE_USER_EXPIRY));
		assertEquals("4", userColumn(DataSource.TABLE_USER_TRADE));
		assertEquals("8", preferences().getString("hour", ""));
		assertEquals("15", preferences().getString("min", ""));
	}

	@Test
	public void homeLoadsTheStoredUserAndEachButtonOpensItsScreen() throws Exception {
		AppTestSupport.storeUser("Hal Home", "hal@example.com", "1111", "1", "6", "5");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Opening home copies the stored user into Static, with the updates value parsed as an
		// int.
		assertEquals("hal@example.com", Static.EMAIL);
		assertEquals(6, Static.UPDATES);

		// Menu item 0 opens help.
		shadowOf(home).clickMenuItem(0);
		assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Each home button, found by its text, starts its own screen; several buttons share
		// HiOrInActivity or SendActivity.
		Object[][] buttons = { { "Send cards", SendActivity.class }, { "High risk licences", HiOrInActivity.class },
				{ "Inductions", HiOrInActivity.class }, { "Other cards", HiOrInActivity.class },
				{ "OHS inspections", OhsInspectionsActivity.class }, { "Add new card", WorkSafeActivity.class },
				{ "View and edit cards", SendActivity.class }, { "Settings", SettingActivity.class } };
		// getNextStartedActivity removes the intent it returns, so each pass sees only the start
		// its own tap caused.
		for (Object[] button : buttons) {
			AppTestSupport.tap(home, (String) button[0]);
			assertEquals(((Class<?>) button[1]).getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
