package com.meltazo.irisklicence.common;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The drop-down list of an OTTODropDownButton: as wide as its anchor and shown just under it, with
 * room for at most five rows of DROPDOWN_ITEM_HEIGHT dp.
 */
public class CustomPopUpWindow extends PopupWindow {
	private static final int MAX_ROWS = 5;
	private View anchor;

	public CustomPopUpWindow(View anchor, int itemCount, float density) {
		super(anchor.getContext());
		this.anchor = anchor;
		setWidth(anchor.getWidth());
		setHeight((int) (Math.min(itemCount, MAX_ROWS) * Ultil.DROPDOWN_ITEM_HEIGHT * density));
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showLikePopDownMenu() {
		showAsDropDown(anchor);
	}
}
