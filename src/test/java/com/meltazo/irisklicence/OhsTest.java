/*
 * Robolectric tests that drive the OHS inspection screens from start to finish. Each test builds a
 * form, sets its drop-downs and fields, saves it, and then checks the result through the stored
 * key/value rows, the scheduled alarms, toasts, started intents and the generated PDFs. Every test
 * runs with a shadowed geocoder that answers one fixed Sydney address, and with a GPS provider
 * whose last fix is set in setUp, so the location values are predictable. The rows helper reads
 * inspection id 1 back from the database, and reminders lists the name and type extras of every
 * scheduled alarm.
 */
package com.meltazo.irisklicence;

import static com.meltazo.irisklicence.AppTestSupport.storeCard;
import static com.meltazo.irisklicence.AppTestSupport.tap;
import static com.meltazo.irisklicence.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.meltazo.irisklicence.common.OTTODropDownButton;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.helper.HorizontalPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OhsTest.SiteGeocoder.class)
public class OhsTest {

	/** The device's geocoder, answering the site's address. */
	@Implements(Geocoder.class)
	public static class SiteGeocoder {
		/**
		 * Ignores the coordinates and the result limit, and always returns a one-element list.
		 * This way the form's location text can be checked exactly, as "1 George Street, Sydney -
		 * " in the location tests.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, "1 George Street, Sydney");
			List<Address> found = new ArrayList<Address>();
			found.add(address);
			return found;
		}
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.LegacyMediaStore.install();
		Static.EMAIL = "olly@example.com";
		// Location has to be enabled and the GPS provider switched on, or the last known fix below
		// would not be offered to the form's location lookup.
		LocationManager manager = (LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		Location site = new Location(LocationManager.GPS_PROVIDER);
		site.setLatitude(-33.8650);
		site.setLongitude(151.2094);
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, site);
	}

	private static OhsNewActivity newForm() {
		// The "acti" extra set to "new" opens the form in its create mode, the same mode the
		// menu's New button reaches in the first test.
		return Robolectric.buildActivity(OhsNewActivity.class, new Intent().putExtra("acti", "new")).setup().get();
	}

	/** Fills the name and picks an expiry date a year ahead. */
	private static void fillNameAndDate(OhsNewActivity form, String name) {
		((EditText) form.findViewById(R.id.ed_ohs6_name)).setText(name);
		// Today plus one year keeps the expiry in the future, so a save passes the date check and
		// schedules a reminder.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, 1);
		CardTest.pickDate(form.findViewById(R.id.ed_ohs6_day), day);
	}

	private static OTTODropDownButton drop(Activity activity, int id) {
		return (OTTODropDownButton) activity.findViewById(id);
	}

	/** The stored rows of one inspection: value by key, and "image:key" for the keys with an image. */
	static Map<String, String> rows(long id) {
		// Each inspection is stored as one row per form key, all under the same inspection id.
		DataSource data = new DataSource(AppTestSupport.context());
		data.open();
		Cursor rows = data.getItemTableOhsInspection(String.valueOf(id));
		Map<String, String> values = new HashMap<String, String>();
		for (boolean more = rows.moveToFirst(); more; more = rows.moveToNext()) {
			String key = rows.getString(rows.getColumnIndex(DataSource.TABLE_OHS_IN_KEY));
			values.put(key, rows.getString(rows.getColumnIndex(DataSource.TABLE_OHS_IN_VALUE)));
			// Only rows whose image column is non-null get an extra "image:key" entry, so
			// containsKey("image:28") tells whether a photo was stored for that key.
			if (rows.getBlob(rows.getColumnIndex(DataSource.TABLE_OHS_IN_ID_IMAGE)) != null) {
				values.put("image:" + key, "yes");
			}
		}
		rows.close();
		data.close();
		return values;
	}

	private static void swipeLeft(HorizontalPager pager) {
		// All three events share one down time, and the pointer moves from x 300 to 40 within 100
		// ms. That is a 260 px drag to the left with only 4 px of vertical drift, so the pager
		// reads it as a horizontal fling to the next page.
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 102, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 104, 0));
	}

	@Test
	public void aNewInspectionPagesThroughItsFormAndSavesItOnce() throws Exception {
		OhsInspectionsActivity menu = Robolectric.buildActivity(OhsInspectionsActivity.class).setup().get();
		tap(menu, "New");
		OhsNewActivity form = Robolectric.buildActivity(OhsNewActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		// Before any choice is made, the plant drop-down shows its default of NA.
		assertEquals("NA", drop(form, R.id.drop_ohs3_plant).getText().toString());
		AccountTest.choose(drop(form, R.id.drop_ohs2_Communication), "Hand Signal");
		AccountTest.choose(drop(form, R.id.drop_ohs3_plant), "Yes");
		((EditText) form.findViewById(R.id.ohs1_ed3)).setText("Acme Builders");

		HorizontalPager pager = (HorizontalPager) form.findViewById(R.id.horizontal_pager);
		swipeLeft(pager);
		ImageView second = (ImageView) form.findViewById(R.id.img_dot_2);
		// After the swipe, the second page indicator turns blue and the first turns white, which
		// shows that the pager moved on by exactly one page.
		assertEquals(R.drawable.blue_dot, shadowOf(second.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.white_dot,
				shadowOf(((ImageView) form.findViewById(R.id.img_dot_1)).getDrawable()).getCreatedFromResId());

		tap(form, "Save");
		// A save without a name and a date is refused, and the next assertion fills both.
		assertEquals("You must type name and date!", ShadowToast.getTextOfLatestToast());
		fillNameAndDate(form, "Tower crane check");
		tap(form, "Save");
		waitFor(() -> "Save Succesful!".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> stored = rows(1);
		// A single save writes 51 key rows for inspection 1. Keys 5, 13, 34 and 43 hold the
		// communication choice, the plant choice, the text typed into ohs1_ed3 and the name.
		assertEquals(51, stored.size());
		assertEquals("Hand Signal", stored.get("5"));
		assertEquals("Yes", stored.get("13"));
		assertEquals("Acme Builders", stored.get("34"));
		assertEquals("Tower crane check", stored.get("43"));
		AlarmManager alarms = (AlarmManager) AppTestSupport.context().getSystemService(Context.ALARM_SERVICE);
		// The successful save also sets a reminder alarm for the expiry date.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		tap(form, "Save");
		// The same form refuses a second save, so the inspection is stored only once.
		assertEquals("You are only allowed to save 1 times.", ShadowToast.getTextOfLatestToast());
	}

	/** Name and type of each reminder alarm. */
	private static List<String> reminders() {
		List<String> reminders = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
			// Each alarm's saved intent carries the item's name and its reminder stage as "type",
			// and they are joined with a space, for example "Depot 5".
			Intent reminder = ReminderTest.intentOf(alarm);
			reminders.add(reminder.getStringExtra("name") + " " + reminder.getStringExtra("type"));
		}
		return reminders;
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) AppTestSupport.context().getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void aCardAndAnInspectionWithTheSameRowIdKeepTheirOwnReminders() throws Exception {
		// The card is stored first, so it takes row id 1, and the inspection saved below is also
		// inspection 1.
		String card = storeCard("Forklift", "1", null, "0", "0", "0");
		// The card's reminder as the card editor's save sets it.
		Ultil.scheduler(AppTestSupport.context(), 200 * 24L, "Forklift", Integer.parseInt(card));
		OhsNewActivity form = newForm();
		fillNameAndDate(form, "Depot");
		tap(form, "Save");
		waitFor(() -> "Save Succesful!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1L, Long.parseLong(card));
		// Both reminders exist side by side even though both items have row id 1, and both start
		// at stage 5.
		assertEquals(Arrays.asList("Forklift 5", "Depot 5"), reminders());

		// Deleting the card must cancel only the card's reminder and leave the inspection's.
		CardTest.deleteCard(new Intent().putExtra("request", "edit").putExtra("idSelect", card).putExtra("isa4", "1"));
		assertEquals(Arrays.asList("Depot 5"), reminders());
		shadowOf(alarmManager()).fireAlarm(shadowOf(alarmManager()).getScheduledAlarms().get(0));
		// Idling the main looper lets the receiver's posted work run, so the replacement alarm
		// exists before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Firing Depot's stage-5 alarm leaves only its stage-4 follow-up in the alarm list.
		assertEquals(Arrays.asList("Depot 4"), reminders());
	}

	@Test
	public void expiryDaysEitherSideOfAMonthEndGiveRemindersADayApart() throws Exception {
		Calendar day = Calendar.getInstance();
		// The first form expires on 31 January two years ahead. The loop then adds one day, so the
		// second form expires on 1 February.
		day.set(day.get(Calendar.YEAR) + 2, Calendar.JANUARY, 31);
		for (String name : new String[] { "January end", "February start" }) {
			OhsNewActivity form = newForm();
			((EditText) form.findViewById(R.id.ed_ohs6_name)).setText(name);
			CardTest.pickDate(form.findViewById(R.id.ed_ohs6_day), day);
			tap(form, "Save");
			waitFor(() -> "Save Succesful!".equals(ShadowToast.getTextOfLatestToast()));
			// The toast is cleared so that the next iteration's waitFor cannot match the previous
			// form's "Save Succesful!".
			ShadowToast.reset();
			day.add(Calendar.DATE, 1);
		}
		List<ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
		assertEquals(Arrays.asList("January end 5", "February start 5"), reminders());
		long apart = alarms.get(1).triggerAtTime - alarms.get(0).triggerAtTime;
		// The two expiry dates are one day apart, so their first reminders are expected 24 hours
		// apart. Rounding absorbs up to half an hour of drift, for example a clock change.
		assertEquals(24, Math.round(apart / 3600000.0));
	}

	@Test
	public void saveAndSendSharesTheInspectionPdfWithThePhotoAndTheAttachedLicences() throws Exception {
		// The stored card gets a 300 by 180 green image, and its id comes back as a string for the
		// "@id@" checks below.
		String licence = storeCard("Boom lift", "1", AppTestSupport.png(300, 180, Color.GREEN), "1", "0", "0");
		OhsNewActivity form = newForm();
		AccountTest.choose(drop(form, R.id.drop_ohs6_takept), "Yes");
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// Choosing Yes for a photo starts CameraActivity, and its result is fed back to the form
		// as if a photo had been taken.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, CardTest.takePhoto(camera));

		AccountTest.choose(drop(form, R.id.drop_ohs6_attach), "Yes");
		Intent attach = shadowOf(form).getNextStartedActivity();
		assertEquals("ohsnew", attach.getStringExtra("acti"));
		SendActivity licences = Robolectric.buildActivity(SendActivity.class, attach).setup().get();
		// Clicking position 1 selects the stored licence in the send list. The result extra then
		// wraps its id in at-signs.
		shadowOf((ListView) licences.findViewById(R.id.lv_send)).performItemClick(1);
		tap(licences, "Save");
		assertEquals("@" + licence + "@", shadowOf(licences).getResultIntent().getStringExtra("itemsSelected"));
		shadowOf(form).receiveResult(attach, shadowOf(licences).getResultCode(), shadowOf(licences).getResultIntent());

		AccountTest.choose(drop(form, R.id.drop_ohs6_location), "Yes");
		((EditText) form.findViewById(R.id.ohs1_ed7)).setText("Replace the conveyor belt on crusher two");
		fillNameAndDate(form, "Bridge deck");
		tap(form, "Save and send");
		// A one-element array lets the lambda store the intent it finds while the surrounding
		// variable stays effectively final.
		Intent[] chooser = new Intent[1];
		waitFor(() -> (chooser[0] = shadowOf(form).getNextStartedActivity()) != null);
		// The started intent is a chooser that wraps the real send intent, and the attached file
		// URIs are in that inner intent's EXTRA_STREAM list.
		ArrayList<?> files = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT))
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Two files are shared: the inspection PDF and the licence card PDF.
		assertEquals(2, files.size());
		Map<String, String> stored = rows(1);
		// Key 31 stores the selected licence ids in the same "@id@" form that SendActivity
		// returned, and key 28 holds the photo.
		assertEquals("@" + licence + "@", stored.get("31"));
		assertTrue(stored.containsKey("image:28"));
		File inspection = new File(Ultil.path, Ultil.nameFileInspection);
		PdfReader pdf = new PdfReader(inspection.getPath());
		assertEquals(2, pdf.getNumberOfPages());
		// The photo makes the inspection PDF run to a second page, and that page carries the "Site
		// Photo" heading.
		assertTrue(PdfTextExtractor.getTextFromPage(pdf, 2).contains("Site Photo"));
		assertEquals(1, new PdfReader(new File(Ultil.path, Ultil.nameFileCard).getPath()).getNumberOfPages());
	}

	@Test
	public void locationFindsTheNearbyHospitalsForTheMapAndIsStoredWithTheForm() throws Exception {
		OhsNewActivity form = newForm();
		tap(form, "Show location and hospitals");
		Intent[] map = new Intent[1];
		waitFor(() -> (map[0] = shadowOf(form).getNextStartedActivity()) != null);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, map[0]).setup().get();
		List<MarkerOptions> markers = location.map.getMarkers();
		// The map gets three hospital markers followed by the user's own position. Hospitals come
		// first, and "My Location" is the last of the four.
		assertEquals(4, markers.size());
		assertEquals("Harbour General Hospital", markers.get(0).getTitle());
		assertEquals("My Location", markers.get(3).getTitle());

		AccountTest.choose(drop(form, R.id.drop_ohs6_location), "Yes");
		fillNameAndDate(form, "Wharf");
		tap(form, "Save");
		waitFor(() -> "Save Succesful!".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> stored = rows(1);
		// The shadowed geocoder's address is saved under key 150, the location choice under 160,
		// and an image under key 29.
		assertEquals("1 George Street, Sydney - ", stored.get("150"));
		assertEquals("Yes", stored.get("160"));
		assertTrue(stored.containsKey("image:29"));
	}

	@Test
	public void editBringsBackEveryValueSavesThemAndLongPressDeletes() throws Exception {
		OhsNewActivity form = newForm();
		AccountTest.choose(drop(form, R.id.drop_ohs6_location), "Yes");
		AccountTest.choose(drop(form, R.id.drop_ohs4_MSDS), "No");
		((EditText) form.findViewById(R.id.note_ohs4)).setText("MSDS folder missing");
		fillNameAndDate(form, "Depot");
		tap(form, "Save");
		waitFor(() -> "Save Succesful!".equals(ShadowToast.getTextOfLatestToast()));

		OhsInspectionsActivity menu = Robolectric.buildActivity(OhsInspectionsActivity.class).setup().get();
		tap(menu, "Edit");
		EditActivity list = Robolectric.buildActivity(EditActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		ListView inspections = (ListView) list.findViewById(R.id.lv_edit_ohs);
		shadowOf(inspections).performItemClick(0);
		OhsNewActivity edit = Robolectric.buildActivity(OhsNewActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		assertEquals("No", drop(edit, R.id.drop_ohs4_MSDS).getText().toString());
		assertEquals("MSDS folder missing", ((EditText) edit.findViewById(R.id.note_ohs4)).getText().toString());
		assertEquals("Depot", ((EditText) edit.findViewById(R.id.ed_ohs6_name)).getText().toString());
		((EditText) edit.findViewById(R.id.note_ohs4)).setText("MSDS folder found");
		tap(edit, "Save");
		// The edit save is awaited by polling key 47 until it holds the new note, not by waiting
		// for a toast.
		waitFor(() -> "MSDS folder found".equals(rows(1).get("47")));
		// The location text stored by the first save survives the edit.
		assertEquals("1 George Street, Sydney - ", rows(1).get("150"));

		// The long press is consumed, so the tap that opens the edit screen does not follow it.
		assertTrue(inspections.getOnItemLongClickListener().onItemLongClick(inspections, null, 0, 0));
		// Confirming the dialog deletes the inspection. The list then empties and all of
		// inspection 1's rows are gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> inspections.getAdapter().getCount() == 0);
		assertEquals(0, rows(1).size());
	}

	@Test
	public void aLongPressOnACompletedInspectionSharesItsPdfFromTheStoredRows() throws Exception {
		OhsNewActivity form = newForm();
		AccountTest.choose(drop(form, R.id.drop_ohs6_location), "Yes");
		fillNameAndDate(form, "Quarry");
		tap(form, "Save");
		waitFor(() -> "Save Succesful!".equals(ShadowToast.getTextOfLatestToast()));
		// The PDF from the save is removed, so the file checked below can only have been rebuilt
		// from the stored rows.
		new File(Ultil.path, Ultil.nameFileInspection).delete();

		OhsInspectionsActivity menu = Robolectric.buildActivity(OhsInspectionsActivity.class).setup().get();
		tap(menu, "Complete");
		EditActivity complete = Robolectric.buildActivity(EditActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		ListView inspections = (ListView) complete.findViewById(R.id.lv_edit_ohs);
		// A PDF that cannot be written is not shared.
		File blocked = new File(Environment.getExternalStorageDirectory(), "iRiskLicense/" + Ultil.nameFileInspection);
		// A directory is created under the PDF's file name in external storage, so writing the
		// file there fails.
		assertTrue(blocked.mkdirs());
		inspections.getOnItemLongClickListener().onItemLongClick(inspections, null, 0, 0);
		waitFor(() -> "Fail create pdf file!".equals(ShadowToast.getTextOfLatestToast()));
		// No share intent is started after the failure.
		assertNull(shadowOf(complete).getNextStartedActivity());
		assertTrue(blocked.delete());
		// Once the blocking directory is gone, the same long press writes the PDF and starts the
		// share.
		inspections.getOnItemLongClickListener().onItemLongClick(inspections, null, 0, 0);
		waitFor(() -> shadowOf(complete).getNextStartedActivity() != null);
		PdfReader pdf = new PdfReader(new File(Ultil.path, Ultil.nameFileInspection).getPath());
		assertEquals(2, pdf.getNumberOfPages());
		// Page 2 of the rebuilt PDF includes the stored location address, which shows the file
		// came from the database rows.
		assertTrue(PdfTextExtractor.getTextFromPage(pdf, 2).contains("1 George Street, Sydney"));

		tap(menu, "Explain");
		assertEquals(ExplainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
