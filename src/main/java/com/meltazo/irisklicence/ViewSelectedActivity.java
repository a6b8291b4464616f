/*
 * Lists the names of the cards chosen on the previous screen and lets the user send them as a PDF.
 * onCreate reads the selected ids from the intent. getItembyId then loads every matching card row,
 * sorts it into A4 cards (type "6") or ordinary ones and collects all names, so it must run before
 * createList shows those names. Pressing send runs AsynPdf, which shows a progress dialog, builds
 * the PDF from both card lists off the main thread, then dismisses the dialog and opens a share
 * chooser for the file.
 */
package com.meltazo.irisklicence;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.adapter.Adapter_List_View_Selected;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.CreatePdfCards;
import com.meltazo.irisklicence.model.ItemListViewSelected;
import com.meltazo.irisklicence.model.ItemNewCard;

import java.util.ArrayList;

public class ViewSelectedActivity extends SherlockActivity {

	ArrayList<Integer> selectIds;

	/**
	 * Cards of type "6", kept apart so the PDF builder receives them separately from ordinary
	 * cards.
	 */
	ArrayList<ItemNewCard> selectedsA4;

	ArrayList<ItemNewCard> selectedItem;

	/**
	 * Names of every loaded row, A4 or not, in query order; these feed the list.
	 */
	ArrayList<String> names;

	ProgressDialog dialog;

	DataSource datasource;

	int pos_selected = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be set before setContentView inflates the layout to take effect.
		setTheme(HomeActivity.THEME);
		setTitle("Selected");

		Ultil.designActionbar(this);

		setContentView(R.layout.activity_view_selected);

		/////////////////////////// variables///////////////////////////

		dialog = new ProgressDialog(this);
		datasource = new DataSource(this);

		/////////////////////////// ProgressDialog///////////////////////////

		dialog.setMessage("Loading...Please wait...");

		/////////////////////////// get array selected ////////////////////////////

		selectIds = (ArrayList<Integer>) getIntent().getSerializableExtra("arraySelect");

		////////////////////////// get Item by Id //////////////////////////

		getItembyId();

		//////////////////////////// List View Selected///////////////////////////////

		createList();

	}

	// get Items by Id

	private void getItembyId() {

		datasource.open();

		
		String _card_name, _card_type, _expired_date, _is_sent, _is_a4_id;

		selectedsA4 = new ArrayList<ItemNewCard>();
		selectedItem = new ArrayList<ItemNewCard>();
		names = new ArrayList<String>();
		

		for (int i = 0; i < selectIds.size(); i++) {

			Cursor record = datasource.getItemTableCard(selectIds.get(i).intValue());
			if (record.getCount() > 0) {
				if (record.moveToFirst()) {
					do {

						_card_name = record.getString(record.getColumnIndex(datasource.TABLE_CARD_NAME));
						_expired_date = record.getString(record.getColumnIndex(datasource.TABLE_CARD_EXPIRE));
						_card_type = record.getString(record.getColumnIndex(datasource.TABLE_CARD_TYPE));
						_is_sent = record.getString(record.getColumnIndex(datasource.TABLE_CARD_SEND));
						_is_a4_id = record.getString(record.getColumnIndex(datasource.TABLE_CARD_ID));
						

						byte[] front = record.getBlob(record.getColumnIndex(datasource.TABLE_CARD_FRONT));
						byte[] back = record.getBlob(record.getColumnIndex(datasource.TABLE_CARD_BACK));
						
						

						names.add(_card_name);

						// Each row goes to exactly one of the two lists but always adds a name, so
						// names.size() equals the sum of both list sizes.
						if (_card_type.equals("6")) {
							selectedsA4.add(new ItemNewCard(front, back, _card_name,_expired_date,_card_type,_is_sent,_is_a4_id));
						} else {
							selectedItem.add(new ItemNewCard(front, back, _card_name, _expired_date,_card_type,_is_sent,_is_a4_id));
						}

					} while (record.moveToNext());

				}

				record.close();

			}
		}

		datasource.close();

	}

	public void onClickBack(View v) {

		finish();

	}

	public void onClickSend(View v) {

		new AsynPdf().execute();

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, so the dialog is shown and dismissed
	 * there while createPdf2 runs in the background.
	 */
	private class AsynPdf extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			CreatePdfCards createPdf = new CreatePdfCards(ViewSelectedActivity.this, selectedItem, selectedsA4);
			createPdf.createPdf2();

			return null;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// Sharing starts only after createPdf2 has returned, because the share points at the
			// file by path.
			callShare();

		}

		@Override
		protected void onPreExecute() {

			dialog.show();

		}

	}

	public void createList() {

		// One list row per name; with no matching cards the list is simply empty.
		ItemListViewSelected[] values = new ItemListViewSelected[names.size()];

		for (int i = 0; i < names.size(); i++) {
			values[i] = new ItemListViewSelected(names.get(i));
		}

		Adapter_List_View_Selected arrAdapter = new Adapter_List_View_Selected(
				this.getApplicationContext(), R.layout.item_list_view_selected, values);

		ListView list = (ListView) findViewById(R.id.listview_Selected);
		list.setAdapter(arrAdapter);

	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	public void callShare() {

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("application/pdf");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "iRiskLicence Card");
		String shareMessage = "Insert message body here.";

		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Ultil.path + "/" + Ultil.nameFileCard));

		shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

		// The chooser lets the user pick any app that accepts application/pdf with a stream
		// attachment.
		startActivity(Intent.createChooser(shareIntent, "Share Email & Gmail."));
	}
}
