/*
 * Lists saved OHS inspections from the local database in a ListView and, when an inspection is
 * chosen, builds its PDFs with iText and opens a share chooser. The intent extra "complete" picks
 * the mode: in edit mode a tap opens OhsNewActivity on the row and a long press asks to delete it;
 * in complete mode a long press calls send. send reads the inspection's stored rows into the field
 * lists and flags that the rest of the class shares, then starts AsynPdf. AsynPdf writes the
 * inspection PDF and, if cards were attached, a card PDF on a background thread, then calls
 * callShare on the UI thread, which shares the files and clears that state.
 */
package com.meltazo.irisklicence;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.adapter.Adapter_List_Ohs;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.EventEndPage;
import com.meltazo.irisklicence.model.ItemListOhs;
import com.meltazo.irisklicence.model.ItemNewCard;
import com.meltazo.irisklicence.model.OHSNewInspection;
import com.meltazo.irisklicence.model.Table_Ohs;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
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
import java.util.ArrayList;

/**
 * The activity is its own click and long-click listener, so the list rows report back to
 * onItemClick and onItemLongClick.
 */
public class EditActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	
	ListView ls;
	/**
	 * Built in step with values, so a row's position in the ListView is also its index here and
	 * gives its database id.
	 */
	ArrayList<Table_Ohs> itemsOHS;
	Adapter_List_Ohs adapter;
	DataSource datasource;
	/**
	 * One label per inspection, shown by the adapter.
	 */
	ArrayList<ItemListOhs> values;
	
	/**
	 * Gets every inspection row in send, keyed by its numeric key and type.
	 */
	OHSNewInspection results;
	/**
	 * These five lists are filled in cursor order, and createPage1 reads them by fixed index, so
	 * the row order from getItemTableOhsInspection decides which answer lands in which cell.
	 */
	ArrayList<String> name_edit_text;
	ArrayList<String> value_edit_text;
	ArrayList<String> name_drop;
	ArrayList<String> value_drop;
	ArrayList<String> value_note;
	/**
	 * Map image stored with the key 29 row; stays null when that row has no image.
	 */
	Bitmap bitmap_location;
	/**
	 * Raw photo bytes from the key 28 row, decoded and resized only when page two is written.
	 */
	byte[] dataTake;
	String gps_add = "";
	String array_id_selected = "";
	Table_Ohs selectedItem;
	boolean isUseLocation = false;
	boolean isAttach= false;
	/**
	 * Set by createPdfInspection on the background thread and read by callShare on the UI thread
	 * after the task ends.
	 */
	boolean isPdfError = false;
	String value_attach_licence="";
	/**
	 * Cards loaded by createPdfCard for createPageCard, one entry per id.
	 */
	ArrayList<ItemNewCard> itemAttachs;

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole PDF build.
	 */
	private ProgressDialog dialogWait;
	//pdf
	BaseColor color = new BaseColor(255, 255, 255);
	/**
	 * Writer of the inspection PDF; the card PDF uses its own local writer.
	 */
	PdfWriter writer;
	
	/**
	 * Chooses the row layout and whether a long press sends or deletes.
	 */
	boolean isComplete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the layout is inflated with it.
		setTheme(HomeActivity.THEME);
		setTitle("iRiskLicence");
		Ultil.designActionbar(this);
		setContentView(R.layout.activity_edit);
		
		// A missing extra means edit mode.
		isComplete=getIntent().getBooleanExtra("complete", false);
		
		// The DataSource is created before createList, which opens and closes it on each call.
		datasource = new DataSource(this);
		
		dialogWait = new ProgressDialog(this);
		
		createList();

	}
	
	/**
	 * Rebuilds the list each time the activity returns to the front, so edits or new rows saved
	 * elsewhere show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		createList();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Opens the database, reads every OHS row into itemsOHS and values, attaches a fresh adapter
	 * with listeners, then closes the database.
	 */
	private void createList(){
		datasource.open();
		Cursor cusor = datasource.getItemTableOHS();
		itemsOHS = new ArrayList<Table_Ohs>();
		values = new ArrayList<ItemListOhs>();

		// With an empty table both lists stay empty and the ListView shows no rows.
		if (cusor.getCount() > 0) {
			if (cusor.moveToFirst()) {
				do {
					String name = cusor.getString(cusor
							.getColumnIndex(DataSource.TABLE_OHS_NAME));
					String date = cusor.getString(cusor
							.getColumnIndex(DataSource.TABLE_OHS_DATE));
					String issent = cusor.getString(cusor
							.getColumnIndex(DataSource.TABLE_OHS_SEND));
					String id = cusor.getString(cusor
							.getColumnIndex(DataSource.TABLE_OHS_ID));
					

					Table_Ohs it = new Table_Ohs(name, date);
					
					it.setIsSent(issent);
					// The id column is read as text and parsed; a non-numeric value throws
					// NumberFormatException.
					it.setId(Long.parseLong(id));
					itemsOHS.add(it);
					values.add(new ItemListOhs(name));
				} while (cusor.moveToNext());
			}

		}
		cusor.close();
		
		// Complete mode uses its own row layout.
		if(isComplete)
			adapter = new Adapter_List_Ohs(this, R.layout.item_list_ohs_complete, values);
		else
			adapter = new Adapter_List_Ohs(this, R.layout.item_list_ohs, values);
		
		ls = (ListView) findViewById(R.id.lv_edit_ohs);

		ls.setDividerHeight(0);
		ls.setDivider(null);
		ls.setAdapter(adapter);
		// Taps only open the editor in edit mode; long presses are handled in both modes.
		if(!isComplete)
		ls.setOnItemClickListener(this);
		ls.setOnItemLongClickListener(this);
		datasource.close();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// pos indexes itemsOHS directly because it is built in the same order as the adapter's
		// values.
		Table_Ohs itOHS=itemsOHS.get(pos);
		
		Intent intent=new Intent(getApplicationContext(), OhsNewActivity.class);
		// The selected row goes to OhsNewActivity with "acti" set to "edit".
		intent.putExtra("item", itOHS);
		intent.putExtra("acti", "edit");
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos,
			long id) {
		if(!isComplete)
			delete(pos);
		else{
			send(pos);
		}
		
		// Returning true consumes the long press, so no click event follows it.
		return true;
	}
	
	//delete
	private void delete(final int pos){
		
		// Nothing is deleted unless YES is pressed; pos is final so the listener can use it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete Inspection");
		builder.setMessage("Do you want confirm this action?");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the row is deleted and the list rebuilt.
				dialog.dismiss();
				deleteItem(pos);
				Ultil.LogMessage("pos "+pos);
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Removes the OHS row and its inspection rows by the same id, then rebuilds the list from the
	 * database.
	 */
	private void deleteItem(int pos){
		Table_Ohs it = itemsOHS.get(pos);
		datasource.open();
		datasource.deleteOHS(it.getId());
		datasource.deleteOHSInpection(it.getId());
		datasource.close();
		// createList attaches a new adapter, so the notify call below goes to the adapter now in
		// use.
		createList();
		adapter.notifyDataSetChanged();
	}
	
	

	/**
	 * Reads all stored rows of the chosen inspection, sorts them by type into the field lists,
	 * picks out the location, photo and card rows by key, and then starts AsynPdf.
	 */
	private void send(int pos){
		
		datasource.open();
		results = new OHSNewInspection();
		
		// The lists are replaced on each call, while the flags and special values are cleared only
		// in callShare.
		name_edit_text = new ArrayList<String>();
		value_edit_text = new ArrayList<String>();
		name_drop = new ArrayList<String>();
		value_drop = new ArrayList<String>();
		value_note = new ArrayList<String>();
		
		selectedItem = itemsOHS.get(pos);
		
		Cursor record = datasource
				.getItemTableOhsInspection(selectedItem.getId() + "");

		if (record.getCount() > 0) {
			if (record.moveToFirst()) {
				do {
					String id = record.getString(record
							.getColumnIndex(DataSource.TABLE_OHS_IN_ID));
					String name = record.getString(record
							.getColumnIndex(DataSource.TABLE_OHS_IN_NAME));
					String value = record
							.getString(record
									.getColumnIndex(DataSource.TABLE_OHS_IN_VALUE));
					String key = record.getString(record
							.getColumnIndex(DataSource.TABLE_OHS_IN_KEY));
					String typeitem = record.getString(record
							.getColumnIndex(DataSource.TABLE_OHS_IN_TYPE));
					Ultil.LogMessage("key "+ key +" "+name);
					byte[] image = record.getBlob(record.getColumnIndex(DataSource.TABLE_OHS_IN_ID_IMAGE));

					// Key and type are parsed as int; a non-numeric value throws
					// NumberFormatException.
					results.addItem(Integer.parseInt(key),
							Integer.parseInt(typeitem), value, name,null,image);
					
					// Example: a drop-down row with key 29 and value "Yes" goes into name_drop and
					// value_drop and also sets isUseLocation, so page two gets a GPS block.
					if (Integer.parseInt(typeitem) == Static.TYPE_TEXT){
							name_edit_text.add(name);
							value_edit_text.add(value);
						}else if (Integer.parseInt(typeitem) == Static.TYPE_DROP_DOWN) {
						name_drop.add(name);
						value_drop.add(value);
						if(key.equals("29") && value.equals("Yes")){
						// A key 29 "Yes" row with no image still sets isUseLocation, so page two
						// shows the address without a map.
						bitmap_location = image == null ? null : Ultil.getBitmapFromArray(image);
						isUseLocation = true;
						}else if(key.equals("28") && value.equals("Yes")){
							dataTake = image;
						}else if(key.equals("31") && value.length() > 0 && value.charAt(0) == '@'){
							array_id_selected=value;
							isAttach=true;
						}
					} else if (Integer.parseInt(typeitem) == Static.TYPE_NOTE){
						value_note.add(value);
					}else if(Integer.parseInt(key) == Static.KEY_GPS)
						gps_add = value;
				} while (record.moveToNext());
			}
		}
		record.close();

		// The database is closed before the task starts; createPdfCard opens it again on the
		// background thread.
		datasource.close();
		new AsynPdf().execute();
	}
	
	/**
	 * Shares the inspection PDF, and the card PDF when cards were attached, through a chooser,
	 * then clears the per-send state so the next send starts empty.
	 */
	public void callShare(){
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("application/pdf");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Completed OHS Inspection");
		
		ArrayList<Uri> arrayUri = new ArrayList<Uri>();
		// Ultil.path was set by createPdfInspection during the task, so both URIs point into the
		// folder the PDFs were written to.
		arrayUri.add(Uri.parse("file://" + Ultil.path + "/" + Ultil.nameFileInspection));
		if(isAttach)
			arrayUri.add(Uri.parse("file://" + Ultil.path + "/" + Ultil.nameFileCard));
		
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayUri);
		// An inspection PDF that could not be written whole is not shared.
		if (isPdfError)
			Ultil.MessageBox(this, "Fail create pdf file!");
		else
			startActivity(Intent.createChooser(shareIntent, "Send Mail"));
		// These resets run whether or not the share chooser was shown.
		isPdfError = false;
		isAttach=false;
		
		array_id_selected="";
		isUseLocation= false;
		dataTake=null;
		bitmap_location= null;
		gps_add="";

	}

	//async
	private class AsynPdf extends AsyncTask<Void, Void, Void> {
		/**
		 * The inspection PDF is written first because it sets Ultil.path, which createPdfCard then
		 * uses for its own file.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			createPdfInspection();
			createPdfCard();
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {

			// onPostExecute runs on the UI thread after both PDFs are written or have failed;
			// callShare opens the share chooser unless the inspection PDF failed.
			dialogWait.dismiss();

			callShare();

		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is already up while the
			// files are written.
			dialogWait.setTitle("Create pdf file...");
			dialogWait.show();
		}
	}
	
	
	//zone pdf
	public void createPdfInspection() {
		// step 1
		Document document = new Document(new Rectangle(630, 891), 10, 10, 20, 35);

		// step 2
		try {
			// Each run points Ultil.path at the iRiskLicense folder on external storage and
			// creates it if needed; the page is 630 by 891 points with margins of 10, 10, 20 and
			// 35.
			Ultil.path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iRiskLicense";
			File dir = new File(Ultil.path);
			if (!dir.exists())
				dir.mkdirs();

			File file = new File(dir, Ultil.nameFileInspection);
			FileOutputStream fOut = new FileOutputStream(file);
			// The writer must be attached before document.open so that everything added later is
			// written to fOut.
			writer = PdfWriter.getInstance(document, fOut);
			
			// The page event is registered before document.open, so it applies from the first page
			// on.
			EventEndPage pageend = new EventEndPage(0);
			writer.setPageEvent(pageend);
			// step 3
			document.open();

			// step 4
			createPage1(document);
			createPage2(document);

		} catch (Exception de) {
			// Any failure, including a short field list, is caught here and keeps the PDF from
			// being shared; the document is still closed below.
			de.printStackTrace();
			isPdfError = true;
		}

		// step 5
		document.close();
	}

	/**
	 * The border takes the white colour field, so on a white page the table grid does not show.
	 */
	public PdfPCell createCell(String str, Font font) {
		PdfPCell cell = new PdfPCell();
		cell.setBorderColor(color);
		cell.addElement(new Paragraph(str, font));
		return cell;
	}
	
	/**
	 * Fixed layout: title block and logo, then answer tables filled by index: text answers 0 to
	 * 10, drop-downs 0 to 27 and notes 0 to 3. With fewer stored answers than that, get throws
	 * IndexOutOfBoundsException and the page stops there.
	 */
	public void createPage1(Document document) throws DocumentException,
			MalformedURLException, IOException {
		Font paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, 20.0f,
				com.itextpdf.text.Font.BOLD);
		Paragraph p1 = new Paragraph("i Risk Licence", paraFont);
		p1.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p1);

		paraFont.setSize(17.0f);
		Paragraph p2 = new Paragraph("OHS Pre-Start Inspection", paraFont);
		p2.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p2);

		paraFont.setSize(17.0f);
		Paragraph p3 = new Paragraph("Example Site Services", paraFont);
		p3.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p3);

		Font fontNormal = FontFactory.getFont(FontFactory.COURIER, 10.0f,
				com.itextpdf.text.Font.NORMAL);
		Paragraph p4 = new Paragraph("i Risk Licence Pty Disclosure Statement",
				fontNormal);
		p4.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p4);

		fontNormal.setStyle(com.itextpdf.text.Font.UNDERLINE);
		fontNormal.setSize(9.0f);
		
		Paragraph p5 = new Paragraph("IF YOU ARE UNABLE TO PERFORM THE TASK SAFELY, DO NOT START THE TASK AND INFORM YOUR SUPERVISOR IMMEDIATELY",
				fontNormal);
		p5.setAlignment(Paragraph.ALIGN_CENTER);
		p5.setSpacingAfter(5.0f);
		document.add(p5);

		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		// The logo resource is compressed to PNG, for which Android ignores the quality value of
		// 100, and then handed to iText as bytes.
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_isrisk);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		Image png = Image.getInstance(stream.toByteArray());
		// Absolute coordinates count from the bottom-left corner, so y 780 sits near the top of
		// the 891 point high page.
		png.setAbsolutePosition(500, 780); // use this for absoluve position, if not using table
		document.add(png);
		
		Font fontBold = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10.0f,
				com.itextpdf.text.Font.BOLD);
		Font fontBoldBeati = FontFactory.getFont(FontFactory.TIMES_ROMAN, 10.0f,
				com.itextpdf.text.Font.BOLD);
		
		
		fontNormal.setStyle(com.itextpdf.text.Font.NORMAL);

		// Each four-column row holds two name and value pairs: nine pairs make 18 cells, and the
		// two empty cells complete a fifth row of 20.
		PdfPTable table = new PdfPTable(4);
		for (int i = 0; i < 9; i++) {
			table.addCell(createCell(name_edit_text.get(i), fontBold));
			table.addCell(createCell(value_edit_text.get(i), fontNormal));
		}
		table.addCell(createCell("", fontBold));
		table.addCell(createCell("", fontBold));
		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table);

		// ----------------------------------- Part 2 ---------------------------
		PdfPTable table1 = new PdfPTable(1);
		fontBold.setStyle(com.itextpdf.text.Font.BOLD | com.itextpdf.text.Font.UNDERLINE);
		fontBold.setSize(12.0f);
		table1.addCell(createCell("People", fontBold));
		table1.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table1);

		table = new PdfPTable(4);
		// Relative widths: each name column is twice as wide as its value column.
		float[] widths = new float[] { 0.4f, 0.2f, 0.4f, 0.2f };
		table.setWidths(widths);
		// Drop-downs 0 to 5 make six pairs, which is 12 cells in three full rows.
		for (int i = 0; i < 6; i++) {
			table.addCell(createCell(name_drop.get(i), fontBoldBeati));
			table.addCell(createCell(value_drop.get(i), fontNormal));
		}

		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table);

		PdfPTable table2 = new PdfPTable(2);
		// The note label gets a tenth of the width and its text the rest.
		float[] width = new float[] { 0.1f, 0.9f };
		table2.setWidths(width);
		table2.addCell(createCell("Note", fontBold));
		table2.addCell(createCell(value_note.get(0), fontNormal));
		document.add(table2);
		// ------------------------------------ Section 3
		// ----------------------------------
		PdfPTable table3 = new PdfPTable(1);
		fontBold.setStyle(com.itextpdf.text.Font.BOLD | com.itextpdf.text.Font.UNDERLINE);
		fontBold.setSize(12.0f);
		table3.addCell(createCell(getResources().getString(R.string.title_section3), fontBold));
		table3.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table3);
		
		table = new PdfPTable(4);
		table.setWidths(widths);
		// Drop-downs 6 to 13 make eight pairs, which is four full rows.
		for (int i = 6; i < 14; i++) {
			table.addCell(createCell(name_drop.get(i), fontBoldBeati));
			table.addCell(createCell(value_drop.get(i), fontNormal));
		}

		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table);

		PdfPTable table4 = new PdfPTable(2);
		table4.setWidths(width);
		table4.addCell(createCell("Note", fontBoldBeati));
		table4.addCell(createCell(value_note.get(1), fontNormal));
		document.add(table4);
		
		// ------------------------------------ Section 4
		// ----------------------------------
		PdfPTable table5 = new PdfPTable(1);
		fontBold.setSize(12.0f);
		fontBold.setStyle(com.itextpdf.text.Font.BOLD | com.itextpdf.text.Font.UNDERLINE);
		table5.addCell(createCell(getResources().getString(R.string.title_section4), fontBold));
		table5.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table5);

		// One row mixing drop-down 14 with text answer 9.
		PdfPTable table6 = new PdfPTable(4);
		table6.setWidths(widths);
		table6.addCell(createCell(getResources().getString(R.string.str_process_Releveant_risk), fontBoldBeati));
		table6.addCell(createCell(value_drop.get(14), fontNormal));
		table6.addCell(createCell(getResources().getString(R.string.str_process_Risk), fontBoldBeati));
		table6.addCell(createCell(value_edit_text.get(9), fontNormal));
		document.add(table6);

		table = new PdfPTable(4);
		table.setWidths(widths);
		// Drop-downs 15 to 23 make nine pairs, or 18 cells; the two empty cells after the loop
		// fill the last row.
		for (int i = 15; i < 24; i++) {
			table.addCell(createCell(name_drop.get(i), fontBoldBeati));
			table.addCell(createCell(value_drop.get(i), fontNormal));
		}

		table.addCell(createCell("", fontBoldBeati));
		table.addCell(createCell("", fontNormal));
		table.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table);

		PdfPTable table7 = new PdfPTable(2);
		table7.setWidths(width);
		table7.addCell(createCell("Note", fontBoldBeati));
		table7.addCell(createCell(value_note.get(2), fontNormal));
		document.add(table7);
		// ---------------------------------
		// ----------------------------------

		PdfPTable table8 = new PdfPTable(1);
		fontBold.setSize(12.0f);
		fontBold.setStyle(com.itextpdf.text.Font.BOLD | com.itextpdf.text.Font.UNDERLINE);
		table8.addCell(createCell(getResources().getString(R.string.title_section5), fontBold));
		table8.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table8);

		// Six pairs in three rows; the hospital answer is always written as "Yes", not read from
		// the stored rows.
		PdfPTable table9 = new PdfPTable(4);
		table9.setWidths(widths);
		table9.addCell(createCell(getResources().getString(R.string.str_emergency_fireExtingu), fontBoldBeati));
		table9.addCell(createCell(value_drop.get(24), fontNormal));
		table9.addCell(createCell(getResources().getString(R.string.str_emergency_FirstAidEqui), fontBoldBeati));
		table9.addCell(createCell(value_drop.get(25), fontNormal));
		table9.addCell(createCell(getResources().getString(R.string.str_emergency_FirstAid), fontBoldBeati));
		table9.addCell(createCell(value_edit_text.get(10), fontNormal));
		table9.addCell(createCell(getResources().getString(R.string.str_emergency_Hospital), fontBoldBeati));
		table9.addCell(createCell("Yes", fontNormal));
		table9.addCell(createCell(getResources().getString(R.string.str_emergency_Awareofsite), fontBoldBeati));
		table9.addCell(createCell(value_drop.get(26), fontNormal));
		table9.addCell(createCell(getResources().getString(R.string.str_emergency_Enviromental), fontBoldBeati));
		table9.addCell(createCell(value_drop.get(27), fontNormal));
		table9.setHorizontalAlignment(Element.ALIGN_CENTER);
		document.add(table9);

		table = new PdfPTable(2);
		table.setWidths(width);
		table.addCell(createCell("Note", fontBold));
		table.addCell(createCell(value_note.get(3), fontNormal));
		document.add(table);

	}
	
	// --------------------------------- PAge 2 --------------------------------------------------
	public void createPage2(Document document) throws DocumentException,
			MalformedURLException, IOException {
		// Page two repeats the header, then holds the optional GPS block and the optional site
		// photo.
		document.newPage();

		Font paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, 20.0f,
				com.itextpdf.text.Font.BOLD);
		Paragraph p1 = new Paragraph("i Risk Licence", paraFont);
		p1.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p1);

		document.add(new Paragraph(" "));

		paraFont.setSize(17.0f);
		Paragraph p2 = new Paragraph("OHS Pre-Start Inspection", paraFont);
		p2.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p2);

		paraFont.setSize(17.0f);
		Paragraph p3 = new Paragraph("Example Site Services", paraFont);
		p3.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p3);

		Font fontNormal = FontFactory.getFont(FontFactory.COURIER, 10.0f,
				com.itextpdf.text.Font.NORMAL);
		Paragraph p4 = new Paragraph("i Risk Licence Pty Disclosure Statement",
				fontNormal);
		p4.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p4);

		fontNormal.setStyle(com.itextpdf.text.Font.UNDERLINE);
		Paragraph p5 = new Paragraph("IF YOU ARE UNABLE TO PERFORM THE TASK SAFELY, DO NOT START THE TASK AND INFORM YOUR SUPERVISOR IMMEDIATELY",
				fontNormal);
		p5.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p5);

		document.add(new Paragraph(" ", fontNormal));

		// The logo goes through Ultil.getBitmapAsByteArray here instead of an inline compress, at
		// the same position as on page one.
		Image png = Image.getInstance(Ultil.getBitmapAsByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon_isrisk)));
		png.setAbsolutePosition(500, 780); // use this for absoluve position, if
											// not using table
		document.add(png);

		Font fontBold = FontFactory.getFont(FontFactory.COURIER, 10.0f,
				com.itextpdf.text.Font.BOLD);
		fontNormal.setStyle(com.itextpdf.text.Font.NORMAL);

		// The GPS block appears only when key 29 was answered "Yes"; its map image only when one
		// was stored with it.
		if (isUseLocation) {
			PdfPTable table = new PdfPTable(1);

			PdfPCell cell = new PdfPCell();
			cell.setPadding(10.0f);
			cell.addElement(new Paragraph("GPS Location", fontBold));
			// fontBold is one shared Font object, so this green colour stays on it until it is set
			// back to black below.
			fontBold.setColor(BaseColor.GREEN);
			cell.addElement(new Paragraph(gps_add, fontBold));

			table.addCell(cell);
			PdfPCell cell1 = new PdfPCell();
			// With no map image (its fetch failed), the address stands alone.
			if (bitmap_location != null) {
				Image png1 = Image.getInstance(Ultil.getBitmapAsByteArray(bitmap_location));
				cell1.setPadding(10.0f);
				cell1.addElement(png1);

				table.addCell(cell1);
			}

			document.add(table);
		}

		// ---------------------- bundle photo
		PdfPTable table = new PdfPTable(1);

		PdfPCell cell = new PdfPCell();
		cell.setPadding(10.0f);
		// Sets fontBold back from the green used in the GPS block.
		fontBold.setColor(BaseColor.BLACK);
		cell.addElement(new Paragraph("Site Photo", fontBold));
		cell.addElement(new Paragraph("Insert Photo Title - Work Shop Sample",
				fontBold));

		table.addCell(cell);
		PdfPCell cell1 = new PdfPCell();
		
		// Without photo bytes the whole table, its "Site Photo" heading included, is left out of
		// the document.
		if(dataTake!=null){
		// The stored bytes are decoded, scaled by Ultil.getResizedBitmap and re-encoded before
		// iText reads them.
		Image pngtitle = Image
				.getInstance(Ultil.getBitmapAsByteArray(Ultil.getResizedBitmap(Ultil.getBitmapFromArray(dataTake),
						250 , 500)));
		
		cell1.setPadding(10.0f);
		cell1.addElement(pngtitle);

		table.addCell(cell1);
		document.add(table);
		}
	}
	
	//card
	public void createPageCard(Document document,PdfWriter writer,float wid) throws DocumentException,
			MalformedURLException, IOException {
		// Writes a header and logo, then one two-column table per card with its front and back
		// images, starting a new page every four cards and drawing the footer straight onto the
		// page content.
		PdfContentByte cb = writer.getDirectContent();
		// Helvetica is one of the standard PDF fonts, so it is used without embedding.
		BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA,
				BaseFont.CP1252, false);
		
		Font fontNormal = FontFactory.getFont(FontFactory.COURIER, 10.0f,
				com.itextpdf.text.Font.NORMAL);
		
		Font paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, 20.0f,
				com.itextpdf.text.Font.BOLD);
		Paragraph p1 = new Paragraph("INDIVIDUAL USER NAME", paraFont);
		p1.setAlignment(Paragraph.ALIGN_CENTER);
		
		document.add(p1);
		document.add(new Paragraph(" "));
		
		paraFont.setSize(10.0f);
		Paragraph p2 = new Paragraph("i Risk Licence Pty Ltd Disclosure Statement", fontNormal);
		p2.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(p2);
		
		document.add(new Paragraph(" ", fontNormal));
		
		paraFont.setSize(10.0f);
		Paragraph p3 = new Paragraph("I (INSERT USER NAME AUTO) certify these documents are true and correct at time of electronic transfer.i Risk Licence Pty Ltd takes no responsibility for incorrect data transferred by individual users.",fontNormal );
		p3.setAlignment(Paragraph.ALIGN_JUSTIFIED);
		document.add(p3);
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_isrisk);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		Image png = Image.getInstance(stream.toByteArray());
		png.setAbsolutePosition(500, 820); // use this for absoluve position, if
											// not using table
		document.add(png);
		
		fontNormal.setStyle(com.itextpdf.text.Font.NORMAL);
		
		// Page counter shown in the footer.
		int k=0;
		for(int i=0;i<itemAttachs.size();i++){
			// Example: cards 0 to 3 share the first page; i = 4 starts page two, and i = 8 starts
			// page three.
			if(i>3 && i%4==0)
				document.newPage();
			// footer with page number, once per four cards, on the page they stand on
			if(i%4==0){
				// With wid 630 the footer name is centred at x 315 and "k|Page" at x 515, both 20
				// points above the bottom edge.
				k+=1;
				cb.beginText();
				cb.setFontAndSize(bf, 14);
				cb.showTextAligned(
						Element.ALIGN_CENTER,
						"i Risk Licence Pty Ltd",
						wid/2, 20,
						0);
				cb.showTextAligned(
						Element.ALIGN_CENTER,
						k+"|Page",
						wid/2+200, 20,
						0);
				cb.endText();
				
			}
			
			ItemNewCard item = itemAttachs.get(i);
			
			PdfPTable table=new PdfPTable(2);
			
			
			PdfPCell cell=new PdfPCell();    	    	
			
			cell.addElement(new Paragraph("  Front of cards "+item.getName(), fontNormal));
			cell.addElement(new Paragraph(" ", fontNormal));
			// The card's stored front image bytes are read by iText in whatever format they were
			// saved.
			Image pngtitle = Image
					.getInstance(item.getFrontImage());
			
			cell.setPadding(10.0f);
			cell.addElement(pngtitle);
			table.addCell(cell);
			
			
			PdfPCell cell1=new PdfPCell();   
			cell1.setPadding(10.0f);
			cell1.addElement(new Paragraph("  Back of cards "+item.getName(), fontNormal));
			cell1.addElement(new Paragraph(" ", fontNormal));
			pngtitle = Image
					.getInstance(item.getBackImage());
			cell1.addElement(pngtitle);
			table.addCell(cell1);
			
			document.add(new Paragraph(" ", fontNormal));
			document.add(table);
			
		}
		
	}

	/**
	 * Runs only when send found a key 31 row: it loads the listed cards, then writes them to
	 * Ultil.nameFileCard in Ultil.path.
	 */
	public void createPdfCard() {
		if(isAttach){
		
		// Example: "@5@9@" is cut to "5@9" and split into ids 5 and 9; a value of length 1 or less
		// loads no cards here.
		if(array_id_selected.length()>1){
			datasource.open();
			// ids are stored as "@id1@id2@...@"
			String[] arrId = array_id_selected.substring(1,
					array_id_selected.length() - 1).split("@");
			itemAttachs = new ArrayList<ItemNewCard>();
			for (int i = 0; i < arrId.length; i++) {
				// getItemTableCard returns null for an id with no matching row.
				itemAttachs.add(getItemTableCard(Long.parseLong(arrId[i])));
			}
			datasource.close();
		}
		// step 1
		Rectangle pageSize = new Rectangle(630, 891);
		Document document = new Document(pageSize, 20, 20, 10, 10);

		// step 2
		try {
			// Ultil.path was set by createPdfInspection, which doInBackground runs first.
			File dir = new File(Ultil.path);
			if (!dir.exists())
				dir.mkdirs();
			
			File file = new File(dir, Ultil.nameFileCard);
			FileOutputStream fOut = new FileOutputStream(file);
			PdfWriter writer = PdfWriter.getInstance(document, fOut);

			// step 3
			document.open();

			// step 4
			createPageCard(document,writer,pageSize.getWidth());
			

		} catch (Exception de) {
			// Errors are only printed here and do not set isPdfError, so callShare still offers
			// the file.
			de.printStackTrace();
		}

		// step 5
		document.close();
		}
	}
	
	/**
	 * Reads the card row with the given id; if several rows match the last one is kept, and with
	 * none the result is null.
	 */
	private ItemNewCard getItemTableCard(long id) {
		ItemNewCard item = null;
		Cursor record = datasource.getItemTableCard(id);

		if (record.getCount() > 0) {
			if (record.moveToFirst()) {
				do {
					String name = record.getString(record
							.getColumnIndex(DataSource.TABLE_CARD_NAME));
					String date = record.getString(record
							.getColumnIndex(DataSource.TABLE_CARD_EXPIRE));
					String type = record
							.getString(record
									.getColumnIndex(DataSource.TABLE_CARD_TYPE));
					String isSent = record
							.getString(record
									.getColumnIndex(DataSource.TABLE_CARD_SEND));
					String idit = record
							.getString(record
									.getColumnIndex(DataSource.TABLE_CARD_ID));
					
					byte[] front = record.getBlob(record
							.getColumnIndex(DataSource.TABLE_CARD_FRONT));
					byte[] back = record.getBlob(record
							.getColumnIndex(DataSource.TABLE_CARD_BACK));
					item = new ItemNewCard(front, back, name, date, type, isSent,idit);
				} while (record.moveToNext());
			}
		}
		record.close();
		return item;
		
	}

	
}
