/*
 * Lists the stored, non-deleted cards in titled sections so the user can tick cards and then
 * return the ticked ids to the caller, open them in a viewer, edit one, or turn them into a PDF
 * and share it. The "acti" extra read at start sets the mode: "home" hides the edit button,
 * "ohsnew" pre-ticks cards from an id string and offers only saving, and "editview" lets the edit
 * button switch between ticking cards and opening them for editing. createListSend rebuilds
 * itemsCard and both adapters, and each row keeps its index into itemsCard, which every click
 * handler uses to find its card. Sending first runs createListImageSend, which reloads the ticked
 * cards with their images, and then AsynPdf builds the PDF off the main thread and callShare hands
 * it to a chooser.
 */
package com.meltazo.irisklicence;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltazo.irisklicence.adapter.Adapter_List_Send;
import com.meltazo.irisklicence.adapter.Sectionizer;
import com.meltazo.irisklicence.adapter.SimpleSectionAdapter;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.CreatePdfCards;
import com.meltazo.irisklicence.model.ItemListSend;
import com.meltazo.irisklicence.model.ItemNewCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SendActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {
	ListView listView;
	Button btnSave, btnViewSelected, btnSend, btn_ediButton;
	Button btn_new;
	/**
	 * Cards loaded by createListSend, without images, in database order. ItemListSend.getPos
	 * indexes into this list, so it must not be reordered or replaced without rebuilding the
	 * adapters.
	 */
	ArrayList<ItemNewCard> itemsCard;
	private DataSource datasource;
	ItemListSend[] values;
	private SimpleSectionAdapter<ItemListSend> sectionAdapter;
	private List<ItemListSend> stringList;
	private ProgressDialog dialog;
	String acti = "";
	/**
	 * True while the edit button reads "Done"; row clicks then open the card for editing instead
	 * of toggling its tick. It survives createListSend, so onResume has to re-apply the edit-mode
	 * look.
	 */
	boolean isEdit;
	/**
	 * Ticked non-A4 cards with images, filled by createListImageSend and read by AsynPdf.
	 */
	ArrayList<ItemNewCard> selectedItem;
	private Adapter_List_Send dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views use it.
		setTheme(HomeActivity.THEME);
		this.setTitle("Send");
		Ultil.designActionbar(SendActivity.this);
		setContentView(R.layout.activity_send);

		btnSave = (Button) findViewById(R.id.btn_save);
		btnViewSelected = (Button) findViewById(R.id.id_btn_view);
		btnSend = (Button) findViewById(R.id.btn_send);
		acti = this.getIntent().getStringExtra("acti");
		btn_ediButton = (Button) findViewById(R.id.id_btn_edit);
		if (acti.equals("home")) {
			btn_ediButton.setVisibility(View.GONE);
		} else if (acti.equals("ohsnew")) {
			// The id string has the "@3@7@" form produced by onClickSave; createListSend parses it
			// into arrId.
			arr_id_selected = this.getIntent()
					.getStringExtra("array_id_selected");
			btnSend.setVisibility(View.GONE);
			btnViewSelected.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
			isNewOhs = true;
		} else if (acti.equals("editview")) {

		}

		// AsynPdf shows this dialog before building the PDF and dismisses it afterwards.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading...Please wait...");
		datasource = new DataSource(this);
		listView = (ListView) findViewById(R.id.lv_send);
		// onResume runs after onCreate and calls createListSend again, so the list and adapters
		// are built twice on start.
		createListSend();
	}

	/**
	 * Set only in "ohsnew" mode; it makes createListSend pre-tick cards whose ids appear in
	 * arr_id_selected.
	 */
	boolean isNewOhs = false;

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** The options menu on the Actionbar. **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);

		// Item id 0 is the value onOptionsItemSelected matches to open HelpActivity.
		menu.add(
				0,
				0,
				0,
				"Info")
				.setIcon(R.drawable.selector_btn_help)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {
		// Open the help screen.
		case 0:
			Intent intent = new Intent(SendActivity.this, HelpActivity.class);
			startActivity(intent);
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;

	}

	/**
	 * "@"-delimited id string from the "array_id_selected" extra, used only when isNewOhs is true.
	 */
	String arr_id_selected = "";

	public void onClickSave(View v) {
		List<ItemListSend> strModel = dataAdapter.strModel;
		String listSelected = "@";
		for (int i = 0; i < strModel.size(); i++) {
			if (strModel.get(i).isChecked())
				listSelected += itemsCard.get(strModel.get(i).getPos()).getId()
						+ "@";
		}
		Intent in = new Intent();
		in.putExtra("itemsSelected", listSelected);
		setResult(1, in);
		finish();
	}

	/**
	 * Collects the numeric ids of ticked cards and counts those of type "6", which is passed as
	 * "a4". For example, ticks on cards of types 1, 6 and 6 give three ids and a4 = 2. In
	 * "editview" mode ViewCardActivity opens; otherwise ViewSelectedActivity opens.
	 */
	public void onClickViewSelected(View v) {
		List<ItemListSend> strModel = dataAdapter.strModel;
		ArrayList<Integer> array_selected = new ArrayList<Integer>();
		int count = 0;
		for (int i = 0; i < strModel.size(); i++) {
			if (strModel.get(i).isChecked()) {
				array_selected.add(Integer.parseInt(itemsCard.get(
						strModel.get(i).getPos()).getId()));
				if (itemsCard.get(strModel.get(i).getPos()).getType()
						.equals("6"))
					count++;
			}
		}

		if (array_selected.size() == 0) {
			Ultil.MessageBox(this, "No card selected");
		} else {
			if (acti.equals("editview")) {
				Intent in = new Intent(SendActivity.this, ViewCardActivity.class);
				in.putExtra("arraySelect", array_selected);
				in.putExtra("a4", count);
				startActivity(in);
			} else {
				Intent in = new Intent(SendActivity.this,
						ViewSelectedActivity.class);
				in.putExtra("arraySelect", array_selected);
				in.putExtra("a4", count);
				startActivity(in);
			}
		}
	}

	/**
	 * In "editview" mode this toggles edit mode. Entering it disables and greys the view and send
	 * buttons, shows arrows and hides ticks. Leaving it restores each tick from the row's checked
	 * state, so selections survive the round trip. In other modes the button instead opens
	 * ViewSelectedActivity with the ticked ids.
	 */
	public void onClickEdit(View v) {
		List<ItemListSend> strModel = dataAdapter.strModel;
		if (acti.equals("editview")) {
			Button bt = (Button) v;
			isEdit = !isEdit;
			if (isEdit) {
				btnViewSelected.setEnabled(false);
				btnSend.setEnabled(false);
				btnSend.setTextColor(Color.GRAY);
				btnViewSelected.setTextColor(Color.GRAY);
				bt.setText("Done");
				for (int i = 0; i < strModel.size(); i++) {
					strModel.get(i).setVisibleArrow(true);
					strModel.get(i).setVisibleTick(false);
				}
				dataAdapter.notifyDataSetChanged();
				sectionAdapter.notifyDataSetChanged();
			} else {
				bt.setText("Edit");
				btnViewSelected.setEnabled(true);
				btnSend.setEnabled(true);
				btnSend.setTextColor(Color.WHITE);
				btnViewSelected.setTextColor(Color.WHITE);
				for (int i = 0; i < strModel.size(); i++) {
					strModel.get(i).setVisibleArrow(false);
					strModel.get(i).setVisibleTick(strModel.get(i).isChecked());
				}
				dataAdapter.notifyDataSetChanged();
				sectionAdapter.notifyDataSetChanged();

			}
		} else {
			ArrayList<Integer> array_selected = new ArrayList<Integer>();
			for (int i = 0; i < strModel.size(); i++) {
				if (strModel.get(i).isChecked()) {
					array_selected.add(Integer.parseInt(itemsCard.get(
							strModel.get(i).getPos()).getId()));
				}
			}
			Intent in = new Intent(SendActivity.this, ViewSelectedActivity.class);
			in.putExtra("arraySelect", array_selected);
			startActivity(in);
		}

	}

	/**
	 * Needs at least one tick and a network connection. The ticked cards are gathered with their
	 * images on the main thread before AsynPdf starts, because the task reads selectedItem and
	 * selectedItemA4Certifice.
	 */
	public void onClickSend(View v) {
		List<ItemListSend> strModel = dataAdapter.strModel;
		int i = 0;
		for (int j = 0; j < strModel.size(); j++) {
			if (strModel.get(j).isChecked())
				i++;
		}

		if (i == 0) {
			Ultil.MessageBox(this, "No card select!");
		} else {
			if (!Ultil.isConnectingToInternet(SendActivity.this))
				Ultil.MessageBox(this, "No internet connection!");
			else {
				createListImageSend();
				new AsynPdf().execute();
			}
		}

	}

	/**
	 * The row's getPos gives the card in itemsCard. In edit mode the card's id and type go to
	 * WorkSafeActivity with request "edit".
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
		ItemListSend st = (ItemListSend) adapterView.getItemAtPosition(pos);
		ItemNewCard it = itemsCard.get(st.getPos());

		if (isEdit) {
			Intent i = new Intent(SendActivity.this, WorkSafeActivity.class);
			i.putExtra("request", "edit");
			i.putExtra("idSelect", it.getId());
			i.putExtra("isa4", it.getType());
			startActivity(i);
		} else {
			// Checked is set from the old tick state before the tick is flipped, so both end up
			// equal. Swapping these two lines would leave checked opposite to the tick.
			st.setChecked(!st.isVisibleTick());
			st.setVisibleTick(!st.isVisibleTick()==true?true:false);
			dataAdapter.notifyDataSetChanged();
			sectionAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Rebuilds the list so edits made in WorkSafeActivity show. The rows are new objects, so ticks
	 * made earlier are dropped (only arrId matches start ticked), and in edit mode the arrows must
	 * be shown again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		createListSend();
		Ultil.LogMessage("isEdit: " + isEdit);
		if (isEdit) {
			for (int i = 0; i < dataAdapter.strModel.size(); i++) {
				dataAdapter.strModel.get(i).setVisibleArrow(true);
				dataAdapter.strModel.get(i).setVisibleTick(false);
			}
			dataAdapter.notifyDataSetChanged();
			sectionAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Ticked type "6" cards with images, filled by createListImageSend and read by AsynPdf.
	 */
	ArrayList<ItemNewCard> selectedItemA4Certifice;

	/**
	 * createListSend loads cards without images, so each ticked card is reloaded by id with its
	 * front and back blobs. Type "6" cards go to selectedItemA4Certifice and the rest go to
	 * selectedItem; both lists are recreated on each call.
	 */
	public void createListImageSend() {
		List<ItemListSend> strModel = dataAdapter.strModel;

		selectedItem = null;
		selectedItemA4Certifice = null;
		selectedItemA4Certifice = new ArrayList<ItemNewCard>();
		selectedItem = new ArrayList<ItemNewCard>();
		for (int i = 0; i < strModel.size(); i++) {
			if (strModel.get(i).isChecked()) {
				ItemNewCard it = itemsCard.get(strModel.get(i).getPos());
				if (it.getType().equals("6"))
					selectedItemA4Certifice
							.add(getItembyId(it.getId()));
				else
					selectedItem.add(getItembyId(it.getId()));
			}
		}
	}

	/**
	 * Opens the data source for one query by numeric id and reads the first row, blobs included,
	 * then closes the data source. Returns null when no row matches.
	 */
	private ItemNewCard getItembyId(String id) {
		datasource.open();
		ItemNewCard itemCards = null;
		Cursor c = datasource.getItemTableCard(Integer.parseInt(id));
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				String name = c.getString(c
						.getColumnIndex(DataSource.TABLE_CARD_NAME));
				String date = c.getString(c
						.getColumnIndex(DataSource.TABLE_CARD_EXPIRE));
				String type = c.getString(c
						.getColumnIndex(DataSource.TABLE_CARD_TYPE));
				String isSent = c.getString(c
						.getColumnIndex(DataSource.TABLE_CARD_SEND));
				String isDelete = c.getString(c
						.getColumnIndex(DataSource.TABLE_CARD_DELETE));
				String isEdit = c.getString(c
						.getColumnIndex(DataSource.TABLE_CARD_EDIT));
				String id1 = c.getString(c
						.getColumnIndex(DataSource.TABLE_CARD_ID));
				byte[] front = c.getBlob(c
						.getColumnIndex(DataSource.TABLE_CARD_FRONT));
				byte[] back = c.getBlob(c
						.getColumnIndex(DataSource.TABLE_CARD_BACK));
				itemCards = new ItemNewCard(id1, front, back, name, date, type,
						isSent, isEdit, isDelete);
			}
			c.close();
		}
		datasource.close();

		return itemCards;
	}

	/**
	 * Reloads every card without images, keeping only rows whose delete flag is "0". It then
	 * builds one section per type group in a fixed order: type 1 (A), 2 (B), any type other than
	 * 1, 2, 4, 5, 6 or 8 (C), 5 (D), 4 (E), 6 (F), 8 (H). Each group is sorted on its own before
	 * being appended, so sorting never mixes sections.
	 */
	public void createListSend() {
		itemsCard = new ArrayList<ItemNewCard>();
		datasource.open();
		// Strips the leading and trailing "@" and then splits; for example, "@3@7@" becomes
		// {"3","7"}. A string of length 1 or less leaves arrId unchanged.
		if (isNewOhs && arr_id_selected != null
				&& arr_id_selected.length() > 1) {
			arrId = arr_id_selected.substring(1, arr_id_selected.length() - 1)
					.split("@");
		}
		Cursor c = datasource.getTableCard();
		stringList = new ArrayList<ItemListSend>();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					String name = c.getString(c
							.getColumnIndex(DataSource.TABLE_CARD_NAME));
					String date = c.getString(c
							.getColumnIndex(DataSource.TABLE_CARD_EXPIRE));
					String type = c.getString(c
							.getColumnIndex(DataSource.TABLE_CARD_TYPE));
					String isSent = c.getString(c
							.getColumnIndex(DataSource.TABLE_CARD_SEND));
					String id = c.getString(c
							.getColumnIndex(DataSource.TABLE_CARD_ID));

					String isDelete = c.getString(c
							.getColumnIndex(DataSource.TABLE_CARD_DELETE));
					String isEdit = c.getString(c
							.getColumnIndex(DataSource.TABLE_CARD_EDIT));
					ItemNewCard it_tmp = new ItemNewCard(id, null, null, name,
							date, type, isSent, isEdit, isDelete);
					// Rows with any delete flag other than "0" are left out, so itemsCard indexes
					// count only kept cards.
					if (it_tmp.getIsDelete().equals("0"))
						itemsCard.add(it_tmp);
				} while (c.moveToNext());
			}
		}
		c.close();
		datasource.close();

		int i;
		ArrayList<ItemListSend> array_tmp = new ArrayList<ItemListSend>();
		for (i = 0; i < itemsCard.size(); i++) {
			Ultil.LogMessage(i + "");
			if (itemsCard.get(i).getType().equals("1")) {
				if (isNewOhs && checkId(itemsCard.get(i).getId()))
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"A", i, true));
				else
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"A", i));

			}
		}
		sortArrayList(array_tmp);
		stringList.addAll(array_tmp);

		array_tmp = new ArrayList<ItemListSend>();
		for (i = 0; i < itemsCard.size(); i++) {
			if (itemsCard.get(i).getType().equals("2")) {
				if (isNewOhs && checkId(itemsCard.get(i).getId()))
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"B", i, true));
				else
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"B", i));

			}
		}
		sortArrayList(array_tmp);
		stringList.addAll(array_tmp);

		array_tmp = new ArrayList<ItemListSend>();
		for (i = 0; i < itemsCard.size(); i++) {
			if (!itemsCard.get(i).getType().equals("1")
					&& !itemsCard.get(i).getType().equals("2")
					&& !itemsCard.get(i).getType().equals("5")
					&& !itemsCard.get(i).getType().equals("4")
					&& !itemsCard.get(i).getType().equals("6")
					&& !itemsCard.get(i).getType().equals("8")) {
				if (isNewOhs && checkId(itemsCard.get(i).getId()))
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"C", i, true));
				else
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"C", i));

			}
		}
		sortArrayList(array_tmp);
		stringList.addAll(array_tmp);

		array_tmp = new ArrayList<ItemListSend>();
		for (i = 0; i < itemsCard.size(); i++) {
			if (itemsCard.get(i).getType().equals("5")) {
				if (isNewOhs && checkId(itemsCard.get(i).getId()))
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"D", i, true));
				else
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"D", i));

			}
		}
		sortArrayList(array_tmp);
		stringList.addAll(array_tmp);

		array_tmp = new ArrayList<ItemListSend>();
		for (i = 0; i < itemsCard.size(); i++) {
			if (itemsCard.get(i).getType().equals("4")) {
				if (isNewOhs && checkId(itemsCard.get(i).getId()))
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"E", i, true));
				else
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"E", i));

			}
		}
		sortArrayList(array_tmp);
		stringList.addAll(array_tmp);

		array_tmp = new ArrayList<ItemListSend>();
		for (i = 0; i < itemsCard.size(); i++) {
			if (itemsCard.get(i).getType().equals("6")) {
				if (isNewOhs && checkId(itemsCard.get(i).getId()))
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"F", i, true));
				else
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"F", i));

			}
		}
		sortArrayList(array_tmp);
		stringList.addAll(array_tmp);

		array_tmp = new ArrayList<ItemListSend>();
		for (i = 0; i < itemsCard.size(); i++) {
			if (itemsCard.get(i).getType().equals("8")) {
				if (isNewOhs && checkId(itemsCard.get(i).getId()))
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"H", i, true));
				else
					array_tmp.add(new ItemListSend(itemsCard.get(i).getName(),
							"H", i));

			}
		}
		sortArrayList(array_tmp);
		stringList.addAll(array_tmp);

		ArrayList<Integer> arrH = new ArrayList<Integer>();

		dataAdapter = new Adapter_List_Send(this, R.id.tv_send_content,
				stringList);
		sectionAdapter = new SimpleSectionAdapter<ItemListSend>(this,
				dataAdapter, R.layout.item_list_send_category,
				R.id.tv_category_send, new ListSectionizer());
		listView.setAdapter(sectionAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Maps the category letters set in createListSend to header titles; any other letter gets
	 * "Enter Own Card".
	 */
	class ListSectionizer implements Sectionizer<ItemListSend> {

		@Override
		public String getSectionTitleForItem(ItemListSend itemName) {

			String category = itemName.getCategory();
			String title = "";
			if (category.equals("A")) {
				title = "High Risk";
			} else if (category.equals("B"))
				title = "Introductions";
			else if (category.equals("C"))
				title = "Orther Card";
			else if (category.equals("D"))
				title = "Competency";
			else if (category.equals("E"))
				title = "White Card";
			else if (category.equals("F"))
				title = "A4 Certifices";
			else if (category.equals("H"))
				title = "VOC";
			else
				title = "Enter Own Card";
			return title;
		}
	}

	/**
	 * Collections.sort is stable, so items sharing a first character keep their database order;
	 * for example, "Crane" and "Cherry picker" stay as loaded. The list passed in is sorted in
	 * place.
	 */
	private void sortArrayList(ArrayList<ItemListSend> arraylist) {
		Collections.sort(arraylist, new Comparator<ItemListSend>() {

			// Orders items by the first character of their content only.
			@Override
			public int compare(ItemListSend obj1, ItemListSend obj2) {
				int result = 0;

				String s1 = obj1.getContent();
				String s2 = obj2.getContent();

				char c1 = s1.charAt(0);
				char c2 = s2.charAt(0);
				if (c1 < c2)
					result = -1;
				else if (c1 > c2)
					result = 1;
				return result;
			}
		});
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around the background build. The
	 * dialog therefore shows before work starts, and the share chooser opens only after createPdf2
	 * returns.
	 */
	private class AsynPdf extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			CreatePdfCards createPdf = new CreatePdfCards(SendActivity.this,
					selectedItem, selectedItemA4Certifice);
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
			callShare();
		}

		@Override
		protected void onPreExecute() {

			dialog.show();
		}

	}

	public void callShare() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("application/pdf");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"iRiskLicence Card");
		String shareBody = "Insert message body here.";
		sharingIntent.putExtra(Intent.EXTRA_STREAM,
				(Uri.parse("file://" + Ultil.path + "/" + Ultil.nameFileCard)));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Send Mail."));
	}

	/**
	 * Compares ids as integers, so "07" matches "7". Returns false while arrId is null, which
	 * holds unless "ohsnew" mode parsed an id string longer than one character.
	 */
	private boolean checkId(String id) {
		Ultil.LogMessage("id " + id);
		int idduavao = Integer.parseInt(id);
		if (arrId != null)
			for (int i = 0; i < arrId.length; i++) {
				if (Integer.parseInt(arrId[i]) == idduavao)
					return true;
			}

		return false;
	}

	/**
	 * Ids parsed from arr_id_selected by createListSend; null until then.
	 */
	String[] arrId;
}
