/*
 * Robolectric tests of the card features. They cover the camera and crop flow that gives a card
 * its image; adding, editing and deleting cards with their reminders and server copies; the
 * purchase needed once enough cards are added; the type lists; building and sharing the card PDF;
 * the image pager; and the sync run by the PIN screen. Before each test, setUp starts the shared
 * server, installs the media store provider, stores a user, sets Static.EMAIL and writes a 640 by
 * 400 red PNG whose path goes in the camera image property. Cards are stored directly with
 * storeCard and read back with cardColumn. Screens are driven by clicks and by results handed over
 * through receiveResult.
 */
package com.meltazo.irisklicence;

import static com.meltazo.irisklicence.AppTestSupport.cardColumn;
import static com.meltazo.irisklicence.AppTestSupport.storeCard;
import static com.meltazo.irisklicence.AppTestSupport.tap;
import static com.meltazo.irisklicence.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.PaidStore;

import com.meltazo.irisklicence.common.OTTODropDownButton;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.CropOption;
import com.meltazo.irisklicence.model.ItemListSend;
import com.meltazo.irisklicence.model.ItemListViewSelected;
import com.meltazo.irisklicence.ws.RestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		// Installed before each test so the app can register a saved image by its path.
		AppTestSupport.LegacyMediaStore.install();
		AppTestSupport.storeUser("Cal Card", "cal@example.com", "1111", "1", "15", "4");
		// Set directly, as opening home would do; the uploads and server calls in these tests use
		// it.
		Static.EMAIL = "cal@example.com";
		// A temporary file, deleted when the JVM exits; its width of 640 is what the camera tests
		// check.
		File image = File.createTempFile("photo", ".png");
		image.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(AppTestSupport.png(640, 400, Color.RED));
		}
		System.setProperty(CameraStandIn.IMAGE_PROPERTY, image.getPath());
	}

	/** Takes and saves a photo in the camera screen that this intent starts; returns its result. */
	static Intent takePhoto(Intent cameraIntent) {
		// Shutter, then retake, then shutter again, checking that the shutter and retake buttons
		// swap, then save.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
		camera.findViewById(R.id.mTakePicture).performClick();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_retake).getVisibility());
		camera.findViewById(R.id.btn_retake).performClick();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.mTakePicture).getVisibility());
		camera.findViewById(R.id.mTakePicture).performClick();
		camera.findViewById(R.id.btn_save).performClick();
		// Saving finishes the camera; its result intent is what the starting screen would receive.
		assertTrue(camera.isFinishing());
		return shadowOf(camera).getResultIntent();
	}

	/**
	 * Opens the field's date picker, sets the day, confirms and runs the main looper so the choice
	 * reaches the field.
	 */
	static void pickDate(View field, Calendar day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH counts from 0, as the picker expects.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraSavesThePhotoAndHandsItBack() throws Exception {
		Intent result = takePhoto(new Intent().putExtra("activity", "OhsNew"));
		// Saving sets the editor's hasBitmap flag and makes img_tmp.png under Ultil.path the crop
		// path.
		assertTrue(WorkSafeActivity.hasBitmap);
		assertEquals(new File(Ultil.path, "img_tmp.png").getAbsolutePath(), Static.CROP_CURRENT_PATH);
		// The full 640-pixel width is kept both in the img extra and in the saved file.
		byte[] img = result.getByteArrayExtra("img");
		assertEquals(640, BitmapFactory.decodeByteArray(img, 0, img.length).getWidth());
		assertEquals(640, BitmapFactory.decodeFile(Static.CROP_CURRENT_PATH).getWidth());
	}

	@Test
	public void saveBeforeThePictureArrivesClosesTheCameraWithNoPhoto() {
		// Started with no "activity" extra; the editor clears hasBitmap before it opens the camera.
		WorkSafeActivity.hasBitmap = false;
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// The picture, which a device hands over some time after the shutter, has not come yet.
		camera.findViewById(R.id.btn_save).performClick();
		assertTrue(camera.isFinishing());
		// Closing with no picture gives a canceled result and leaves hasBitmap false.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
		assertFalse(WorkSafeActivity.hasBitmap);
	}

	/** Installs an app that takes the crop action. */
	private static void addCropApp(String packageName) {
		// Registers an activity that answers the crop action for image types, so the app's lookup
		// of crop apps finds it.
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = packageName;
		crop.activityInfo.name = packageName + ".CropActivity";
		crop.activityInfo.applicationInfo = new ApplicationInfo();
		crop.activityInfo.applicationInfo.packageName = packageName;
		// The package name is also the label the chooser shows.
		crop.activityInfo.applicationInfo.nonLocalizedLabel = packageName;
		shadowOf(AppTestSupport.context().getPackageManager())
				.addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
	}

	@Test
	public void aGalleryPictureGoesThroughTheCropAppThatTheUserPicks() throws Exception {
		// With two crop apps, the app asks which one to use.
		addCropApp("standin.crop");
		addCropApp("standin.crop2");
		WorkSafeActivity editor = Robolectric
				.buildActivity(WorkSafeActivity.class, new Intent().putExtra("request", "new")).setup().get();
		// More than one view shows Gallery; the last one starts the pick.
		AppTestSupport.tapLast(editor, "Gallery");
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image comes back as a content URI.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		ListView apps = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(2, apps.getAdapter().getCount());
		// The apps are listed in the order they were added, titled by their labels.
		assertEquals("standin.crop2", ((CropOption) apps.getAdapter().getItem(1)).title.toString());
		shadowOf(apps).performItemClick(1);
		Intent crop = shadowOf(editor).getNextStartedActivity();
		assertEquals("standin.crop2", crop.getComponent().getPackageName());
		// The crop app would write to the crop path; here the test writes a 320-wide green PNG
		// there before returning the crop result.
		try (FileOutputStream out = new FileOutputStream(Static.CROP_CURRENT_PATH)) {
			out.write(AppTestSupport.png(320, 200, Color.GREEN));
		}
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The editor shows the file at the crop path, hence a width of 320.
		assertEquals(320, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imv_2)).getDrawable()).getBitmap()
				.getWidth());
	}

	@Test
	public void addACardWithCameraAndCropChecksItThenStoresSchedulesAndUploadsIt() throws Exception {
		addCropApp("standin.crop");
		WorkSafeActivity editor = Robolectric
				.buildActivity(WorkSafeActivity.class, new Intent().putExtra("request", "new")).setup().get();
		OTTODropDownButton category = (OTTODropDownButton) editor.findViewById(R.id.drop_category);
		tap(editor, "Save");
		// Save with an empty form is refused.
		assertEquals("You must type all field!", ShadowToast.getTextOfLatestToast());

		// The category shapes the form: Other Card shows the own-category field, A4 Certificates
		// hides worksafe_rl1 and High Risk Licence shows it again.
		AccountTest.choose(category, "Other Card");
		assertEquals(View.VISIBLE, editor.findViewById(R.id.edt_own_category).getVisibility());
		AccountTest.choose(category, "A4 Certificates");
		assertEquals(View.GONE, editor.findViewById(R.id.worksafe_rl1).getVisibility());
		AccountTest.choose(category, "High Risk Licence");
		assertEquals(View.VISIBLE, editor.findViewById(R.id.worksafe_rl1).getVisibility());
		((EditText) editor.findViewById(R.id.edt_Name)).setText("Forklift");

		tap(editor, "Camera");
		Intent cameraIntent = shadowOf(editor).getNextStartedActivity();
		// The camera's result goes back to the editor, which starts the only crop app without
		// asking.
		shadowOf(editor).receiveResult(cameraIntent, Activity.RESULT_OK, takePhoto(cameraIntent));
		Intent cropIntent = shadowOf(editor).getNextStartedActivity();
		assertEquals("standin.crop", cropIntent.getComponent().getPackageName());
		// Copying the photo to the crop path makes it the crop app's output, uncropped.
		Files.copy(new File(Ultil.path, "img_tmp.png").toPath(), new File(Static.CROP_CURRENT_PATH).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());

		// Yesterday is refused as an expiry; adding 201 days then gives 200 days from today, which
		// is accepted.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		pickDate(editor.findViewById(R.id.edt_date), day);
		tap(editor, "Save");
		assertEquals("Expiry Date must be more Current Date", ShadowToast.getTextOfLatestToast());
		day.add(Calendar.DATE, 201);
		pickDate(editor.findViewById(R.id.edt_date), day);
		tap(editor, "Save");
		waitFor(editor::isFinishing);

		// The first card in the test's fresh database gets id 1; it is stored as sent, with type 1
		// for a High Risk Licence and its front as a blob.
		assertEquals("1", cardColumn("1", DataSource.TABLE_CARD_SEND));
		assertEquals("Forklift", cardColumn("1", DataSource.TABLE_CARD_NAME));
		assertEquals("1", cardColumn("1", DataSource.TABLE_CARD_TYPE));
		assertTrue(cardColumn("1", DataSource.TABLE_CARD_FRONT).endsWith(" bytes"));
		// A reminder alarm is set, and the count of added cards rises from 0 to 1.
		AlarmManager alarms = (AlarmManager) AppTestSupport.context().getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(editor)
				.getInt(Ultil.ADD_NEW_NUM, 0));
	}

	@Test
	public void afterFourCardsAddNewStartsAPurchaseThatOnlyAPaidStoreCompletes() throws Exception {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppTestSupport.context());
		// With a count of 3, Add new card still opens the editor; at 4 it starts nothing and no
		// purchase is recorded.
		preferences.edit().putInt(Ultil.ADD_NEW_NUM, 3).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, "Add new card");
		assertEquals(WorkSafeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		preferences.edit().putInt(Ultil.ADD_NEW_NUM, 4).commit();
		tap(home, "Add new card");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(preferences.getBoolean(Ultil.IS_PURCHASE, false));

		// PaidStore answers with its buy screen, and home is rebuilt after install.
		PaidStore.install();
		try {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			tap(home, "Add new card");
			Intent buy = shadowOf(home).getNextStartedActivity();
			assertEquals(PaidStore.BUY_SCREEN.getAction(), buy.getAction());
			// RESULT_OK with the store's OK code records the purchase and then opens the editor.
			shadowOf(home).receiveResult(buy, Activity.RESULT_OK,
					new Intent().putExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_OK));
		} finally {
			// Done in finally so no later test runs with PaidStore installed.
			PaidStore.restore();
		}
		assertTrue(preferences.getBoolean(Ultil.IS_PURCHASE, false));
		assertEquals(WorkSafeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTypeListTicksCardsToViewAndOpensOneForEditingInEditMode() throws Exception {
		// Two of the three cards have type 1, so the type 1 list shows two rows.
		String first = storeCard("Dogging", "1", null, "1", "0", "0");
		storeCard("Site induction", "2", null, "1", "0", "0");
		String third = storeCard("Rigging", "1", null, "1", "0", "0");
		HiOrInActivity list = Robolectric.buildActivity(HiOrInActivity.class, new Intent().putExtra("type", "1"))
				.setup().get();
		ListView rows = (ListView) list.findViewById(R.id.id_lv_hi_or_in);
		assertEquals(2, rows.getAdapter().getCount());
		// Clicking row 1 ticks it, and tapping Edit twice enters and leaves edit mode with the
		// tick still shown.
		shadowOf(rows).performItemClick(1);
		tap(list, "Edit");
		tap(list, "Edit");
		assertTrue(((ItemListSend) rows.getAdapter().getItem(1)).isVisibleTick());
		// View opens the selected list, which holds only the ticked Rigging card.
		tap(list, "View");
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewSelectedActivity.class.getName(), view.getComponent().getClassName());
		ViewSelectedActivity selected = Robolectric.buildActivity(ViewSelectedActivity.class, view).setup().get();
		ListView names = (ListView) selected.findViewById(R.id.listview_Selected);
		assertEquals(1, names.getAdapter().getCount());
		assertEquals("Rigging", ((ItemListViewSelected) names.getAdapter().getItem(0)).getContent());

		// In edit mode a row click opens that card in the editor with its id, and the editor shows
		// Update.
		tap(list, "Edit");
		shadowOf(rows).performItemClick(0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(first, edit.getStringExtra("idSelect"));
		WorkSafeActivity editor = Robolectric.buildActivity(WorkSafeActivity.class, edit).setup().get();
		assertEquals("Dogging", ((EditText) editor.findViewById(R.id.edt_Name)).getText().toString());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.bt_update).getVisibility());
	}

	@Test
	public void anOtherCardSavedInTheEditorShowsInTheOtherCardsList() throws Exception {
		// A type 1 card that the type 3 list must not show.
		storeCard("Dogging", "1", null, "1", "0", "0");
		addCropApp("standin.crop");
		WorkSafeActivity editor = Robolectric
				.buildActivity(WorkSafeActivity.class, new Intent().putExtra("request", "new").putExtra("type", "3"))
				.setup().get();
		AccountTest.choose((OTTODropDownButton) editor.findViewById(R.id.drop_category), "Other Card");
		((EditText) editor.findViewById(R.id.edt_own_category)).setText("First aid");
		((EditText) editor.findViewById(R.id.edt_Name)).setText("Senior first aid");
		// Only one view shows Gallery here, so tap finds it; the pick result then starts the one
		// crop app.
		tap(editor, "Gallery");
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/7")));
		Intent crop = shadowOf(editor).getNextStartedActivity();
		try (FileOutputStream out = new FileOutputStream(Static.CROP_CURRENT_PATH)) {
			out.write(AppTestSupport.png(320, 200, Color.GREEN));
		}
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
		tap(editor, "Save");
		waitFor(editor::isFinishing);

		HiOrInActivity others = Robolectric.buildActivity(HiOrInActivity.class, new Intent().putExtra("type", "3"))
				.setup().get();
		ListView rows = (ListView) others.findViewById(R.id.id_lv_hi_or_in);
		// The list holds only the new card, shown by its name, not its own category.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Senior first aid", ((ItemListSend) rows.getAdapter().getItem(0)).getContent());
	}

	/** Creates the card on the server replacement, as an upload while online does. */
	static void uploadCard(String id) {
		RestClient upload = new RestClient(Static.URL_CREATECARD);
		upload.addParam("email", Static.EMAIL);
		upload.addParam("card_id", id);
		upload.execute(RestClient.RequestMethod.POST);
	}

	/**
	 * Opens the editor with this intent, taps Delete card, confirms with yes and waits for the
	 * editor to close.
	 */
	static void deleteCard(Intent edit) throws InterruptedException {
		WorkSafeActivity editor = Robolectric.buildActivity(WorkSafeActivity.class, edit).setup().get();
		tap(editor, "Delete card");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(editor::isFinishing);
	}

	@Test
	public void editUpdatesAndReschedulesAndDeleteRemovesTheCardAndItsReminders() throws Exception {
		// An account of its own, whose cards on the server replacement no other test shares.
		Static.EMAIL = "eli@example.com";
		String id = storeCard("Scaffolding", "6", null, "1", "0", "0");
		// Uploaded so the server has the card and the update below can reach it.
		uploadCard(id);
		// Its reminder as the editor's save sets it, for an expiry five months ahead.
		Ultil.scheduler(AppTestSupport.context(), 150 * 24L, "Scaffolding", Integer.parseInt(id));
		Intent edit = new Intent().putExtra("request", "edit").putExtra("idSelect", id).putExtra("isa4", "6");
		WorkSafeActivity editor = Robolectric.buildActivity(WorkSafeActivity.class, edit).setup().get();
		assertEquals(View.GONE, editor.findViewById(R.id.worksafe_rl1).getVisibility());
		((EditText) editor.findViewById(R.id.edt_Name)).setText("Scaffolding basic");
		Calendar day = Calendar.getInstance();
		// Twelve days ahead; the new reminder carries the new name.
		day.add(Calendar.DATE, 12);
		pickDate(editor.findViewById(R.id.edt_date), day);
		tap(editor, "Update");
		waitFor(editor::isFinishing);
		assertEquals("Scaffolding basic", cardColumn(id, DataSource.TABLE_CARD_NAME));
		// Edit flag 0 means the update reached the server, unlike the offline card below.
		assertEquals("0", cardColumn(id, DataSource.TABLE_CARD_EDIT));
		AlarmManager alarms = (AlarmManager) AppTestSupport.context().getSystemService(Context.ALARM_SERVICE);
		// The update replaces the earlier reminder instead of adding one, so one alarm is left.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		Intent reminder = ReminderTest.intentOf(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals("Scaffolding basic", reminder.getStringExtra("name"));
		assertEquals("2", reminder.getStringExtra("type"));
		// An edit does not create a card that the server lacks: it stays edited for the next sync.
		String offline = storeCard("Harness", "6", null, "0", "0", "0");
		WorkSafeActivity again = Robolectric.buildActivity(WorkSafeActivity.class,
				new Intent(edit).putExtra("idSelect", offline)).setup().get();
		tap(again, "Update");
		waitFor(again::isFinishing);
		assertEquals("fail edit !", ShadowToast.getTextOfLatestToast());
		assertEquals("1", cardColumn(offline, DataSource.TABLE_CARD_EDIT));

		// Deleting removes the row; once both cards are deleted no alarm is left, so Scaffolding's
		// reminder went with it.
		deleteCard(edit);
		assertNull(cardColumn(id, DataSource.TABLE_CARD_NAME));
		String sent = storeCard("Excavator", "1", null, "1", "0", "0");
		uploadCard(sent);
		deleteCard(new Intent(edit).putExtra("idSelect", sent).putExtra("isa4", "1"));
		assertNull(cardColumn(sent, DataSource.TABLE_CARD_NAME));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void sendBuildsTheCardPdfOfTheTickedCardsAndSharesIt() throws Exception {
		storeCard("Asbestos awareness", "6", null, "1", "0", "0");
		storeCard("Boom lift", "1", AppTestSupport.png(300, 180, Color.GREEN), "1", "0", "0");
		storeCard("Site pass", "2", null, "1", "0", "0");
		SendActivity send = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("acti", "home"))
				.setup().get();
		ListView rows = (ListView) send.findViewById(R.id.lv_send);
		// Three cards of different types give six rows, so the cards at 1, 3 and 5 each follow a
		// header row, the first being High Risk.
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("High Risk", rows.getAdapter().getItem(0));
		tap(send, "Send");
		// Send with nothing ticked is refused.
		assertEquals("No card select!", ShadowToast.getTextOfLatestToast());

		for (int position : new int[] { 1, 3, 5 }) {
			shadowOf(rows).performItemClick(position);
		}
		File pdf = new File(Ultil.path, Ultil.nameFileCard);
		tap(send, "Send");
		Intent[] chooser = new Intent[1];
		// Sharing goes through a chooser whose EXTRA_INTENT carries the file URI of the PDF.
		waitFor(() -> (chooser[0] = shadowOf(send).getNextStartedActivity()) != null);
		Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
		// Three cards, one of them two-sided, fill two pages.
		assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());

		// The file is deleted so that the check below proves Send from View selected writes it
		// again.
		pdf.delete();
		tap(send, "View selected");
		ViewSelectedActivity selected = Robolectric
				.buildActivity(ViewSelectedActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
		assertEquals(3, ((ListView) selected.findViewById(R.id.listview_Selected)).getAdapter().getCount());
		tap(selected, "Send");
		waitFor(() -> shadowOf(selected).getNextStartedActivity() != null);
		assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
	}

	@Test
	public void theCardPdfOfAMixHoldsEveryCardOnAPage() throws Exception {
		for (int i = 0; i < 8; i++) {
			// Cards 0 and 1 are type 6, cards 2 to 4 are type 1 with a back image, and cards 5 to
			// 7 are type 2.
			byte[] back = i >= 2 && i < 5 ? AppTestSupport.png(300, 180, Color.GREEN) : null;
			storeCard("Card " + i, i < 2 ? "6" : i < 5 ? "1" : "2", back, "1", "0", "0");
		}
		SendActivity send = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("acti", "home"))
				.setup().get();
		ListView rows = (ListView) send.findViewById(R.id.lv_send);
		// Ticks every card row and skips the header rows.
		for (int position = 0; position < rows.getAdapter().getCount(); position++) {
			if (rows.getAdapter().getItem(position) instanceof ItemListSend) {
				shadowOf(rows).performItemClick(position);
			}
		}
		tap(send, "Send");
		waitFor(() -> shadowOf(send).getNextStartedActivity() != null);
		PdfReader pdf = new PdfReader(new File(Ultil.path, Ultil.nameFileCard).getPath());
		List<Float> bottoms = new ArrayList<Float>();
		PdfReaderContentParser parser = new PdfReaderContentParser(pdf);
		for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
			parser.processContent(page, new RenderListener() {
				public void renderImage(ImageRenderInfo image) {
					// I32 of the image matrix is its vertical offset, the bottom edge of the image
					// on the page.
					bottoms.add(image.getImageCTM().get(Matrix.I32));
				}

				public void beginTextBlock() {
				}

				public void endTextBlock() {
				}

				public void renderText(TextRenderInfo text) {
				}
			});
		}
		// Eight fronts, three backs and one more image per page; no image may start below the
		// page's bottom at y 0.
		assertEquals(8 + 3 + pdf.getNumberOfPages(), bottoms.size());
		for (float bottom : bottoms) {
			assertTrue("an image at y " + bottom, bottom >= 0);
		}
	}

	@Test
	public void viewShowsTheTickedCardsImagesInAPagerAndEditOpensACard() throws Exception {
		storeCard("Asbestos awareness", "6", null, "1", "0", "0");
		String twoSided = storeCard("Boom lift", "1", AppTestSupport.png(300, 180, Color.GREEN), "1", "0", "0");
		SendActivity send = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("acti", "editview"))
				.setup().get();
		ListView rows = (ListView) send.findViewById(R.id.lv_send);
		// Rows 1 and 3 are the two cards, so both are ticked.
		shadowOf(rows).performItemClick(1);
		shadowOf(rows).performItemClick(3);
		tap(send, "View selected");
		Intent view = shadowOf(send).getNextStartedActivity();
		// The intent carries an a4 extra of 1 for this selection.
		assertEquals(1, view.getIntExtra("a4", 0));
		ViewCardActivity pages = Robolectric.buildActivity(ViewCardActivity.class, view).setup().get();
		HackyViewPager pager = findPager(pages.getWindow().getDecorView());
		// Three pages: the one-sided card's front plus both faces of the two-sided card.
		assertEquals(3, pager.getAdapter().getCount());
		// The dots sit beside the pager, one per page, with the first in blue for the page in
		// view.
		LinearLayout dots = (LinearLayout) ((ViewGroup) pager.getParent()).getChildAt(1);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.blue_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.white_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		// In edit mode rows show an arrow and a click opens the editor instead of ticking; Done
		// brings the ticks back.
		tap(send, "Edit");
		assertTrue(((ItemListSend) rows.getAdapter().getItem(1)).isVisibleArrow());
		shadowOf(rows).performItemClick(1);
		Intent edit = shadowOf(send).getNextStartedActivity();
		assertEquals(WorkSafeActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(twoSided, edit.getStringExtra("idSelect"));
		tap(send, "Done");
		assertTrue(((ItemListSend) rows.getAdapter().getItem(1)).isVisibleTick());
	}

	/**
	 * Depth-first search of the view tree; null when no pager is found.
	 */
	private static HackyViewPager findPager(View view) {
		if (view instanceof HackyViewPager) {
			return (HackyViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				HackyViewPager found = findPager(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void syncSendsTheCardsNotInStepAndAppliesTheAnswer() throws Exception {
		String unsent = storeCard("Unsent", "1", null, "0", "0", "0");
		String edited = storeCard("Edited", "1", null, "1", "1", "0");
		String deleted = storeCard("Deleted", "1", null, "1", "0", "1");
		// Opening the PIN screen starts the sync; the deleted card's row going away is awaited as
		// the sign that it has run.
		Robolectric.buildActivity(PasscodeActivity.class).setup();
		waitFor(() -> cardColumn(deleted, DataSource.TABLE_CARD_NAME) == null);
		// The unsent card is now marked sent and the edited one no longer marked edited.
		assertEquals("1", cardColumn(unsent, DataSource.TABLE_CARD_SEND));
		assertEquals("0", cardColumn(edited, DataSource.TABLE_CARD_EDIT));
	}
}
