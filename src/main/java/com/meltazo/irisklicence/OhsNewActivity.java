/*
 * Runs an OHS pre-start inspection form spread over six pager screens of NA/Yes/No dropdowns, text
 * fields and notes, and saves it through DataSource either as a new record or over an existing one
 * passed in for editing. getData snapshots every widget into an OHSNewInspection under
 * position-based keys, and edit mode writes stored rows back into the widgets through those same
 * keys. When the location dropdown reads Yes, a background task geocodes the device position and
 * fetches up to ten nearby hospitals and a static map, and the save runs after it. Save-and-send
 * then writes an inspection PDF and an optional licence-card PDF with iText and shares both.
 */
package com.meltazo.irisklicence;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.common.GPSTracker;
import com.meltazo.irisklicence.common.JSONParser;
import com.meltazo.irisklicence.common.OTTODropDownButton;
import com.meltazo.irisklicence.common.OTTODropDownItem;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.helper.HorizontalPager;
import com.meltazo.irisklicence.model.EventEndPage;
import com.meltazo.irisklicence.model.ItemLocation;
import com.meltazo.irisklicence.model.ItemNewCard;
import com.meltazo.irisklicence.model.ItemSeriableLocation;
import com.meltazo.irisklicence.model.OHSNewInspection;
import com.meltazo.irisklicence.model.Table_Ohs;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OhsNewActivity extends SherlockActivity implements OTTODropDownButton.OTTODropDownListener {

	/**
	 * Snapshot built by getData. Each item pairs a key with its value, label, widget and optional
	 * image bytes, and edit mode finds widgets again with getObject(key).
	 */
	private OHSNewInspection result;
	/**
	 * Next key handed out by getData. It is reset to 0 on each call, so a widget gets the same key
	 * every time, and that lets stored rows find their widgets again.
	 */
	private int keyob = 0;
	private HorizontalPager mPager;

	private DataSource datasource;
	/**
	 * Maps each dropdown's view id, boxed as an Integer, to its OTTODropDownButton; createDropDow
	 * fills it for ids[0..31].
	 */
	private Hashtable drops;
	/**
	 * View ids of the 32 dropdowns in the same order as names_drop, so ids[i] is labelled
	 * names_drop[i]; only slots 0–31 of the 40 are set.
	 */
	private int[] ids;
	private String[] names_drop;
	/**
	 * Labels for the 13 text fields, matched by index to idtexts.
	 */
	private String[] names_edt;
	/**
	 * View ids of the text fields in the order getData and createPage1 read them; entry i is
	 * labelled names_edt[i].
	 */
	private ArrayList<Integer> idtexts;
	/**
	 * Scratch reference reused while each dropdown is set up in createDropDow.
	 */
	private OTTODropDownButton dropdown_people_valid;
	private OTTODropDownButton droplocation;
	private OTTODropDownButton dropAttch;
	private OTTODropDownButton btn_take;
	private OTTODropDownButton btn_permit;
	private EditText edtext_date;
	private EditText edtext_name;

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView img6;
	BaseColor color = new BaseColor(0xFFFFFFFF);
	protected final static String PHOTO_TAKEN = "photo_taken";
	protected boolean _taken;
	/**
	 * Set by onClickSave and cleared by onClickSaveSend and callShare. While it is true,
	 * AsynSaveandSend stops after saving and does not go on to build and share PDFs.
	 */
	protected boolean isSave = false;

	/**
	 * Address text from the geocoder, or the stored value in edit mode. getData saves it under
	 * Static.KEY_GPS and createPage2 prints it.
	 */
	private String gps_add = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(HomeActivity.THEME);
		setTitle("New");
		Ultil.designActionbar(this);
		setContentView(R.layout.activity_ohs_new);
		// "edit" loads an existing record below, while "new" starts blank and may be saved only
		// once (see saved).
		type = getIntent().getStringExtra("acti");
		datasource = new DataSource(this);
		
		// init must run first because it builds drops and ids, which getData reads. getData then
		// registers every widget in result under its key, and the edit branch needs those keys for
		// getObject.
		init();
		getData();
		
		// dropAttch must be bound before the edit loader compares widgets against it.
		dropAttch = (OTTODropDownButton) findViewById(R.id.drop_ohs6_attach);
		droplocation = (OTTODropDownButton) findViewById(R.id.drop_ohs6_location);
		if (type.equals("edit")) {
			// Records each stored key's row id so update_Table_Ohs_Inspection overwrites the same
			// rows later.
			keytoid = new Hashtable<String, String>();
			ohsItem = (Table_Ohs) getIntent().getSerializableExtra("item");
			datasource.open();
			Cursor record = datasource
					.getItemTableOhsInspection(ohsItem.getId() + "");
			if (record.getCount() > 0) {
				if (record.moveToFirst()) {
					do {
						String id = record.getString(record
								.getColumnIndex(datasource.TABLE_OHS_IN_ID));
						String value = record.getString(record
								.getColumnIndex(datasource.TABLE_OHS_IN_VALUE));
						String key = record.getString(record
								.getColumnIndex(datasource.TABLE_OHS_IN_KEY));
						String typeitem = record
								.getString(record
										.getColumnIndex(datasource.TABLE_OHS_IN_TYPE));
						byte[] image = record
								.getBlob(record
										.getColumnIndex(datasource.TABLE_OHS_IN_ID_IMAGE));
						keytoid.put(key, id);
						
						Ultil.LogMessage(value+" "+key);

						//Location
						
						if(key.equals("160") && value.equals("Yes")){
							// A stored key 160 reading Yes sets isWriteLocation. onClickSave and
							// onClickSaveSend then go straight to saving without calling
							// getHospital again, and callShare clears the flag.
							isWriteLocation = true;
						}
						// The type codes match those used in getData: 3 is a dropdown (possibly
						// with an image blob), 1 and 2 are text fields and notes, 6 is GPS data, whose
						// key 150 holds the address.
						if (typeitem.equals("3")) {
							OTTODropDownButton drop = (OTTODropDownButton) result
									.getObject(Integer.parseInt(key));
							// The location and take-photo dropdowns also carry image blobs. The
							// map bitmap is rebuilt from its bytes and the photo bytes are kept
							// raw, so getData and the PDF reuse them.
							if(drop.equals(droplocation)){
								if(image != null)
									bitmap_location = Ultil.getBitmapFromArray(image);
								else
									bitmap_location = null;
							}else if(drop.equals(btn_take)){
								dataTake = image;
							}
							

							if (drop.equals(dropAttch)) {
								// An attach value that starts with '@' is a list of selected card
								// ids such as "@12@7@". The dropdown then shows Yes, and the list
								// is kept for getData and for loading the cards after a save.
								if (value.length() > 0 && value.charAt(0) == '@') {
									drop.setText("Yes");
									drop.setCurrentValue("Yes");
									array_id_selected = value;
								}else{
									drop.setText(value);
									drop.setCurrentValue(value);
								}
							} else {
								drop.setText(value);
								drop.setCurrentValue(value);
							}

						} else if (typeitem.equals("1") || typeitem.equals("2")) {
							EditText edt = (EditText) result
									.getObject(Integer.parseInt(key));
							edt.setText(value);
						} else if (key.equals("150")) {
							gps_add = value;
						}
					} while (record.moveToNext());
				}
			}
			// The cursor is closed before the data source, which stays closed until a save reopens
			// it.
			record.close();

			datasource.close();
		}

		img1 = (ImageView) findViewById(R.id.img_dot_1);
		img2 = (ImageView) findViewById(R.id.img_dot_2);
		img3 = (ImageView) findViewById(R.id.img_dot_3);
		img4 = (ImageView) findViewById(R.id.img_dot_4);
		img5 = (ImageView) findViewById(R.id.img_dot_5);
		img6 = (ImageView) findViewById(R.id.img_dot_6);
		// Default dialog that AsynSaveandSend shows when no location handler has replaced it with
		// ProgressDialog.show.
		progress = new ProgressDialog(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Shows nearby hospitals for the current GPS fix. Without a network connection it only shows a
	 * toast, and without an enabled location provider it only shows the settings prompt.
	 */
	public void onclickLocation(View v){
		//Check connect internet
				if(Ultil.isConnectingToInternet(this)){
					GPSTracker gps = new GPSTracker(this);
					
					// check if GPS enabled		
			        if(gps.canGetLocation()){
			        	// The dialog stays up until createLocation's onPostExecute dismisses it.
			        	progress = ProgressDialog.show(this, "Load data!", "Loading...", true);
			            double latitude = gps.getLatitude();
			            double longitude = gps.getLongitude();
			            
			            lat = String.valueOf(latitude);
			        	lng = String.valueOf(longitude);

			            new createLocation().execute();
			        }else{
			        	// can't get location
			    		// GPS or Network is not enabled
			    		// Ask user to enable GPS/network in settings
			            gps.showSettingsAlert();
			        }
				}else{		
					Toast.makeText(this, "Not Connect Internet!", Toast.LENGTH_LONG).show();
				}
	}
	/**
	 * Runs getHospital off the UI thread, because it does geocoding and network reads. It then
	 * opens LocationActivity with the hospital list and the fix that was searched around.
	 */
	public class createLocation extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			getHospital();
			return null;
		}
		 @Override
	        public void onPostExecute(Void arg) { 
			 Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
			 intent.putExtra("location", itemLocations);
			 intent.putExtra("lat", lat);
			 intent.putExtra("lng", lng);
			 progress.dismiss();
			 startActivity(intent);
		 }
		
	}
	/**
	 * Looks up the address of the current position and the nearest hospitals,
	 * and loads a static map with markers for them.
	 */
	
	private void getHospital(){
        // lat and lng must already hold the current fix as decimal strings; each caller sets them
        // from GPSTracker just before starting the task.
        final double MY_LATITUDE = Double.parseDouble(lat);
        final double MY_LONGTITUDE = Double.parseDouble(lng);
        
        /** 
         * get the address from the latitude and longitude
        */
        
    	Geocoder geocoder = new Geocoder(this, Locale.getDefault());
    	try {
    		List<Address> addresses = geocoder.getFromLocation(MY_LATITUDE, MY_LONGTITUDE, 1);
    		if (addresses != null) {
    			// Only the first match is used. An empty list makes get(0) throw, the catch below
    			// absorbs it, and gps_add keeps its earlier value.
    			Address returnedAddress = addresses.get(0);
    			StringBuilder strReturnedAddress = new StringBuilder("");

    			// Joins every address line with " - " and keeps a trailing separator, so lines "A"
    			// and "B" give "A - B - ".
    			for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
    				strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" - ");
    			}
    			gps_add = strReturnedAddress.toString();
    		} else{
    			 gps_add = "No Address returned!";
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
		// Places nearby search for hospitals within a radius of 20000 around the lat and lng
		// fields, built from the current fix.
		url_map = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
				+ "location="+lat+","+lng+"&radius=20000&types="+"hospital"+"&rankBy=distance"
				+"&sensor=false&key=YOUR_API_KEY";
		
		JSONParser jParser = new JSONParser();
		// A fresh list on each call, so results from an earlier lookup never carry over. It stays
		// empty when the request returns no JSON.
		itemLocations = new ItemSeriableLocation();
        // getting JSON string from URL
        JSONObject json = jParser.getJSONFromUrl(url_map);
        
        try {
            if (json != null) {
            	results = json.getJSONArray(TAG_RESULTS);
            	int len;
            	// At most ten hospitals are kept: 14 results give len 10, and 3 results give 3.
            	if(results.length()>10){
            		len = 10;
            	}else
            		len = results.length();
            	
            	// Markers are rebuilt from scratch on each lookup: one blue M for the device, then
            	// one red H per hospital.
            	str_marker = "";
            	addmarker(lat, lng, "blue", "M");
            	for(int i = 0; i < len; i++){
            		JSONObject c = results.getJSONObject(i);

                    // Storing each json item in variable
                    String name = c.getString(TAG_NAME);
                    String address = c.getString(TAG_VICINITY);
                    JSONObject location = c.getJSONObject(TAG_GEOMETRY)
                            .getJSONObject("location");

                    // These locals shadow the lat and lng fields only inside the loop body. The
                    // map URL below is outside the loop, so it is centred on the fields, that is,
                    // on the device position.
                    String lat = location.getString(TAG_LAT);
                    String lng = location.getString(TAG_LNG);
                    
                    addmarker(lat, lng, "red", "H");
                    itemLocations.add(new ItemLocation(name, address, lat, lng));
            	}
            	
            	// Static map URL at zoom 12 and 500x300 that carries every marker appended above.
            	url_image = "http://maps.googleapis.com/maps/api/staticmap?"
            			+ "center="+lat+","+lng+"&zoom=12&size=500x300"+str_marker+"&sensor=false";
            	
            	
            	 try {
                     // On any failure bitmap_location keeps whatever it held before. If that was
                     // null, getData and createPage2 leave the map out.
                     bitmap_location = BitmapFactory.decodeStream(new URL(Ultil.toServer(url_image)).openStream());
                 } catch(Exception e) {
                     Log.e("Error", e.getMessage());
                     e.printStackTrace();
                 }
            	
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	
	private void init() {
		edtext_date = (EditText) findViewById(R.id.ed_ohs6_day);
		edtext_name = (EditText) findViewById(R.id.ed_ohs6_name);

		datasource = new DataSource(this);
		// The listener keeps the six page dots in step with the visible screen.
		mPager = (HorizontalPager) findViewById(R.id.horizontal_pager);
		mPager.setOnScreenSwitchListener(onScreenSwitchListener);
		createDropDow();
		// dialogWait is the dialog AsynPdf shows while it builds the PDFs.
		dialogWait = new ProgressDialog(this);
		dialogWait.setTitle("Loading....!");
	}

	public void onClickTakePT(View v) {
	}

	/**
	 * The request code comes back in onActivityResult and decides whether the image goes into
	 * dataTake or dataPermit.
	 */
	protected void startCameraActivity(int requestCode) {
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("activity", "OhsNew");
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs a non-null result that carries the expected extra. A cancelled camera
		// or chooser leaves the earlier bytes or selection in place.
		if (data != null && requestCode == WorkSafeActivity.TAKE_PHOTO_1) {
			if (data.hasExtra("img")) {
				dataTake = data.getByteArrayExtra("img");
			}

		} else if (data != null
				&& requestCode == WorkSafeActivity.TAKE_PHOTO_2) {
			if (data.hasExtra("img")) {
				dataPermit = data.getByteArrayExtra("img");
			}
		} else if (data != null && requestCode == 5) {
			if (data.hasExtra("itemsSelected")) {
				// The returned selection replaces any earlier one. getData reads it, and
				// AsynSaveandSend uses it to load the cards.
				array_id_selected = data.getStringExtra("itemsSelected");
				Ultil.MessageBox(getApplicationContext(),
						array_id_selected);
			}
		}
	}

	/**
	 * Sets up all 32 dropdowns. Each gets this activity as its listener and a starting value of
	 * NA. All except the communication dropdown at index 5 share the NA/Yes/No list, and index 5
	 * gets its own list below.
	 */
	public void createDropDow() {
		// labels of the drop-down fields
		names_drop = new String[] {

		getResources().getString(R.string.str_people_valid),
				getResources().getString(R.string.str_people_received),
				getResources().getString(R.string.str_people_Employ),
				getResources().getString(R.string.str_people_PPE),
				getResources().getString(R.string.str_people_Hazar),
				getResources().getString(R.string.str_people_communi),
				getResources().getString(R.string.str_plant_Prestart),
				getResources().getString(R.string.str_plant_Workers),
				getResources().getString(R.string.str_plant_TrafficRequired),
				getResources().getString(R.string.str_plant_traffic_approved),
				getResources().getString(R.string.str_plant_Equipment),
				getResources().getString(R.string.str_plant_workerscompetent),
				getResources().getString(R.string.str_plant_Spotter),
				getResources().getString(R.string.str_plant_Plant),
				getResources()
						.getString(R.string.str_process_Releveant_risk),
				getResources().getString(R.string.str_process_MSDS),
				getResources().getString(R.string.str_process_Electrical),
				getResources().getString(R.string.str_process_Housekeep),
				getResources().getString(R.string.str_process_slip),
				getResources().getString(R.string.str_process_Excava),
				getResources().getString(R.string.str_process_permits),
				getResources().getString(R.string.str_process_relevant),
				getResources().getString(R.string.str_process_underground),
				getResources().getString(R.string.str_process_manual),
				getResources().getString(R.string.str_emergency_fireExtingu),
				getResources()
						.getString(R.string.str_emergency_FirstAidEqui),
				getResources().getString(R.string.str_emergency_Awareofsite),
				getResources().getString(R.string.str_emergency_Enviromental),
				"Use current location", "Take Photo (s)", "Permit photo",
				"Attach licence",
				getResources().getString(R.string.str_emergency_Hospital)

		};
		// labels of the text fields
		names_edt = new String[] { "Date", "Time", "Client", "Site Contact",
				"Contractor", "Suppervisor", "Number Employees",
				"TaskDescription", "Employee Iniials",
				getResources().getString(R.string.str_process_Risk),
				getResources().getString(R.string.str_emergency_FirstAid),
				"Name", "Date"

		};
		// Capacity 40 is headroom; only 32 entries are stored.
		drops = new Hashtable(40);
		ids = new int[40];

		ids[0] = R.id.drop_ohs2_valid;
		ids[1] = R.id.drop_ohs2_received;
		ids[2] = R.id.drop_ohs2_Employees;
		ids[3] = R.id.drop_ohs2_ppe;
		ids[4] = R.id.drop_ohs2_hazard;
		ids[5] = R.id.drop_ohs2_Communication;

		ids[6] = R.id.drop_ohs3_prestart;
		ids[7] = R.id.drop_ohs3_worked;
		ids[8] = R.id.drop_ohs3_traffic;
		ids[9] = R.id.drop_ohs3_trafficapproved;
		ids[10] = R.id.drop_ohs3_equipment;
		ids[11] = R.id.drop_ohs3_workerscompetent;
		ids[12] = R.id.drop_ohs3_spotters;
		ids[13] = R.id.drop_ohs3_plant;

		ids[14] = R.id.drop_ohs4_relevant_risk;
		ids[15] = R.id.drop_ohs4_MSDS;
		ids[16] = R.id.drop_ohs4_electrical;
		ids[17] = R.id.drop_ohs4_housekeeping;
		ids[18] = R.id.drop_ohs4_slip_trip;
		ids[19] = R.id.drop_ohs4_excavation;
		ids[20] = R.id.drop_ohs4_permits_required;
		ids[21] = R.id.drop_ohs4_relevant_permit;
		ids[22] = R.id.drop_ohs4_underground;
		ids[23] = R.id.drop_ohs4_manual_handing;

		// Emergency Management
		ids[24] = R.id.drop_ohs5_fire;
		ids[25] = R.id.drop_ohs5_first_equip;
		ids[26] = R.id.drop_ohs5_aware;
		ids[27] = R.id.drop_ohs5_environmental;

		ids[28] = R.id.drop_ohs6_location;
		ids[29] = R.id.drop_ohs6_takept;
		ids[30] = R.id.drop_ohs6_permitpt;
		ids[31] = R.id.drop_ohs6_attach;
		// btn_take and btn_permit are kept so that onItemClicked and the edit loader can recognise
		// these two dropdowns by identity.
		btn_take = (OTTODropDownButton) findViewById(ids[29]);
		btn_permit = (OTTODropDownButton) findViewById(ids[30]);
		// 32 matches the filled slots ids[0..31]; a higher bound would look up unset ids of 0.
		for (int i = 0; i < 32; i++) {
			drops.put(ids[i], (OTTODropDownButton) findViewById(ids[i]));
		}
		// One list instance is shared by every NA/Yes/No dropdown. All three items carry the key
		// "1", so only the shown text tells them apart.
		ArrayList<OTTODropDownItem> arrayItem = new ArrayList<OTTODropDownItem>();
		arrayItem.add(new OTTODropDownItem("1", "NA"));
		arrayItem.add(new OTTODropDownItem("1", "Yes"));
		arrayItem.add(new OTTODropDownItem("1", "No"));
		for (int i = 0; i < 32; i++) {
			if (i != 5) {
				dropdown_people_valid = (OTTODropDownButton) drops
						.get(ids[i]);
				dropdown_people_valid.setOttoDropDownListener(this);
				dropdown_people_valid.setListItems(arrayItem, this);
				dropdown_people_valid.setText("NA");
				dropdown_people_valid.setCurrentValue("NA");
			}

		}
		ArrayList<OTTODropDownItem> arrayItemCommunication = new ArrayList<OTTODropDownItem>();
		// The communication dropdown gets these six entries in place of NA/Yes/No, but it still
		// starts with the text NA.
		String[] strCom = { "2 Way Radi", "Verbal", "Line of site",
				"Hand Signal", "Other", "Add+" };
		for (int i = 0; i < strCom.length; i++) {
			arrayItemCommunication.add(new OTTODropDownItem("1", strCom[i]));
		}
		dropdown_people_valid = (OTTODropDownButton) drops.get(ids[5]);
		dropdown_people_valid.setOttoDropDownListener(this);
		dropdown_people_valid.setListItems(arrayItemCommunication, this);
		dropdown_people_valid.setText("NA");
		dropdown_people_valid.setCurrentValue("NA");

	}

	/**
	 * Resets all six dots to white so the caller can mark exactly one as current.
	 */
	private void setWhileDot() {
		img1.setImageDrawable(getResources().getDrawable(R.drawable.white_dot));
		img2.setImageDrawable(getResources().getDrawable(R.drawable.white_dot));
		img3.setImageDrawable(getResources().getDrawable(R.drawable.white_dot));
		img4.setImageDrawable(getResources().getDrawable(R.drawable.white_dot));
		img5.setImageDrawable(getResources().getDrawable(R.drawable.white_dot));
		img6.setImageDrawable(getResources().getDrawable(R.drawable.white_dot));
	}

	/**
	 * Kept as a field so that PickDate can hide the dialog once a date is chosen.
	 */
	private DatePickerDialog dialog;

	public void onClickSetDate(View v) {
		// java.util.Date's getYear counts from 1900, hence the +1900 for the picker. getMonth is
		// already zero-based, as the picker expects.
		Date date = new Date();
		dialog = new DatePickerDialog(v.getContext(), new PickDate(),
				date.getYear() + 1900, date.getMonth(), date.getDate());
		// Built as midnight of the same calendar as dateexpiry in onDateSet, so the two can be
		// subtracted in onClickSave.
		datecurrent = new Date(date.getYear(), date.getMonth(), date.getDate());
		dialog.show();
		
	}

	private class PickDate implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			view.updateDate(year, monthOfYear, dayOfMonth);
			// isSetDate makes the save handlers compute hours from this date. If no date is
			// picked, hours keeps its earlier value, which is 0 at start.
			isSetDate = true;
			// monthOfYear is zero-based, so day 5 of month index 2 shows as "5/3/" followed by the
			// year.
			edtext_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
					+ year);
			dialog.hide();
			
			// The Date constructor takes years since 1900, so 1900 is subtracted here to match how
			// datecurrent is built.
			dateexpiry = new Date(year-1900, monthOfYear, dayOfMonth);
		}

	}

	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		@Override
		public void onScreenSwitched(final int screen) {
			// Screens 0–5 map to dots img1–img6; any other index changes nothing.
			switch (screen) {

			case 0:
				mPager.setCurrentScreen(0, true);
				setWhileDot();
				img1.setImageDrawable(getResources().getDrawable(
						R.drawable.blue_dot));
				break;
			case 1:
				mPager.setCurrentScreen(1, true);
				setWhileDot();
				img2.setImageDrawable(getResources().getDrawable(
						R.drawable.blue_dot));
				break;
			case 2:
				mPager.setCurrentScreen(2, true);
				setWhileDot();
				img3.setImageDrawable(getResources().getDrawable(
						R.drawable.blue_dot));

				break;
			case 3:
				mPager.setCurrentScreen(3, true);
				setWhileDot();
				img4.setImageDrawable(getResources().getDrawable(
						R.drawable.blue_dot));

				break;
			case 4:
				mPager.setCurrentScreen(4, true);
				setWhileDot();
				img5.setImageDrawable(getResources().getDrawable(
						R.drawable.blue_dot));
				break;
			case 5:
				mPager.setCurrentScreen(5, true);
				setWhileDot();
				img6.setImageDrawable(getResources().getDrawable(
						R.drawable.blue_dot));
				break;

			}

		}
	};
	
	protected static final int ATTACH_LICENCE = 5;
	private ProgressDialog progress;
	/**
	 * Hospitals found by the last getHospital call, handed to LocationActivity as a serializable
	 * extra.
	 */
	private ItemSeriableLocation itemLocations ;
	/**
	 * Rebuilds result from the widgets' current state, with keys from keyob in a fixed order. The
	 * 28 plain dropdowns take keys 0–27. Then come take photo 28, location 29, permit 30 and
	 * attach 31, the 13 text fields 32–44 and the four notes 45–48. The last two items use fixed
	 * keys from Static instead.
	 */
	public void getData() {
		keyob = 0;
		result = new OHSNewInspection();

		for (int i = 0; i < 32; i++) {

			// The photo, location, permit and attach dropdowns are skipped here and added after
			// the loop with their image bytes or id list.
			if (ids[i] != R.id.drop_ohs6_takept
					&& ids[i] != R.id.drop_ohs6_permitpt
					&& ids[i] != R.id.drop_ohs6_attach 
							&& ids[i] != R.id.drop_ohs6_location
							) {
				OTTODropDownButton drop = (OTTODropDownButton) drops
						.get(ids[i]);
				result.addItem(keyob++, Static.TYPE_DROP_DOWN, drop.getValues(), names_drop[i],
						drop, null);
			}
		}
		//Take Photo
		OTTODropDownButton drop1 = (OTTODropDownButton) drops
				.get(R.id.drop_ohs6_takept);
		// dataTake may still be null if no photo was taken; the item is stored either way.
		result.addItem(keyob++, Static.TYPE_DROP_DOWN, drop1.getValues(), "Take Photo (s)", drop1,
				dataTake);
		
		//Location
		
		droplocation = (OTTODropDownButton) drops
				.get(R.id.drop_ohs6_location);
		// The map bitmap is stored as bytes so edit mode can rebuild it from the blob.
		if(bitmap_location != null){
			result.addItem(keyob++, Static.TYPE_DROP_DOWN, droplocation.getValues(), "Use current location", droplocation,
					Ultil.getBitmapAsByteArray(bitmap_location));
		}else
			result.addItem(keyob++, Static.TYPE_DROP_DOWN, droplocation.getValues(), "Use current location", droplocation,
					null);
		
		OTTODropDownButton drop2 = (OTTODropDownButton) drops
				.get(R.id.drop_ohs6_permitpt);
		result.addItem(keyob++, Static.TYPE_DROP_DOWN, drop2.getValues(), "Permit Photo",
				drop2, dataPermit);
		OTTODropDownButton drop3 = (OTTODropDownButton) drops
				.get(R.id.drop_ohs6_attach);
		// When cards were selected, the stored value is the '@'-joined id list rather than the
		// dropdown's text. onCreate recognises it by the leading '@'.
		if (array_id_selected != null) {
			result.addItem(keyob++, Static.TYPE_DROP_DOWN, array_id_selected, "Attach licence",
					drop3, null);
		} else
			result.addItem(keyob++, Static.TYPE_DROP_DOWN, drop3.getValues(), "Attach licence",
					drop3, null);

		// index 0 -> 8
		idtexts = new ArrayList<Integer>();
		// The order pairs with names_edt by index, so ohs1_ed9 sits fifth, under "Contractor".
		// createPage1 relies on the first nine entries being the header fields.
		idtexts.add(R.id.ohs1_ed1);
		idtexts.add(R.id.ohs1_ed2);
		idtexts.add(R.id.ohs1_ed3);
		idtexts.add(R.id.ohs1_ed4);
		idtexts.add(R.id.ohs1_ed9);
		idtexts.add(R.id.ohs1_ed5);
		idtexts.add(R.id.ohs1_ed6);
		idtexts.add(R.id.ohs1_ed7);
		idtexts.add(R.id.ohs1_ed8);

		idtexts.add(R.id.id_edt_risk_assessment);
		idtexts.add(R.id.id_edt_first_aider);

		// Name and date
		idtexts.add(R.id.ed_ohs6_name);
		idtexts.add(R.id.ed_ohs6_day);
		for (int i = 0; i < idtexts.size(); i++) {
			EditText ed = (EditText) findViewById(idtexts.get(i));
			result.addItem(keyob++, Static.TYPE_TEXT, ed.getText().toString(), names_edt[i],
					ed, null);
		}
		// note
		EditText edt4 = (EditText) findViewById(R.id.note_ohs4);
		EditText edt5 = (EditText) findViewById(R.id.note_ohs5);
		EditText edt2 = (EditText) findViewById(R.id.note_ohs2);
		EditText edt3 = (EditText) findViewById(R.id.note_ohs3);
		result.addItem(keyob++, Static.TYPE_NOTE, edt2.getText().toString(), "Note People",
				edt2, null);
		result.addItem(keyob++, Static.TYPE_NOTE, edt3.getText().toString(),
				"Note Plant - Vehicles", edt3, null);

		result.addItem(keyob++, Static.TYPE_NOTE, edt4.getText().toString(),
				"Note Process - Documentation", edt4, null);
		result.addItem(keyob++, Static.TYPE_NOTE, edt5.getText().toString(),
				"Emergency Management", edt5, null);
		// GPS address and whether the current location is used
		result.addItem(Static.KEY_GPS, Static.TYPE_GPS, gps_add, "Address GPS ", null, null);
		result.addItem(Static.KEY_IS_WRITE_HOSPITAL_IMAGE, Static.TYPE_GPS,
				droplocation.getValues(), "Address GPS ", null, null);

	}

	/**
	 * Saves without producing PDFs, because isSave is true. A new record may be saved only once
	 * per activity instance, and both name and date must be filled.
	 */
	public void onClickSave(View v) {
		isSave = true;
		if (type.equals("new") && saved) {
			Ultil.MessageBox(getApplicationContext(),
					"You are only allowed to save 1 times.");
		} else {
		// Check name and date
		
		if(edtext_date.getText().toString().equals("") | edtext_name.getText().toString().equals(""))
		{
			// Reached when either field is empty. The single | evaluates both checks, with the
			// same outcome as ||.
			Toast.makeText(this, "You must type name and date!", Toast.LENGTH_SHORT).show();
		}else{
			//check expire date current
			if(isSetDate){
				// Whole hours from today's midnight to the chosen day's midnight. Picking two days
				// ahead gives 48, which becomes 57 after adding 9. A past day gives a negative
				// value and stops the save.
				hours = (dateexpiry.getTime()-datecurrent.getTime())/(60*60*1000);
				if(hours<0){
					Ultil.MessageBox(getApplicationContext(),
							"Expiry Date must be more Current Date");
					return;
				}else {
					hours = hours+9;
				}
				
			}
			
			Ultil.LogMessage("hours: "+hours);
			OTTODropDownButton drop = (OTTODropDownButton) findViewById(R.id.drop_ohs6_location);
			// With location Yes, the fix is taken now. The hospital lookup runs first only if this
			// record has not already stored location data (isWriteLocation), and AsynGetHospital
			// starts the save when the lookup finishes.
			if(drop.getValues().equals("Yes")){
				if(Ultil.isConnectingToInternet(this)){
					GPSTracker gps = new GPSTracker(this);
					
					// check if GPS enabled		
			        if(gps.canGetLocation()){
			        	progress = ProgressDialog.show(this, "Load data!", "Loading...", true);
			            double latitude = gps.getLatitude();
			            double longitude = gps.getLongitude();
			            lat = String.valueOf(latitude);
			        	lng = String.valueOf(longitude);
			        	Ultil.LogMessage(isWriteLocation+"");
			        	if(!isWriteLocation)
			        		new AsynGetHospital().execute();
			        	else
			        		new AsynSaveandSend().execute();
			        }else{
			        	// can't get location
			    		// GPS or Network is not enabled
			    		// Ask user to enable GPS/network in settings
			            gps.showSettingsAlert();
			        }
				}else{		
					Toast.makeText(this, "Your are using GPS location. But not connect internet!", Toast.LENGTH_LONG).show();
				}
			}else{
				// Without a location lookup the save starts straight away, and AsynSaveandSend
				// shows the progress dialog itself.
				new AsynSaveandSend().execute();
			}
		}
		}
	}

	/**
	 * True after loading a record whose stored location flag is Yes; callShare resets it.
	 */
	boolean isWriteLocation = false;
	/**
	 * Persists the form off the UI thread, either inserting a new record or updating the edited
	 * one, then loads any attached cards for the card PDF.
	 */
	private class AsynSaveandSend extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (type.equals("new")) {
				// Create new table item
				Table_Ohs tableohs = new Table_Ohs(edtext_name.getText()
						.toString(), edtext_date.getText().toString());
				datasource.open();
				// The new row id, negated, names the scheduled job, and links the inspection rows to
				// this record.
				long id = datasource.insert_Table_Ohs(tableohs);
				Ultil.LogMessage("id:[" + (int) id + "]");
				Ultil.scheduler(OhsNewActivity.this, hours, edtext_name.getText().toString(), -(int)id);
				// getData runs here, after any hospital lookup, so the snapshot includes the
				// fetched map bitmap and address and the latest photo bytes.
				getData();
				datasource.insert_Table_Ohs_Inspection(result, id);
				// Blocks further saves of this new record through the once-only check in both
				// click handlers.
				saved = true;
			} else {
				// save result
				ohsItem.setDate(edtext_date.getText().toString());
				ohsItem.setName(edtext_name.getText().toString());
				datasource.open();
				datasource.update_Table_Ohs(ohsItem);
				Ultil.scheduler(OhsNewActivity.this, hours, edtext_name.getText().toString(), -(int)ohsItem.getId());
				getData();
				// Update data in table ohs inspection.
				datasource.update_Table_Ohs_Inspection(result, keytoid,
						ohsItem.getId());
			}
			// Loads the selected cards while the data source is still open, which getItemTableCard
			// relies on. "@12@7@" is trimmed to "12@7" and split into ids 12 and 7. A length over
			// 1 rules out a lone character.
			if(dropAttch.getValues().equals("Yes") && array_id_selected != null && array_id_selected.length()>1){
				String[] arrId = array_id_selected.substring(1, array_id_selected.length()-1).split("@");
				
				itemAttach = new ArrayList<ItemNewCard>();
				for (int i = 0; i < arrId.length; i++) {
					itemAttach.add(getItemTableCard(Long.parseLong(arrId[i])));
				}
			}
			
			datasource.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// progress was shown in onPreExecute. On onClickSaveSend's path, where isSave is
			// false, the flow continues into AsynPdf.
			progress.dismiss();
			Ultil.MessageBox(getApplicationContext(), "Save Succesful!");
			if(!isSave)
				new AsynPdf().execute();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.setTitle("Saving...");
			progress.show();
		}

	}

	/**
	 * A hospital lookup followed by a save, like AsynGetHospital, except that it starts the save
	 * before dismissing the dialog.
	 */
	public class GetLocationHospital extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			getHospital();
			return null;
		}
		 @Override
	        public void onPostExecute(Void arg) { 
			 new AsynSaveandSend().execute();
			 progress.dismiss();
		 }
		
	}
	public class AsynGetHospital extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			getHospital();
			return null;
		}
		 @Override
	        public void onPostExecute(Void arg) { 
			 // Dismisses the lookup dialog and starts the save, whose onPreExecute shows progress
			 // again with a Saving title.
			 progress.dismiss();
			 new AsynSaveandSend().execute();
		 }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the title changes here, because the click handler has already shown the dialog.
			progress.setTitle("Get Hospital Location");
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Cards loaded by AsynSaveandSend for the current selection. It is null until a save with
	 * attached cards fills it, and createPdfCard returns at once when it is null or empty.
	 */
	private ArrayList<ItemNewCard> itemAttach;
	/**
	 * Writes the inspection PDF on a 630 by 891 point page with margins of 10, 10, 20 and 35
	 * (left, right, top, bottom): page 1 holds the checklist and page 2 the location and photo.
	 */
	public void createPdf2() {
		Rectangle pagesize = new Rectangle(630f, 891f);
		Document document = new Document(pagesize, 10, 10, 20, 35);
		try {
			// Sets the shared Ultil.path that createPdfCard and callShare also use, so this method
			// has to run before them.
			Ultil.path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/iRiskLicense";
			File dir = new File(Ultil.path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, Ultil.nameFileInspection);
			FileOutputStream fOut = new FileOutputStream(file);
			writer = PdfWriter.getInstance(document, fOut);
			// Set end page
			EventEndPage pageend = new EventEndPage(0);
			writer.setPageEvent(pageend);
			// open the document
			document.open();

			createPage1(document);

			createPage2(document);

			// This runs on the task's worker thread, so the toast is shown on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							"File Save in " + Ultil.path, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception de) {
			de.printStackTrace();
			// Any failure sets isPdfError, and callShare then reports the failure instead of
			// sharing.
			isPdfError = true;
		}
		document.close();
	}

	/**
	 * Image bytes from the take-photo camera result or from the stored blob; createPage2 prints
	 * them when present.
	 */
	private byte[] dataTake = null;

	/**
	 * Permit photo bytes from the camera, stored with the permit dropdown's item.
	 */
	private byte[] dataPermit = null;

	/**
	 * '@'-delimited card ids from SendActivity or from the stored record; null when none have been
	 * chosen.
	 */
	private String array_id_selected = null;

	/**
	 * Page 1 is the title block and logo, then the header fields, then the four checklist
	 * sections, each followed by its note.
	 */
	public void createPage1(Document document) throws DocumentException,
			MalformedURLException, IOException {

		Font paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, 20,
				Font.BOLD);

		Paragraph p1 = new Paragraph("i Risk Licence", paraFont);

		p1.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p1);
		paraFont.setSize(17);
		Paragraph p2 = new Paragraph("OHS Pre-Start Inspection", paraFont);
		p2.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p2);

		paraFont.setSize(17);
		Paragraph p3 = new Paragraph("Sample Site Services", paraFont);
		p3.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p3);

		Font textfont = FontFactory.getFont(FontFactory.COURIER, 10,
				Font.NORMAL);

		Paragraph p4 = new Paragraph("i Risk Licence Pty Disclosure Statement",
				textfont);
		p4.setAlignment(Paragraph.ALIGN_CENTER);

		document.add(p4);

		textfont.setStyle(Font.UNDERLINE);
		textfont.setSize(9);
		Paragraph p5 = new Paragraph(
				"IF YOU ARE UNABLE TO PERFORM THE TASK SAFELY, DO NOT START THE TASK AND INFORM YOUR SUPERVISOR IMMEDIATELY",
				textfont);
		p5.setAlignment(Paragraph.ALIGN_CENTER);
		p5.setSpacingAfter(5);
		document.add(p5);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_isrisk);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		Image png = Image.getInstance(stream.toByteArray());

		// Absolute position in points from the page's lower-left corner, which puts the logo near
		// the top right of the 630 by 891 page whatever the text flow.
		png.setAbsolutePosition(500f, 780f);

		document.add(png);
		// textfont1: headers and section 1 labels, textfont2: item labels
		Font textfont1 = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10,
				Font.BOLD);
		Font textfont2 = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10,
				Font.BOLD);
		// textfont keeps size 9 from the warning line, and only the underline is removed for the
		// value cells.
		textfont.setStyle(Font.NORMAL);
		// section 1
		PdfPTable table1 = new PdfPTable(4);

		// Nine label/value pairs fill 18 cells of the four-column table, and the two blank cells
		// below complete the fifth row.
		for (int i = 0; i < 9; i++) {
			EditText ed = (EditText) findViewById(idtexts.get(i));
			table1.addCell(createCell(names_edt[i], textfont1));
			table1.addCell(createCell(ed.getText().toString(), textfont));
		}

		table1.addCell(createCell("", textfont1));
		table1.addCell(createCell("", textfont1));

		table1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(table1);

		// section 2

		PdfPTable section2 = new PdfPTable(1);
		// From here textfont1 stays 12pt bold underlined. The People and Emergency note labels use
		// it, while the other two note labels use textfont2.
		textfont1.setStyle(Font.BOLD | Font.UNDERLINE);
		textfont1.setSize(12);
		section2.addCell(createCell("People", textfont1));
		section2.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(section2);

		table1 = new PdfPTable(4);
		// Relative widths summing to 1.2: each label column gets 0.4/1.2, a third of the table,
		// and each value column gets 0.2/1.2, a sixth.
		float[] employeewidths2 = new float[] { 0.4f, 0.2f, 0.4f, 0.2f };
		table1.setWidths(employeewidths2);

		// ids 0–5 are the People dropdowns, so six pairs make three full rows.
		for (int i = 0; i < 6; i++) {
			OTTODropDownButton drop = (OTTODropDownButton) findViewById(ids[i]);
			table1.addCell(createCell(names_drop[i], textfont2));
			table1.addCell(createCell(drop.getValues(), textfont));
		}
		table1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(table1);
		// information note
		PdfPTable table2 = new PdfPTable(2);
		// The Note label takes a tenth of the width and its text takes the rest.
		float[] employeewidths1 = new float[] { 0.1f, 0.9f };
		table2.setWidths(employeewidths1);

		EditText edt2 = (EditText) findViewById(R.id.note_ohs2);

		table2.addCell(createCell("Note", textfont1));
		table2.addCell(createCell(edt2.getText().toString(), textfont));
		document.add(table2);
		// section 3

		PdfPTable section3 = new PdfPTable(1);
		textfont1.setStyle(Font.BOLD | Font.UNDERLINE);
		textfont1.setSize(12);
		section3.addCell(createCell(
				getResources().getString(R.string.title_section3), textfont1));
		section3.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(section3);
		table1 = new PdfPTable(4);
		table1.setWidths(employeewidths2);

		// ids 6–13 give eight pairs, which is four full rows.
		for (int i = 6; i < 14; i++) {
			OTTODropDownButton drop = (OTTODropDownButton) findViewById(ids[i]);
			table1.addCell(createCell(names_drop[i], textfont2));
			table1.addCell(createCell(drop.getValues(), textfont));
		}
		table1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(table1);
		// information note
		PdfPTable table3 = new PdfPTable(2);
		table3.setWidths(employeewidths1);

		EditText edt3 = (EditText) findViewById(R.id.note_ohs3);

		table3.addCell(createCell("Note", textfont2));
		table3.addCell(createCell(edt3.getText().toString(), textfont));
		document.add(table3);

		// Section 4
		PdfPTable section4 = new PdfPTable(1);
		textfont1.setSize(12);
		textfont1.setStyle(Font.BOLD | Font.UNDERLINE);
		section4.addCell(createCell(
				getResources().getString(R.string.title_section4), textfont1));
		section4.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(section4);

		table1 = new PdfPTable(4);
		table1.setWidths(employeewidths2);
		// The risk dropdown, ids[14], is printed beside the risk-assessment text, which is why the
		// loop below starts at 15.
		table1.addCell(createCell(getResources().getString(
				R.string.str_process_Releveant_risk), textfont2));
		table1.addCell(createCell(
				((OTTODropDownButton) findViewById(R.id.drop_ohs4_relevant_risk))
						.getValues(), textfont));
		table1.addCell(createCell(
				getResources().getString(R.string.str_process_Risk), textfont2));
		EditText edt1 = (EditText) findViewById(R.id.id_edt_risk_assessment);
		table1.addCell(createCell(edt1.getText().toString(), textfont));
		document.add(table1);

		table1 = new PdfPTable(4);
		table1.setWidths(employeewidths2);
		// Nine pairs from ids 15–23 plus the blank pair give five full rows.
		for (int i = 15; i < 24; i++) {
			OTTODropDownButton drop = (OTTODropDownButton) findViewById(ids[i]);
			table1.addCell(createCell(names_drop[i], textfont2));
			table1.addCell(createCell(drop.getValues(), textfont));
		}
		table1.addCell(createCell("", textfont2));
		table1.addCell(createCell("", textfont));
		table1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(table1);
		PdfPTable table4 = new PdfPTable(2);
		table4.setWidths(employeewidths1);

		EditText edt4 = (EditText) findViewById(R.id.note_ohs4);

		table4.addCell(createCell("Note", textfont2));
		table4.addCell(createCell(edt4.getText().toString(), textfont));
		document.add(table4);
		// section5
		PdfPTable section5 = new PdfPTable(1);
		textfont1.setSize(12);
		textfont1.setStyle(Font.BOLD | Font.UNDERLINE);
		section5.addCell(createCell(
				getResources().getString(R.string.title_section5), textfont1));
		section5.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(section5);
		table1 = new PdfPTable(4);

		table1.setWidths(employeewidths2);

		table1.addCell(createCell(getResources().getString(
				R.string.str_emergency_fireExtingu), textfont2));
		table1.addCell(createCell(
				((OTTODropDownButton) findViewById(R.id.drop_ohs5_fire))
						.getValues(), textfont));
		table1.addCell(createCell(
				getResources().getString(R.string.str_emergency_FirstAidEqui),
				textfont2));
		table1.addCell(createCell(
				((OTTODropDownButton) findViewById(R.id.drop_ohs5_first_equip))
						.getValues(), textfont));
		EditText edt6 = (EditText) findViewById(R.id.id_edt_first_aider);
		table1.addCell(createCell(
				getResources().getString(R.string.str_emergency_FirstAid),
				textfont2));
		table1.addCell(createCell(edt6.getText().toString(), textfont));
		table1.addCell(createCell(
				getResources().getString(R.string.str_emergency_Hospital),
				textfont2));
		// The hospital row always prints a fixed Yes rather than a widget value.
		table1.addCell(createCell("Yes", textfont));
		table1.addCell(createCell(
				getResources().getString(R.string.str_emergency_Awareofsite),
				textfont2));
		table1.addCell(createCell(((OTTODropDownButton) findViewById(R.id.drop_ohs5_aware))
				.getValues(), textfont));
		table1.addCell(createCell(getResources().getString(
				R.string.str_emergency_Enviromental), textfont2));
		table1.addCell(createCell(((OTTODropDownButton) findViewById(R.id.drop_ohs5_environmental))
				.getValues(), textfont));
		table1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
		document.add(table1);

		PdfPTable table5 = new PdfPTable(2);
		table5.setWidths(employeewidths1);

		EditText edt5 = (EditText) findViewById(R.id.note_ohs5);

		table5.addCell(createCell("Note", textfont1));
		table5.addCell(createCell(edt5.getText().toString(), textfont));
		document.add(table5);
		

	}

	/**
	 * Page 2 starts a new page, repeats the title block and logo, then prints the location block
	 * and the site photo.
	 */
	public void createPage2(Document document) throws DocumentException,
			MalformedURLException, IOException {
		document.newPage();
		Font paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, 20,
				Font.BOLD);

		Paragraph p1 = new Paragraph("i Risk Licence", paraFont);
		p1.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p1);
		document.add(new Paragraph(" "));

		paraFont.setSize(17);
		Paragraph p2 = new Paragraph("OHS Pre-Start Inspection", paraFont);
		p2.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p2);

		paraFont.setSize(17);
		Paragraph p3 = new Paragraph("Sample Site Services", paraFont);
		p3.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p3);
		Font textfont = FontFactory.getFont(FontFactory.COURIER, 10,
				Font.NORMAL);

		Paragraph p4 = new Paragraph("i Risk Licence Pty Disclosure Statement",
				textfont);
		p4.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p4);

		textfont.setStyle(Font.UNDERLINE);
		Paragraph p5 = new Paragraph(
				"IF YOU ARE UNABLE TO PERFORM THE TASK SAFELY, DO NOT START THE TASK AND INFORM YOUR SUPERVISOR IMMEDIATELY",
				textfont);
		p5.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p5);

		document.add(new Paragraph(" ", textfont));

		Image png = Image.getInstance(Ultil.getBitmapAsByteArray(BitmapFactory
				.decodeResource(getResources(), R.drawable.icon_isrisk)));
		png.setAbsolutePosition(500f, 780f);

		document.add(png);
		Font textfont1 = FontFactory.getFont(FontFactory.COURIER, 10,
				Font.BOLD);
		textfont.setStyle(Font.NORMAL);
		// The location block is printed only when the location dropdown reads "Yes"; its map
		// image only when bitmap_location has been loaded.
		if (((OTTODropDownButton)findViewById(R.id.drop_ohs6_location)).getValues().equals("Yes")) {
			
			PdfPTable table_location = new PdfPTable(1);
			
			PdfPCell cell_location = new PdfPCell();
			cell_location.setPadding(10);
			cell_location.addElement(new Paragraph("GPS Location", textfont1));

			// Only the address text is green; textfont1 is set back to black before the photo
			// heading.
			textfont1.setColor(BaseColor.GREEN);
			cell_location.addElement(new Paragraph(gps_add, textfont1));
			table_location.addCell(cell_location);
			PdfPCell cell_location2 = new PdfPCell();
			
			// With no map image (its fetch failed or never ran), the address stands alone.
			if (bitmap_location != null) {
				Image png_location = Image.getInstance(Ultil
						.getBitmapAsByteArray(bitmap_location));
				cell_location2.setPadding(10);
				cell_location2.addElement(png_location);
				table_location.addCell(cell_location2);
			}
			
			
			document.add(table_location);
		}
		PdfPTable table = new PdfPTable(1);
		PdfPCell cell = new PdfPCell();
		cell.setPadding(10);
		textfont1.setColor(BaseColor.BLACK);
		cell.addElement(new Paragraph("Site Photo", textfont1));

		cell.addElement(new Paragraph("Insert Photo Title - Work Shop Morgan", textfont1));
		table.addCell(cell);

		PdfPCell cell1 = new PdfPCell();

		// The photo block, heading included, is added to the document only when a photo exists,
		// and the photo passes through Ultil's resize before being embedded.
		if (dataTake != null) {
			Image pngtitle = Image.getInstance(Ultil
					.getBitmapAsByteArray(Ultil.getResizedBitmap(
							Ultil.getBitmapFromArray(dataTake), 250, 500)));
			cell1.setPadding(10);
			cell1.addElement(pngtitle);
			table.addCell(cell1);
			document.add(table);
		}

	}

	/**
	 * Builds a cell holding one paragraph with white borders. Every label and value in the page
	 * tables goes through it, so their grid lines match the white page.
	 */
	public PdfPCell createCell(String str, Font font) {
		PdfPCell cell = new PdfPCell();

		cell.setBorderColor(BaseColor.WHITE);
		cell.addElement(new Paragraph(str, font));
		return cell;
	}

	private PdfWriter writer;
	private Table_Ohs ohsItem;
	/**
	 * Maps stored keys to row ids; filled only in edit mode.
	 */
	private Hashtable<String, String> keytoid;
	/**
	 * Hours passed to Ultil.scheduler; 0 until a date has been picked.
	 */
	long hours;
	Date dateexpiry;
	Date datecurrent;
	boolean isSetDate = false;
	/**
	 * Set once a new record has been inserted, which blocks a second insert.
	 */
	boolean saved = false;

	/**
	 * Writes the disclaimer heading and logo, then each card's front and back images side by side,
	 * four cards to a page.
	 */
	public void createPageCard(Document document, PdfWriter writer, float wid,
			ArrayList<ItemNewCard> itemsNewCardsAttach)
			throws DocumentException, MalformedURLException, IOException {
		PdfContentByte cb = writer.getDirectContent();
		// Helvetica in CP1252, not embedded, used for the footer text drawn straight onto the
		// page.
		BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252,
				false);
		Font textfont = FontFactory.getFont(FontFactory.COURIER, 10,
				Font.NORMAL);
		Font paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, 20,
				Font.BOLD);
		Paragraph p1 = new Paragraph("INDIVIDUAL USER NAME", paraFont);
		p1.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p1);
		document.add(new Paragraph(" "));

		paraFont.setSize(10);
		Paragraph p2 = new Paragraph("i Risk Licence Pty Ltd Disclosure Statement", textfont);
		p2.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p2);

		document.add(new Paragraph(" ", textfont));

		paraFont.setSize(10);
		Paragraph p3 = new Paragraph(
				"I (INSERT USER NAME AUTO) certify these documents are true and correct at time of electronic transfer.i Risk Licence Pty Ltd takes no responsibility for incorrect data transferred by individual users."
				, textfont);
		p3.setAlignment(Paragraph.ALIGN_JUSTIFIED);
		document.add(p3);
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_isrisk);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		Image png = Image.getInstance(stream.toByteArray());
		png.setAbsolutePosition(500f, 820f);
		document.add(png);
		
		
		textfont.setStyle(Font.NORMAL);
		// page
		int n = itemsNewCardsAttach.size();
		int k = 0;
		for (int i = 0; i < n; i++) {
			// A new page starts before cards 4, 8, 12 and so on, so with 9 cards the pages hold
			// cards 0–3, 4–7 and 8.
			if (i > 3 && i % 4 == 0)
				document.newPage();
			if (i % 4 == 0) {
				// footer for each page of four cards, on the page they stand on
				k++;
				cb.beginText();
				cb.setFontAndSize(bf, 14);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER,
						"i Risk Licence Pty Ltd", wid / 2f, 20f, 0);
				// The footer is drawn at y=20 points: the name is centred at wid/2, which is 315
				// on the 630-point page, and "k|Page" is 200 points to its right, at 515.
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, k + "|Page",
						wid / 2f + 200f, 20f, 0);
				cb.endText();
			}

			ItemNewCard item = itemsNewCardsAttach.get(i);
			PdfPTable table1 = new PdfPTable(2);
			PdfPCell cell1 = new PdfPCell();
			cell1.addElement(new Paragraph("  Front of cards " + item.getName(),
					textfont));
			cell1.addElement(new Paragraph(" ", textfont));
			// The front and back images are embedded from the card's raw bytes, each in its own
			// column.
			Image pngtitle = Image.getInstance(item.getFrontImage());
			cell1.setPadding(10);
			cell1.addElement(pngtitle);
			table1.addCell(cell1);

			PdfPCell cell2 = new PdfPCell();
			cell2.setPadding(10);
			cell2.addElement(new Paragraph("  Back of cards " + item.getName(),
					textfont));
			cell2.addElement(new Paragraph(" ", textfont));
			pngtitle = Image.getInstance(item.getBackImage());
			cell2.addElement(pngtitle);
			table1.addCell(cell2);
			
			document.add(new Paragraph(" ", textfont));

			document.add(table1);
		}

	}

	/**
	 * Writes nothing when no cards are attached.
	 */
	public void createPdfCard(ArrayList<ItemNewCard> itemsNewCardsAttach) {
		if (itemsNewCardsAttach == null || itemsNewCardsAttach.size() == 0)
			return;
		Rectangle pagesize = new Rectangle(630f, 891f);
		// Same page size as the inspection PDF, with margins of 20, 20, 10 and 10.
		Document document = new Document(pagesize, 20, 20, 10, 10);
		try {

			// Relies on Ultil.path having been set by createPdf2 earlier in the same AsynPdf run.
			File dir = new File(Ultil.path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, Ultil.nameFileCard);
			FileOutputStream fOut = new FileOutputStream(file);
			PdfWriter writer = PdfWriter.getInstance(document, fOut);

			// open the document
			document.open();
			createPageCard(document, writer, pagesize.getWidth(),
					itemsNewCardsAttach);
		} catch (Exception de) {
			// Failures here are only logged; isPdfError is not set, so sharing still goes ahead.
			de.printStackTrace();
		}
		document.close();
	}

	private ProgressDialog dialogWait;
	private boolean isPdfError = false;


	/**
	 * Builds both PDFs off the UI thread, then shares them from onPostExecute, which runs on the
	 * UI thread.
	 */
	private class AsynPdf extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			createPdf2();
			// Card
			createPdfCard(itemAttach);

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			dialogWait.dismiss();
			
			callShare();
		}

		@Override
		protected void onPreExecute() {
			dialogWait.setTitle("Create pdf file...");
			dialogWait.show();
		}

	}
	/**
	 * Shares the inspection PDF, plus the card PDF when licences are attached, unless the
	 * inspection PDF could not be written. It then clears the
	 * flags so the next save starts a fresh location lookup and defaults to plain save.
	 */
	public void callShare() {
		// send
		Intent shareIntent = new Intent(
				android.content.Intent.ACTION_SEND_MULTIPLE);

		shareIntent.setType("application/pdf");

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Completed OHS Inspection");

		ArrayList<Uri> arrayUri = new ArrayList<Uri>();
		arrayUri.add(Uri.parse("file://" + Ultil.path + "/"
				+ Ultil.nameFileInspection));
		if (dropAttch.getValues().equals("Yes")) {
			arrayUri.add(Uri.parse("file://" + Ultil.path + "/"
					+ Ultil.nameFileCard));
		}
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayUri);
		// An inspection PDF that could not be written whole is not shared.
		if (isPdfError)
			Ultil.MessageBox(this, "Fail create pdf file!");
		else
			startActivity(Intent.createChooser(shareIntent, "Send Mail"));
		isPdfError = false;
		isWriteLocation = false;
		isSave = false;
	}
	/**
	 * Uses the same checks and location flow as onClickSave. Here isSave is false, so once the
	 * save finishes it continues into PDF creation and sharing.
	 */
	public void onClickSaveSend(View v) {
		isSave = false;
		if (type.equals("new") && saved) {
			Ultil.MessageBox(getApplicationContext(),
					"You are only allowed to save 1 times.");
		} else {
			
			if(edtext_date.getText().toString().equals("") | edtext_name.getText().toString().equals(""))
			{
				Toast.makeText(this, "You must type name and date!", Toast.LENGTH_SHORT).show();
			}else{
				//check expire date current
				if(isSetDate){
					hours = (dateexpiry.getTime()-datecurrent.getTime())/(60*60*1000);
					if(hours<0){
						Ultil.MessageBox(getApplicationContext(),
								"Expiry Date must be more Current Date");
						return;
					}else {
						hours = hours+9;
					}
					
				}
		
			OTTODropDownButton drop = (OTTODropDownButton) findViewById(R.id.drop_ohs6_location);
			if(drop.getValues().equals("Yes")){
				if(Ultil.isConnectingToInternet(this)){
					GPSTracker gps = new GPSTracker(this);
					
					// check if GPS enabled		
			        if(gps.canGetLocation()){
			        	progress = ProgressDialog.show(this, "Load data!", "Loading...", true);
			            double latitude = gps.getLatitude();
			            double longitude = gps.getLongitude();
			            
			            lat = String.valueOf(latitude);
			        	lng = String.valueOf(longitude);
			        	
			        	if(!isWriteLocation)
			        		new AsynGetHospital().execute();
			        	else
			        		new AsynSaveandSend().execute();
			        }else{
			        	// can't get location
			    		// GPS or Network is not enabled
			    		// Ask user to enable GPS/network in settings
			            gps.showSettingsAlert();
			        }
				}else{		
					Toast.makeText(this, "Your are using GPS location. But not connect internet!", Toast.LENGTH_LONG).show();
				}
			}else{
				new AsynSaveandSend().execute();
			}
		}
		}
	}

	/**
	 * Loads one card by id from the data source, which the caller must already have opened. If
	 * several rows match, the last one wins, and if none match it returns null.
	 */
	private ItemNewCard getItemTableCard(long id) {
		ItemNewCard item = null;
		Cursor record = datasource.getItemTableCard(id);
		if (record.getCount() > 0) {
			if (record.moveToFirst()) {
				do {
					String name = record.getString(record
							.getColumnIndex(datasource.TABLE_CARD_NAME));
					String date = record.getString(record
							.getColumnIndex(datasource.TABLE_CARD_EXPIRE));
					String type = record.getString(record
							.getColumnIndex(datasource.TABLE_CARD_TYPE));
					String isSent = record.getString(record
							.getColumnIndex(datasource.TABLE_CARD_SEND));
					String idit = record.getString(record
							.getColumnIndex(datasource.TABLE_CARD_ID));
					byte[] front = record.getBlob(record
							.getColumnIndex(DataSource.TABLE_CARD_FRONT));
					byte[] back = record.getBlob(record
							.getColumnIndex(DataSource.TABLE_CARD_BACK));
					item = new ItemNewCard(front, back, name, date, type,
							isSent, idit);
				} while (record.moveToNext());
			}
		}
		record.close();
		return item;
	}

	private String type = "";

	@Override
	public void onItemClicked(OTTODropDownButton ottoDropDownButton, String key, String values) {
		
		// Only a Yes choice does anything. Take photo and permit open the camera with their own
		// request codes, and attach opens SendActivity with the current selection. Other values
		// leave earlier photos and selections as they are.
		if(ottoDropDownButton.equals(btn_take)){
			if (values.equals("Yes")) {
				startCameraActivity(WorkSafeActivity.TAKE_PHOTO_1);
			}
		}else if(ottoDropDownButton.equals(btn_permit)){
			if (values.equals("Yes")) {
				startCameraActivity(WorkSafeActivity.TAKE_PHOTO_2);
			}
		}else if(ottoDropDownButton.equals((OTTODropDownButton) findViewById(R.id.drop_ohs6_attach))){
			if (values.equals("Yes")) {
				Intent intent = new Intent(getApplicationContext(),
						SendActivity.class);
				intent.putExtra("acti", "ohsnew");
				intent.putExtra("array_id_selected", array_id_selected);
				startActivityForResult(intent, 5);
			}
		}
		
	}
	
	private static final String SENSOR = "&sensor=false";
	private static final String SIZEZOOM = "&zoom=12&size=500x300";
	/**
	 * Overwritten with the GPS fix before every lookup; these starting values feed only url_map's
	 * initializer.
	 */
	private String lng = "108.215307";
	private String lat = "16.056041";
	/**
	 * Marker parameters collected for the static map; cleared as each lookup starts handling its
	 * results.
	 */
	private String str_marker = "";
	private String url_map = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="+lat+","+lng+"&radius=20000&types="+"hospital"+"&rankBy=distance"
			+"&sensor=false&key=YOUR_API_KEY";
	private JSONArray results = null;
	private String url_image = "http://maps.googleapis.com/maps/api/staticmap?"
			+ "center=";
	
	private static final String TAG_RESULTS = "results";
    private static final String TAG_GEOMETRY = "geometry";
    private static final String TAG_NAME = "name";
    private static final String TAG_VICINITY = "vicinity";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LNG = "lng";
	
	/**
	 * Static map from the last lookup, or the stored blob in edit mode; null means the record and
	 * the PDF carry no map.
	 */
	private Bitmap bitmap_location = null;
	private void addmarker(String lat, String lng, String color, String label){
		// Appends one marker parameter, where %7C is the URL-encoded '|'. For example,
		// addmarker("1.5", "2.5", "red", "H") adds "&markers=color:red%7Clabel:H%7C1.5,2.5".
		str_marker += "&markers="+"color:"+color+"%7C"+"label:"+label+"%7C"+lat +","+lng;
		
	}
}
