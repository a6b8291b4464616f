/*
 * Fills rows of a layout the caller chooses with the text of ItemListOhs items. It uses the
 * ViewHolder pattern, so each row's TextView is looked up only when the row is first inflated and
 * is read back from the tag afterwards.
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
import com.meltazo.irisklicence.model.ItemListOhs;

import java.util.ArrayList;

public class Adapter_List_Ohs extends ArrayAdapter<ItemListOhs> {
	private LayoutInflater inflater;
	public ArrayList<ItemListOhs> data = null;
	int layoutResourceId;
	Context context;
	int selectedPosition = -1;
	Activity activity;

	public Adapter_List_Ohs(Context context, int textViewResourceId, ArrayList<ItemListOhs> imageArr) {
		super(context, textViewResourceId, imageArr);
		this.inflater = LayoutInflater.from(context);
		this.layoutResourceId = textViewResourceId;
		this.context = context;
		this.data = imageArr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reads from data, which is the same list given to the superclass, so position must be
		// below its size.
		ItemListOhs item = data.get(position);
		if (convertView == null) {
			// No parent is passed, so the layout root's layout_ attributes are ignored.
			convertView = inflater.inflate(layoutResourceId, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.tv_item_ohs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(item.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView textView = null;
	}
}
