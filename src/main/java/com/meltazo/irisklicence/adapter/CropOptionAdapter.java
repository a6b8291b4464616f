/*
 * Binds each CropOption to a row built from the layout passed to the constructor, putting the
 * option's icon into the row's iv_icon view and its title into tv_name.
 */
package com.meltazo.irisklicence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.irisklicence.R;
import com.meltazo.irisklicence.model.CropOption;

import java.util.ArrayList;

/**
 * Lists the crop apps, each with its icon and title.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {
	/**
	 * Kept because getView inflates the row itself instead of leaving that to ArrayAdapter.
	 */
	private final int layout;

	public CropOptionAdapter(Context context, int layout, ArrayList<CropOption> options) {
		super(context, layout, options);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has this layout, so only its icon and title need setting again.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		CropOption option = getItem(position);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(option.icon);
		((TextView) row.findViewById(R.id.tv_name)).setText(option.title);
		return row;
	}
}
