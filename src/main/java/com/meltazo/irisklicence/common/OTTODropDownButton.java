/*
 * A Button that opens a new OTTODropDown anchored on itself each time it is clicked, once
 * setListItems has given it items and an activity. It acts as the drop-down's listener: the chosen
 * key and value are stored and passed to the OTTODropDownListener, while the drop-down writes the
 * text onto the button.
 */
package com.meltazo.irisklicence.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class OTTODropDownButton extends Button implements View.OnClickListener, OTTODropDown.PopupListener {

	private ArrayList<OTTODropDownItem> mItems;
	private OTTODropDownListener mOttoDropDownListener;
	
	private String currentKey="";
	private String currentValue="";
	
	private Activity mActivity ;
	public OTTODropDownButton(Context context) {
		super(context);
		this.setOnClickListener(this);
	}
	
	public OTTODropDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
	}
	
	public void setListItems(ArrayList<OTTODropDownItem> items, Activity activity) {
		mItems = items;
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (mItems != null) {
			// A fresh drop-down is built on every click, so changes to the mItems list show up on
			// the next click.
			OTTODropDown dropdown = new OTTODropDown(mActivity , this, mItems);
			dropdown.setPopupListener(OTTODropDownButton.this);
			dropdown.showDropDown();
		}
	}

	@Override
	public void onItemsClicked(String key,String values) {
		currentKey = key;
		currentValue = values;
		if(mOttoDropDownListener != null){
			mOttoDropDownListener.onItemClicked(this, key , values);
		}
	}
	/**
	 * Stores a key and value and notifies the listener just like a user pick, but leaves the
	 * button text unchanged.
	 */
	public void setItem(String key,String values){
		currentKey = key;
		currentValue = values;
		if(mOttoDropDownListener != null){
			mOttoDropDownListener.onItemClicked(this, key , values);
		}
	}
	
	/**
	 * Unlike setItem, this setter and setCurrentKey only store the value and do not notify anyone.
	 */
	public void setCurrentValue(String value){
		currentValue = value;
	}
	
	public interface OTTODropDownListener{
		public void onItemClicked(OTTODropDownButton button, String key,String values);
	}
	
	@Override
	public boolean isSelected() {
		return !"Select".equals(getText()) && !"None".equals(getText()) && !"".equals(getText());
	}
	
	public void setOttoDropDownListener(OTTODropDownListener ottoDropDownListener){
		mOttoDropDownListener = ottoDropDownListener;
	}
	public String getCurrentKey(){
		return currentKey;
	}
	public void setCurrentKey(String currentkey){
		currentKey = currentkey;
	}
	
	public String getValues(){
		return currentValue;
	}
}
