/*
 * Binds a list of ItemListSend items to rows of a layout the caller chooses. Each row shows the
 * item's text and shows or hides an arrow icon and a tick icon according to the item's two flags.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, so the child views are
 * looked up only once per inflated row.
 */
package com.meltazo.irisklicence.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.irisklicence.R;
import com.meltazo.irisklicence.model.ItemListSend;

import java.util.ArrayList;

public class Adapter_List_HiOrIn extends ArrayAdapter<ItemListSend> {
	private LayoutInflater inflater;
	/**
	 * This is the same list reference handed to the ArrayAdapter superclass, so a change made
	 * through either one is seen by getView, and positions must stay inside this list.
	 */
	public ArrayList<ItemListSend> data = null;
	int layoutResourceId;
	Context context;
	int selectedPosition = -1;
	Activity activity;

	public Adapter_List_HiOrIn(Context context, int textViewResourceId, ArrayList<ItemListSend> imageArr) {
		super(context, textViewResourceId, imageArr);
		this.inflater = LayoutInflater.from(context);
		this.layoutResourceId = textViewResourceId;
		this.context = context;
		this.data = imageArr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ItemListSend item = data.get(position);
		if (convertView == null) {
			// Inflated with no parent, so the layout root's layout_ attributes are not applied;
			// the child views are found once here and kept in the tag.
			convertView = inflater.inflate(layoutResourceId, null);
			holder = new ViewHolder();
			holder.textview = (TextView) convertView.findViewById(R.id.tv_inorhi);
			holder.imgarrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			holder.imgtick = (ImageView) convertView.findViewById(R.id.img_tick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled row keeps the state of the item it
		// showed before, and dropping the else would leave stale icons.
		if (item.isVisibleArrow()) {
			holder.imgarrow.setVisibility(View.VISIBLE);
		} else {
			holder.imgarrow.setVisibility(View.GONE);
		}
		if (item.isVisibleTick()) {
			holder.imgtick.setVisibility(View.VISIBLE);
		} else {
			holder.imgtick.setVisibility(View.GONE);
		}
		holder.textview.setText(item.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView textview = null;
		ImageView imgarrow = null;
		ImageView imgtick = null;
	}
}
