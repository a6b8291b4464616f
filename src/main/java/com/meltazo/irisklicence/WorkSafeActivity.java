/*
 * Runs the screen for creating or editing one card, which holds a name, an expiry date text, a
 * category key and front and back images. The launch intent's "request" extra chooses the mode:
 * "edit" loads the row by id through DataSource, fills the views and shows the update button;
 * "new" starts from the "NA" category. Images come from CameraActivity or a gallery pick. Non-A4
 * images pass through an external crop activity, and its output file fills frontImage or backImage
 * according to posImage; A4 images fill only the front. Each click handler sets _image before
 * launching, so the result appears in the right view. Save inserts on an AsyncTask, then notifies
 * the server and bumps a preference counter; update writes on the UI thread; both schedule through
 * Ultil.scheduler once a date is picked.
 */
package com.meltazo.irisklicence;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.adapter.CropOptionAdapter;
import com.meltazo.irisklicence.common.OTTODropDownButton;
import com.meltazo.irisklicence.common.OTTODropDownItem;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.CardFunction;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.CropOption;
import com.meltazo.irisklicence.model.ItemNewCard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkSafeActivity extends SherlockActivity implements
		OTTODropDownButton.OTTODropDownListener {
	/**
	 * URI handed to the crop intent as its data: either a gallery pick's URI or a MediaStore row
	 * inserted for Static.CROP_CURRENT_PATH after a camera shot.
	 */
	private Uri mImageCaptureUri;
	DatePickerDialog dialog;

	TextView edtext;
	protected ImageView img1;
	protected ImageView img2;
	Bitmap selectedImage;
	DataSource datasource;
	Date dateexpiry;
	Button btn_save;
	Button btn_delete;
	/**
	 * Encoded image bytes stored with the card; checkInput requires frontImage, while backImage
	 * may stay null.
	 */
	private byte[] frontImage, backImage;
	LinearLayout liner;
	private String type = "";

	/**
	 * Whole hours from the moment the date dialog opened to the picked expiry; set in onClickSave
	 * or onClickUpdate and read later by InsertCardDB on its worker thread.
	 */
	long hours;
	Button btn_update;
	ItemNewCard itemCards;
	RelativeLayout rl1;

	EditText edt_name;
	OTTODropDownButton drop_category;
	EditText edt_catagory;
	int currentPos = 0;
	long idInsert = 0;
	ProgressDialog dialogProgress;
	/**
	 * Request codes for camera launches; TAKE_A4 replaces the other two whenever isA4certify is
	 * set.
	 */
	public static int TAKE_PHOTO_1 = 1, TAKE_PHOTO_2 = 2, TAKE_A4 = 3;
	protected ImageView _image;
	protected boolean _taken;

	protected static final String PHOTO_TAKEN = "photo_taken";
	/**
	 * Static, so it outlives this instance; this class only clears it, and the camera branches of
	 * onActivityResult act only while it is true.
	 */
	public static boolean hasBitmap = false;
	int subm = 0;
	int subd = 0;
	int suby = 0;
	/**
	 * Time the date dialog was opened, truncated to the minute; subtracted from dateexpiry to get
	 * hours.
	 */
	Date date;
	/**
	 * Becomes true in PickDate; nothing in this class sets it back to false, so the Cancel button
	 * clears the text but not this flag.
	 */
	boolean issetDate = false;
	/**
	 * Routes camera captures to TAKE_A4 and front gallery picks to PICK_PHOTO_CODE_a4, skipping
	 * the crop step.
	 */
	boolean isA4certify = false;
	/**
	 * Side a crop result fills: 1 for front, anything else for back.
	 */
	int posImage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(HomeActivity.THEME);
		setTitle("New Cards");
		Ultil.designActionbar(this);
		setContentView(R.layout.activity_work_safe);
		edtext = (TextView) findViewById(R.id.edt_date);
		edt_name = (EditText) findViewById(R.id.edt_Name);
		rl1 = (RelativeLayout) findViewById(R.id.worksafe_rl1);
		edt_catagory = (EditText) findViewById(R.id.edt_own_category);
		dialogProgress = new ProgressDialog(this);
		dialogProgress.setTitle("Saving...");
		datasource = new DataSource(this);
		img1 = (ImageView) findViewById(R.id.imv_1);
		img2 = (ImageView) findViewById(R.id.imv_2);
		btn_save = (Button) findViewById(R.id.bt_save);
		liner = (LinearLayout) findViewById(R.id.id_liner);
		btn_update = (Button) findViewById(R.id.bt_update);
		drop_category = (OTTODropDownButton) findViewById(R.id.drop_category);
		ArrayList<OTTODropDownItem> arrayItemCommunication = new ArrayList<OTTODropDownItem>();
		// Labels pair with keys by index, so "Other Card" carries key 3 and "VOC" key 8; key 7 is
		// never offered.
		String[] strCom = { "High Risk Licence", "Inductions", "White Card",
				"Competency", "A4 Certificates", "Other Card", "VOC" };
		int[] keys = { 1, 2, 4, 5, 6, 3, 8 };
		for (int i = 0; i < strCom.length; i++) {
			arrayItemCommunication.add(new OTTODropDownItem("" + keys[i],
					strCom[i]));
		}
		drop_category.setOttoDropDownListener(this);
		drop_category.setListItems(arrayItemCommunication, this);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		String request = intent.getStringExtra("request");
		// The "request" extra must be present, or equals throws; a value other than "edit" or
		// "new" leaves the buttons as the layout declares them.
		if (request.equals("edit")) {
			String selectId = getIntent().getStringExtra("idSelect");
			// This local shadows the field and holds the "isa4" extra, which setDataToGUI compares
			// with "6" to choose the A4 layout.
			String type = getIntent().getStringExtra("isa4");
			getItembyId(selectId);
			setDataToGUI(type);
			btn_update.setVisibility(View.VISIBLE);
			btn_save.setVisibility(View.GONE);
		} else if (request.equals("new")) {
			btn_delete = (Button) findViewById(R.id.bt_delete);
			btn_delete.setVisibility(View.GONE);
			liner.setVisibility(View.GONE);
			// "NA" is the sentinel that checkInput rejects until the user chooses a category.
			drop_category.setText("NA");
			drop_category.setCurrentValue("NA");
			drop_category.setCurrentKey("NA");
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Parses the id as an int, so a non-numeric id throws; only the first row is read, and with no
	 * rows itemCards keeps its previous value.
	 */
	private void getItembyId(String id1) {
		datasource.open();
		Cursor record = datasource
				.getItemTableCard(Integer.parseInt(id1));
		if (record.getCount() > 0) {
			if (record.moveToFirst()) {
				String name = null, date = null, type = null, isSent = null, id = null;
				byte[] front, back;
				name = record.getString(record
						.getColumnIndex(DataSource.TABLE_CARD_NAME));
				date = record.getString(record
						.getColumnIndex(DataSource.TABLE_CARD_EXPIRE));
				type = record.getString(record
						.getColumnIndex(DataSource.TABLE_CARD_TYPE));
				isSent = record.getString(record
						.getColumnIndex(DataSource.TABLE_CARD_SEND));
				id = record.getString(record
						.getColumnIndex(DataSource.TABLE_CARD_ID));
				front = record.getBlob(record
						.getColumnIndex(DataSource.TABLE_CARD_FRONT));
				back = record.getBlob(record
						.getColumnIndex(DataSource.TABLE_CARD_BACK));
				itemCards = new ItemNewCard(front, back, name, date, type,
						isSent, id);
			}
			record.close();
		}
		datasource.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The type argument decides the A4 layout, while the stored card type decides the category
	 * shown; frontImage must be non-null or decoding its length throws.
	 */
	private void setDataToGUI(String type) {
		frontImage = itemCards.getFrontImage();
		Bitmap b1 = BitmapFactory.decodeByteArray(frontImage, 0,
				frontImage.length);
		if (type.equals("6")) {
			img1.setScaleType(ImageView.ScaleType.CENTER);
			int w;
			w = 450;
			// A4 certificates are shown rotated by 90 degrees
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			b1 = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(),
					matrix, true);
			// Aspect ratio after rotation: a 1000x600 bitmap becomes 600x1000, tl is 0.6, and
			// getResizedBitmap receives (int)(450/0.6)=750 and 450.
			float tl = b1.getWidth() * 1.0f / b1.getHeight();
			Bitmap bm = Ultil.getResizedBitmap(b1, (int) (w / tl), w);
			img1.setImageBitmap(bm);
		} else {
			img1.setImageBitmap(b1);
		}

		// Only non-A4 cards decode a back image; A4 hides rl1 and sets isA4certify so that later
		// captures take the A4 path.
		if (!type.equals("6")) {
			backImage = itemCards.getBackImage();
			if (backImage != null) {
				Bitmap b2 = BitmapFactory.decodeByteArray(backImage, 0,
						backImage.length);
				img2.setImageBitmap(b2);
			}
		} else {
			isA4certify = true;
			rl1.setVisibility(View.GONE);
		}
		// Known numeric keys show their label. Any other stored value, including "3", becomes free
		// text under "Other Card" with key 3, so Integer.parseInt only ever sees a listed key.
		if (itemCards.getType().equals("6") || itemCards.getType().equals("2")
				|| itemCards.getType().equals("1")
				|| itemCards.getType().equals("4")
				|| itemCards.getType().equals("5")
				|| itemCards.getType().equals("8")) {
			String value = getType(Integer.parseInt(itemCards.getType()));
			drop_category.setCurrentValue(value);
			drop_category.setText(value);
			drop_category.setCurrentKey(itemCards.getType());
		} else {
			drop_category.setCurrentValue("Other Card");
			drop_category.setText("Other Card");
			drop_category.setCurrentKey("3");
			edt_catagory.setVisibility(View.VISIBLE);
			edt_catagory.setText(itemCards.getType());
		}

		edt_name.setText(itemCards.getName());
		edtext.setText(itemCards.getDate());
	}

	/**
	 * Returns "" for an unlisted key; case 7 has a label but no dropdown entry.
	 */
	private String getType(int key) {
		String str = "";
		switch (key) {
		case 1:
			str = "High Risk Licence";
			break;
		case 2:
			str = "Inductions";
			break;
		case 3:
			str = "Other Card";
			break;
		case 4:
			str = "White Card";
			break;
		case 5:
			str = "Competency";
			break;
		case 8:
			str = "VOC";
			break;
		case 6:
			str = "A4 Certificates";
			break;
		case 7:
			str = "Own Catagory";
			break;
		}
		return str;
	}

	/**
	 * Requires a chosen category, a name of at least one character and a front image; the date and
	 * back image are optional.
	 */
	public boolean checkInput() {
		return !drop_category.getValues().equals("NA")
				&& edt_name.getText().toString().length() >= 1
				&& frontImage != null;
	}

	/**
	 * Clears hasBitmap first so that only a fresh capture passes the check in onActivityResult; in
	 * A4 mode requestCode is ignored in favour of TAKE_A4.
	 */
	protected void startCameraActivity(int requestCode) {
		hasBitmap = false;
		if (isA4certify) {
			Intent i = new Intent(WorkSafeActivity.this, CameraActivity.class);
			i.putExtra("activity", "WorkSafe-a4");
			startActivityForResult(i, TAKE_A4);
		} else {
			Intent i = new Intent(WorkSafeActivity.this, CameraActivity.class);
			i.putExtra("activity", "WorkSafe");
			startActivityForResult(i, requestCode);
		}
	}

	/**
	 * Looks up the MediaStore DATA column for the URI and returns the first row's value;
	 * getColumnIndexOrThrow throws if the column is absent.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * If no activity handles the crop action, this returns and the picked image is dropped. One
	 * handler is launched directly; several are offered in a chooser. The crop result is always
	 * written to one fixed file, whose path goes into Static.CROP_CURRENT_PATH for the
	 * CROP_PICTURE branch to read.
	 */
	private void doCrop(final int request) {
		final int requestCode = request;
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		// Handlers are queried with only the MIME type set, before the data URI is attached.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);

		int size = list.size();
		if (size == 0) {
			return;
		} else {
			intent.setData(mImageCaptureUri);
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("max-width", 1000);
			intent.putExtra("max-height", 1000);

			try {
				File dir = new File(Ultil.path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File f = new File(dir, "isrisk.png");
				Static.CROP_CURRENT_PATH = f.getAbsolutePath();
				intent.putExtra("output", Uri.fromFile(f));
				intent.putExtra("output", Uri.fromFile(f));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// No bitmap is returned in the intent; the CROP_PICTURE branch decodes the output file
			// instead.
			intent.putExtra("return-data", false);

			// A single handler is launched explicitly by component, with no chooser.
			if (size == 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));

				startActivityForResult(i, requestCode);
			} else {
				// Each option gets its own copy of the intent pinned to one component, so the
				// extras set above go to every handler.
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();

					co.title = getPackageManager().getApplicationLabel(
							res.activityInfo.applicationInfo);
					co.icon = getPackageManager().getApplicationIcon(
							res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);

					co.appIntent
							.setComponent(new ComponentName(
									res.activityInfo.packageName,
									res.activityInfo.name));

					cropOptions.add(co);
				}

				CropOptionAdapter adapter = new CropOptionAdapter(this,
						R.layout.cropoption_item, cropOptions);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						WorkSafeActivity.this);
				builder.setTitle("Crop Photo");
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								startActivityForResult(
										cropOptions.get(item).appIntent,
										requestCode);
							}
						});

				// Cancelling the chooser deletes the row mImageCaptureUri points to, which after a
				// camera shot is the inserted entry and after a gallery pick is the picked item,
				// and then clears the field.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {

						if (mImageCaptureUri != null) {
							getContentResolver().delete(mImageCaptureUri, null,
									null);
							mImageCaptureUri = null;
						}
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Used only by the PICK_PHOTO_CODE_a4 decode. A sample size of 4 reads a quarter of the
		// width and height, a sixteenth of the pixels.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		// Request codes: TAKE_PHOTO_1, TAKE_PHOTO_2 and TAKE_A4 come from the camera;
		// PICK_PHOTO_CODE_1 and PICK_PHOTO_CODE_2 are gallery picks for the front and back, both sent
		// to crop; PICK_PHOTO_CODE_a4 is an A4 gallery pick, which is not cropped; CROP_PICTURE is
		// the crop result. posImage records which side a crop result fills.
		if (requestCode == TAKE_PHOTO_1 && hasBitmap) {
			posImage = 1;
			// Registers the camera file at CROP_CURRENT_PATH in MediaStore to obtain a content URI
			// for the crop intent; doCrop then repoints CROP_CURRENT_PATH at the crop output file.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, Static.CROP_CURRENT_PATH);
			mImageCaptureUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			doCrop(Static.CROP_PICTURE);
		} else if (requestCode == TAKE_PHOTO_2 && hasBitmap) {
			posImage = 2;
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, Static.CROP_CURRENT_PATH);
			mImageCaptureUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			doCrop(Static.CROP_PICTURE);
		} else if (requestCode == TAKE_A4 && hasBitmap) {

			// A4 captures are registered the same way but decoded directly without cropping.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, Static.CROP_CURRENT_PATH);
			mImageCaptureUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			getImageA4();

		}
		// result for image chosen from gallery
		else if (requestCode == Static.PICK_PHOTO_CODE_1) {
			if (data != null) {
				mImageCaptureUri = data.getData();
				posImage = 1;
				doCrop(Static.CROP_PICTURE);
			}
		} else if (requestCode == Static.PICK_PHOTO_CODE_2) {
			if (data != null) {
				mImageCaptureUri = data.getData();
				posImage = 2;
				doCrop(Static.CROP_PICTURE);
			}
		} else if (requestCode == Static.PICK_PHOTO_CODE_a4) {
			if (data != null) {
				mImageCaptureUri = data.getData();
				posImage = 1;
				// Try-with-resources closes the stream even when decoding fails.
				try (InputStream in = getContentResolver()
						.openInputStream(data.getData())) {
					selectedImage = BitmapFactory.decodeStream(in, null,
							options);
					if (selectedImage != null) {
						int w = _image.getWidth();
						// Ratio of the subsampled bitmap: an 800x600 result gives tl 1.333, and
						// with a 600-pixel-wide view the resize receives (int)(600/1.333)=450 and
						// 600.
						float tl = selectedImage.getWidth() * 1.0f
								/ selectedImage.getHeight();
						Bitmap bm = Ultil.getResizedBitmap(selectedImage,
								(int) (w / tl), w);
						_image.setImageBitmap(bm);
						// Stores the subsampled bitmap, not the resized one shown.
						frontImage = Ultil.getBitmapAsByteArray(selectedImage);
					}
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		} else if (requestCode == Static.CROP_PICTURE) {
			if (data != null) {
				// Decodes the crop output file rather than anything in data; data only has to be
				// non-null.
				selectedImage = BitmapFactory.decodeFile(Static.CROP_CURRENT_PATH);
				if (selectedImage != null) {
					_image.setImageBitmap(selectedImage);
					if (posImage == 1) {
						frontImage = Ultil.getBitmapAsByteArray(selectedImage);
					} else {
						backImage = Ultil.getBitmapAsByteArray(selectedImage);
					}
				}

			}
		}

	}

	/**
	 * Decodes the captured file at full resolution with no sample size, unlike the gallery A4
	 * path, then resizes it to the view width for display and stores the unresized bitmap as the
	 * front image.
	 */
	private void getImageA4() {
		selectedImage = BitmapFactory.decodeFile(Static.CROP_CURRENT_PATH);
		if (selectedImage != null) {
			int w = _image.getWidth();
			float tl = selectedImage.getWidth() * 1.0f
					/ selectedImage.getHeight();
			Bitmap bm = Ultil.getResizedBitmap(selectedImage, (int) (w / tl), w);
			_image.setImageBitmap(bm);
			frontImage = Ultil.getBitmapAsByteArray(selectedImage);
		}

	}

	@Override
	public void finish() {
		// Clears the static flag so that a later instance doesn't take a stale true value for a
		// new capture.
		hasBitmap = false;
		super.finish();
	}

	@Override
	public void onItemClicked(OTTODropDownButton ottoDropDownButton,
			String key, String values) {
		// Matches on the label text, not the key; "Other Card" reveals the free-text field that
		// save and update then use as the category.
		if (values.equals("A4 Certificates")) {
			rl1.setVisibility(View.GONE);
			isA4certify = true;
		} else {
			rl1.setVisibility(View.VISIBLE);
			isA4certify = false;
		}
		if (values.equals("Other Card")) {
			edt_catagory.setVisibility(View.VISIBLE);
		} else {
			edt_catagory.setVisibility(View.GONE);
		}

	}

	/**
	 * Only OK deletes; Cancel just dismisses the dialog.
	 */
	public void onClickDelete(View v) {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Delete card!");
		myAlertDialog.setMessage("Do you want to delete ?");
		myAlertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						deleteCard();

					}
				});
		myAlertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		myAlertDialog.show();
	}

	private void deleteCard() {
		// A card already sent ("1") is deleted through CardFunction and this activity does not
		// finish here; an unsent card is removed from the local table and the screen closes.
		// Either way the schedule for its id is cancelled, which needs a numeric id.
		if (itemCards.isSent().equals("1")) {
			CardFunction.deleteCardToServer(this, itemCards.getId());
		} else {
			datasource.open();
			datasource
					.deleteTableCardById(Long.parseLong(itemCards.getId()));
			datasource.close();
			finish();
		}
		Ultil.cancleAllScheduler(this, Integer.parseInt(itemCards.getId()));
	}

	public void ClickTakePhoto1(View v) {
		// Sets the target view before launching, because onActivityResult draws into _image.
		_image = (ImageView) findViewById(R.id.imv_1);
		startCameraActivity(TAKE_PHOTO_1);
	}

	public void ClickTakePhoto2(View v) {

		_image = (ImageView) findViewById(R.id.imv_2);

		startCameraActivity(TAKE_PHOTO_2);
	}

	public void onClickGallery1(View v) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		_image = (ImageView) findViewById(R.id.imv_1);
		// In A4 mode the front pick uses the A4 request code, which skips cropping.
		if (isA4certify) {
			startActivityForResult(photoPickerIntent, Static.PICK_PHOTO_CODE_a4);
		} else
			startActivityForResult(photoPickerIntent, Static.PICK_PHOTO_CODE_1);
	}

	public void onClickGallery2(View v) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		_image = (ImageView) findViewById(R.id.imv_2);
		startActivityForResult(photoPickerIntent, Static.PICK_PHOTO_CODE_2);
	}

	public void onClickDelete2(View v) {
		_image = (ImageView) findViewById(R.id.imv_2);
		backImage = null;
		_image.setImageBitmap(null);
	}

	/**
	 * Clearing the front makes checkInput fail until a new front image is set.
	 */
	public void onClickDelete1(View v) {
		_image = (ImageView) findViewById(R.id.imv_1);
		frontImage = null;
		_image.setImageBitmap(null);
	}

	public void onClickSetDate(View v) {
		Date date1 = new Date();
		// The deprecated Date fields count years from 1900, hence the +1900 for the picker;
		// seconds are dropped.
		date = new Date(date1.getYear(), date1.getMonth(), date1.getDate(),
				date1.getHours(), date1.getMinutes());
		dialog = new DatePickerDialog(v.getContext(), new PickDate(),
				date1.getYear() + 1900, date1.getMonth(), date1.getDate());
		dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
				WorkSafeActivity.this.getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DatePickerDialog.BUTTON_NEGATIVE) {
							dialog.dismiss();
							// Cancel empties the date text shown.
							edtext.setText("");
						}
					}
				});
		dialog.show();

	}

	private class PickDate implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			issetDate = true;
			view.updateDate(year, monthOfYear, dayOfMonth);
			// monthOfYear is zero-based, so 0 is shown as month 1; the text reads month/day/year.
			edtext.setText(new StringBuilder().append(monthOfYear + 1)
					.append("/").append(dayOfMonth).append("/").append(year)
					.toString());
			dialog.hide();
			// Reuses the hour and minute of date, so the difference is a whole number of days: an
			// expiry three days ahead gives 72 hours.
			dateexpiry = new Date(year - 1900, monthOfYear, dayOfMonth,
					date.getHours(), date.getMinutes());
		}
	}

	public void onClickSave(View v) {
		if (checkInput()) {
			// Opened here and closed in onPostExecute, or before the early return for a past date.
			datasource.open();
			String name;
			String date;
			String category;

			name = edt_name.getText().toString();
			date = edtext.getText().toString();
			// "Other Card" stores the typed text as its category; every other choice stores the
			// dropdown key string.
			if (drop_category.getValues().equals("Other Card")) {
				category = edt_catagory.getText().toString();
			} else {
				category = drop_category.getCurrentKey();
			}
			itemCards = new ItemNewCard(frontImage, backImage, name, date,
					category, "0");
			itemCards.setIsDelete("0");
			itemCards.setIsEdit("0");
			if (issetDate) {
				// Picking today gives 0 hours, which is allowed; any earlier day goes negative and
				// is rejected.
				hours = (dateexpiry.getTime() - this.date.getTime()) / (1000 * 60 * 60);

				if (hours < 0) {
					Ultil.MessageBox(getApplicationContext(),
							"Expiry Date must be more Current Date");
					datasource.close();
					return;
				}
			}
			// The insert and scheduling run off the UI thread, while the progress dialog covers
			// the wait.
			new InsertCardDB().execute();

		} else {
			Ultil.MessageBox(this, "You must type all field!");
		}
	}

	// Async task to save card to local DB
	private class InsertCardDB extends AsyncTask<Void, Void, Long> {

		@Override
		protected Long doInBackground(Void... params) {
			// The new row id also keys the scheduled reminder, cast to int.
			long id = datasource.insert_Table_card(itemCards);
			if (issetDate) {
				Ultil.scheduler(WorkSafeActivity.this, hours,
						itemCards.getName(), (int) id);
			}
			return id;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(Long id) {
			// Closes the database opened in onClickSave, then sends the create to the server with
			// the id as a string.
			dialogProgress.dismiss();
			datasource.close();
			idInsert = id;
			CardFunction.createCardToServer(WorkSafeActivity.this, id + "",
					itemCards.getName(), itemCards.getDate(),
					itemCards.getType());
			increateNum();
		}

		@Override
		protected void onPreExecute() {
			dialogProgress.show();
		}

	}

	/**
	 * Counts new cards only while the purchase flag is false, starting from 0; commit writes
	 * synchronously.
	 */
	private void increateNum() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isPurchase = sharedPrefs.getBoolean(
				Ultil.IS_PURCHASE, false);
		if (!isPurchase) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			int addNewNum = sharedPrefs.getInt(Ultil.ADD_NEW_NUM, 0);
			editor.putInt(Ultil.ADD_NEW_NUM, ++addNewNum);
			editor.commit();
		}
	}

	public void onClickUpdate(View v) {
		if (checkInput()) {
			datasource.open();
			String name;
			String date;
			String category;

			name = edt_name.getText().toString();
			date = edtext.getText().toString();
			if (drop_category.getValues().equals("Other Card")) {
				category = edt_catagory.getText().toString();
			} else {

				category = drop_category.getCurrentKey();
			}
			// Keeps the previous id so the update targets the same row, and resets the sent flag
			// to "0".
			itemCards = new ItemNewCard(frontImage, backImage, name, date,
					category, "0", itemCards.getId());
			// The row and the server edit are written before the date check, so a past date only
			// stops the scheduling.
			datasource.updateCard(itemCards);
			CardFunction.editCardToServer(this, itemCards.getId(), name, date,
					category);
			if (issetDate) {
				hours = (dateexpiry.getTime() - this.date.getTime()) / (1000 * 60 * 60);

				if (hours < 0) {
					Ultil.MessageBox(getApplicationContext(),
							"Expiry Date must be more Current Date");
					datasource.close();
					return;
				} else {
					Ultil.scheduler(this, hours, itemCards.getName(),
							Integer.parseInt(itemCards.getId()));
				}
			}
			datasource.close();
		} else {
			Ultil.MessageBox(this, "You must type all field!");
		}

	}
}
