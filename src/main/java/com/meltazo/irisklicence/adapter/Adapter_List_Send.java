/*
 * Renders ItemListSend items in one fixed row layout. It sets the content text and shows the tick
 * and arrow icons only when the item's flags ask for them. Rows are recycled through a Holder
 * stored in the view's tag.
 */
package com.meltazo.irisklicence.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.irisklicence.R;
import com.meltazo.irisklicence.model.ItemListSend;

import java.util.List;

public class Adapter_List_Send extends ArrayAdapter<ItemListSend> {
	public List<ItemListSend> strModel;

	public Adapter_List_Send(Context context, int textViewResourceId, List<ItemListSend> Strings) {
		super(context, textViewResourceId, Strings);
        // Holds the same list the superclass uses, so getItem and strModel see the same items.
        this.strModel = Strings;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ItemListSend item = getItem(position);
		Holder holder;
		if (view == null) {
			// Always inflates this one layout; the resource id given to the constructor only
			// reaches the superclass.
			view = View.inflate(getContext(), R.layout.item_list_sendactivity_checkbox, null);
			holder = new Holder();
			holder.StringNameCb = (TextView) view.findViewById(R.id.tv_send_content);
			holder.img = (ImageView) view.findViewById(R.id.img_send_tick);
			holder.img_arrow = (ImageView) view.findViewById(R.id.img_send_arrow);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.StringNameCb.setText(item.getContent());
		// Each icon gets an explicit VISIBLE or GONE, because a reused row would otherwise keep
		// the icons of the last item it showed.
		if(item.isVisibleTick()){
			holder.img.setVisibility(View.VISIBLE);
		}else{
			holder.img.setVisibility(View.GONE);
		}
		if(item.isVisibleArrow()){
			holder.img_arrow.setVisibility(View.VISIBLE);
		}else{
			holder.img_arrow.setVisibility(View.GONE);
		}
		return view;
	}

	static class Holder {
		private TextView StringNameCb;
		private ImageView img;
		private ImageView img_arrow;
	}
}
