/*
 * Shows the text of each ItemListViewSelected from a fixed array in a row layout the caller
 * chooses. Rows are inflated against the parent without being attached, and the TextView is cached
 * in a ViewHolder tag for recycled rows.
 */
package com.meltazo.irisklicence.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meltazo.irisklicence.R;
import com.meltazo.irisklicence.model.ItemListViewSelected;

public class Adapter_List_View_Selected extends ArrayAdapter<ItemListViewSelected> {
	private LayoutInflater inflater;
	/**
	 * This is the array given to the superclass; getView indexes it directly, so position must be
	 * below its length.
	 */
	public ItemListViewSelected [] data = null;
	int layoutResourceId;
	Context context;
	int selectedPosition = -1;
	Activity activity;

	public Adapter_List_View_Selected(Context context, int textViewResourceId, ItemListViewSelected [] imageArr) {
		super(context, textViewResourceId, imageArr);
		this.inflater = LayoutInflater.from(context);
		this.layoutResourceId = textViewResourceId;
		this.context = context;
		this.data = imageArr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		ItemListViewSelected item = data[position];
		if (row == null) {
			// Passing the parent with attachToRoot false applies the row root's layout_ attributes
			// without adding the row; the list adds it itself.
			row = inflater.inflate(layoutResourceId, parent,false);
			holder = new ViewHolder();
			holder.checkbox = (TextView) row.findViewById(R.id.tv_item_view_selected);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.checkbox.setText(item.getContent());
		return row;
	}

	private class ViewHolder {
		TextView checkbox = null;
	}
}
