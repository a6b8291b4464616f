/*
 * Builds a drop-down list for an anchor Button. The constructor creates a CustomPopUpWindow from
 * the anchor, the item count and the screen density, plus a ScrollView with one clickable TextView
 * per item, holding the item's value as text and its key as tag. showDropDown puts the scroll view
 * into the popup and shows it. A tap closes the popup, copies the chosen text and key onto the
 * anchor, then tells the listener if one is set.
 */
package com.meltazo.irisklicence.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltazo.irisklicence.R;

import java.util.ArrayList;

public class OTTODropDown implements View.OnClickListener {

	private Activity activity;
	private ScrollView scroll;
	private PopupListener mPopupListener;
	private CustomPopUpWindow popupWindow;
	private float mDensity;
	private View anchor;

	public OTTODropDown(Activity _activity, View _anchor, ArrayList<OTTODropDownItem> _data){
		activity = _activity;
		anchor = _anchor;
		mDensity = activity.getResources().getDisplayMetrics().density;
		popupWindow = new CustomPopUpWindow(_anchor,_data.size(), mDensity);
		scroll = drawScrollview(_data);
	}
	
	public ScrollView drawScrollview(ArrayList<OTTODropDownItem> _data) {
		ScrollView scrollview = new ScrollView(activity.getApplicationContext());
		scrollview.setBackgroundResource(R.drawable.edit_text);
		scrollview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout linearlayout = new LinearLayout(activity.getApplicationContext());
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		for(OTTODropDownItem item: _data){
			TextView textview = new TextView(activity.getApplicationContext());
			textview.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int)(Ultil.DROPDOWN_ITEM_HEIGHT*mDensity)));
			textview.setOnClickListener(this);
			textview.setText(item.getValue());
			textview.setTag(item.getKey());
			textview.setTextColor(Color.BLACK);
			// The one-argument setTextSize takes the size in sp.
			textview.setTextSize(11);
			linearlayout.addView(textview);
		}
		
		scrollview.addView(linearlayout);
		return scrollview;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// The anchor must be a Button, otherwise this cast throws.
		Button button = (Button)anchor;
		button.setText(""+ ((TextView)v).getText());
		button.setTag(v.getTag());
		if(mPopupListener != null){
			// The tag is cast back to String, so item keys must be Strings.
			mPopupListener.onItemsClicked((String)v.getTag(), (String)((TextView)v).getText());
		}
	}

	public void showDropDown() {
		// The content view is set on each call, so the same scroll view is reused if the list is
		// shown again.
		popupWindow.setContentView(scroll);
		popupWindow.showLikePopDownMenu();
	}

	public interface PopupListener {
		public void onItemsClicked(String key,String values);
	}

	public void setPopupListener(PopupListener listener) {
		mPopupListener = listener;
	}
}
