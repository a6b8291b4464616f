/*
 * Lists the cards read for the "type" extra and lets the user tick rows to view them together,
 * open one card for editing, or start a new card. createList builds two parallel lists in cursor
 * order. itemsCard holds full card data and values holds the adapter rows, so one position indexes
 * both. onResume rebuilds them, so changes made elsewhere appear on return but ticks are reset.
 * isEdit, toggled by onClickEdit, decides whether a row tap ticks the row or opens the card.
 */
package com.meltazo.irisklicence;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.adapter.Adapter_List_HiOrIn;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.ItemListSend;
import com.meltazo.irisklicence.model.ItemListViewSelected;
import com.meltazo.irisklicence.model.ItemNewCard;
import com.meltazo.irisklicence.model.ItemSeriableViewSelected;

import java.util.ArrayList;

public class HiOrInActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
    /**
     * Values and key of the "request" extra sent to WorkSafeActivity; onItemClick writes the same
     * strings as literals.
     */
    public static final String editcode = "edit";
    public static final String newcode = "new";
    public static final String request = "request";
    private Adapter_List_HiOrIn arrAdapter;
    private DataSource datasource;
    private boolean isEdit = false;
    /**
     * Index-aligned with values: position i in both is the same cursor row.
     */
    private ArrayList<ItemNewCard> itemsCard;
    private ArrayList<Integer> itemsCardSelected;
    private ListView ls;
    private String type;
    private ArrayList<ItemListSend> values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(HomeActivity.THEME);
        setTitle("Select Cards");
        Ultil.designActionbar(this);
        setContentView(R.layout.activity_hi_or_in);
        this.type = getIntent().getStringExtra("type");
        this.datasource = new DataSource(this);
        createList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void createList() {
        this.values = new ArrayList<>();
        this.itemsCard = new ArrayList<>();
        this.datasource.open();
        // Each cursor row adds one ItemNewCard with both image blobs and one list row showing the
        // card name, with "A" as its second value.
        Cursor record = this.datasource.getItemTableCardByType(this.type);
        // An empty cursor leaves both lists empty, so the list shows no rows.
        if (record.getCount() > 0) {
            if (record.moveToFirst()) {
                do {
                    String name = record.getString(record.getColumnIndex(DataSource.TABLE_CARD_NAME));
                    String date = record.getString(record.getColumnIndex(DataSource.TABLE_CARD_EXPIRE));
                    String cardType = record.getString(record.getColumnIndex(DataSource.TABLE_CARD_TYPE));
                    String isSent = record.getString(record.getColumnIndex(DataSource.TABLE_CARD_SEND));
                    String id = record.getString(record.getColumnIndex(DataSource.TABLE_CARD_ID));
                    this.itemsCard.add(new ItemNewCard(record.getBlob(record.getColumnIndex(DataSource.TABLE_CARD_FRONT)), record.getBlob(record.getColumnIndex(DataSource.TABLE_CARD_BACK)), name, date, cardType, isSent, id));
                    this.values.add(new ItemListSend(name, "A"));
                } while (record.moveToNext());
            }
        }
        record.close();
        this.datasource.close();
        // A fresh adapter is built on each call, which drops any ticks and edit-mode arrows from
        // before.
        this.arrAdapter = new Adapter_List_HiOrIn(this, R.layout.item_list_inorhi_checkbox, this.values);
        this.ls = (ListView) findViewById(R.id.id_lv_hi_or_in);
        this.ls.setAdapter(this.arrAdapter);
        this.ls.setOnItemClickListener(this);
    }

    public void onclicknew(View v) {
        Intent intent = new Intent(this, WorkSafeActivity.class);
        intent.putExtra("request", newcode);
        intent.putExtra("type", this.type);
        startActivity(intent);
    }

    public void onClickdelete(View v) {
    }

    /**
     * Edit mode is signalled by the view button being disabled. Entering edit mode hides ticks and
     * shows arrows; leaving it hides the arrows and shows the ticks of the checked rows again.
     */
    public void onClickEdit(View v) {
        Button btnview = (Button) findViewById(R.id.btn_view_bottombar);
        btnview.setEnabled(!btnview.isEnabled());
        this.isEdit = !btnview.isEnabled();
        if (this.isEdit) {
            // A dimmed text colour marks the view button as disabled while editing.
            btnview.setTextColor(0x550066CC);
            for (int i = 0; i < this.values.size(); i++) {
                this.arrAdapter.getItem(i).setVisibleTick(false);
                this.arrAdapter.getItem(i).setVisibleArrow(true);
            }
            this.arrAdapter.notifyDataSetChanged();
            return;
        }
        btnview.setTextColor(Color.WHITE);
        for (int i = 0; i < this.values.size(); i++) {
            // Only rows still checked get their tick back, since outside edit mode onItemClick
            // keeps checked equal to tick visibility.
            this.arrAdapter.getItem(i).setVisibleTick(this.arrAdapter.getItem(i).isChecked());
            this.arrAdapter.getItem(i).setVisibleArrow(false);
        }
        this.arrAdapter.notifyDataSetChanged();
    }

    public void onClickViewSelected(View v) {
        // Reads the adapter's rows directly; their order matches itemsCard, so row i maps to card
        // i.
        ArrayList<ItemListSend> items = this.arrAdapter.data;
        this.itemsCardSelected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                // Card ids are parsed as int; a non-numeric id throws NumberFormatException.
                this.itemsCardSelected.add(Integer.parseInt(this.itemsCard.get(i).getId()));
            }
        }
        // One pass counts checked rows to size the array and the next fills it. Example: rows 0
        // and 2 of 3 ticked gives count 2, itemsSelected from rows 0 then 2, and arraySelect the
        // same two card ids in that order.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                count++;
            }
        }
        ItemListViewSelected[] itemsSelected = new ItemListViewSelected[count];
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                itemsSelected[index] = new ItemListViewSelected(items.get(i).getContent());
                index++;
            }
        }
        ItemSeriableViewSelected seriableSelected = new ItemSeriableViewSelected(itemsSelected);
        Intent intent = new Intent(this, ViewSelectedActivity.class);
        intent.putExtra("itemsSelected", seriableSelected);
        intent.putExtra("arraySelect", this.itemsCardSelected);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        createList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Outside edit mode a tap toggles the tick and sets checked to match, so a second tap
        // unticks.
        if (!this.isEdit) {
            ItemListSend it = (ItemListSend) parent.getItemAtPosition(pos);
            it.setVisibleTick(!it.isVisibleTick());
            it.setChecked(it.isVisibleTick());
            this.arrAdapter.notifyDataSetChanged();
            return;
        }
        // In edit mode the tap opens the card at pos, passing its id, its card type under "isa4"
        // and the list type.
        Intent intent = new Intent(this, WorkSafeActivity.class);
        intent.putExtra("idSelect", this.itemsCard.get(pos).getId());
        intent.putExtra("isa4", this.itemsCard.get(pos).getType());
        intent.putExtra("request", "edit");
        intent.putExtra("type", this.type);
        startActivity(intent);
    }
}
