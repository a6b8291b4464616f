package com.meltazo.irisklicence.model;

import android.support.v4.view.ViewPager;

/**
 * Remembers which page of the pager is shown.
 */
public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private int currentPage = 0;

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
