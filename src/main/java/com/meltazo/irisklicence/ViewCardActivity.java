/*
 * Shows the selected cards as swipeable, zoomable full-screen images with a row of page dots
 * beneath. onCreate reads the card ids from the launching intent, and getItembyId turns each
 * card's stored image blobs into bitmaps in arr_bit. Only after that are the dots and the pager
 * built, since both are sized by arr_bit's length. SamplePagerAdapter wraps each bitmap in a
 * PhotoView page, and after each pager update it moves the blue highlight to the page reported by
 * the shared DetailOnPageChangeListener.
 */
package com.meltazo.irisklicence;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.model.DetailOnPageChangeListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewCardActivity extends SherlockActivity {

	private ViewPager mViewPager;

	DetailOnPageChangeListener pageCurrent;

	LinearLayout lnlayout_dot;

	/**
	 * One dot per bitmap; dot i matches pager page i, and its view id is also set to i.
	 */
	private ImageView[] _IV_dot;

	ArrayList<Integer> selectedIds;
	
	/**
	 * Pages in display order: for each selected id, the front and then, when present, the back of
	 * each matching row.
	 */
	Bitmap[] arr_bit;

	DataSource datasource;

	int num_image = 0;
	int a4count = 0;
	int pos = 0;
	/**
	 * Index of the dot currently drawn blue, so finishUpdate can turn it white again before
	 * highlighting the new page.
	 */
	int pos_blue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mViewPager = new HackyViewPager(this);

		pageCurrent = new DetailOnPageChangeListener();

		selectedIds = (ArrayList<Integer>) getIntent().getSerializableExtra("arraySelect");
		a4count = getIntent().getExtras().getInt("a4");

		//////////////////// get values by Id//////////////////////////////////

		datasource = new DataSource(this);
		// Has to run before the dot loop below, which sizes _IV_dot from arr_bit.
		getItembyId();

		//////////////////// General layout //////////////////////////////////

		LinearLayout ln_page = new LinearLayout(getApplicationContext());

		// Height 0 with weight 1 lets the pager take all the vertical space left after the
		// 30-pixel dot row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1);

		ln_page.setOrientation(LinearLayout.VERTICAL);
		ln_page.addView(mViewPager, lp);

		//////////////////// Dot LinearLayout //////////////////////////////////
		lnlayout_dot = new LinearLayout(getApplicationContext());

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 30);
		lnlayout_dot.setGravity(Gravity.CENTER);

		// one dot per image
		_IV_dot = new ImageView[arr_bit.length];
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(20, 20);

		for (int i = 0; i < arr_bit.length; i++) {
			_IV_dot[i] = new ImageView(getApplicationContext());
			_IV_dot[i].setLayoutParams(lp3);
			_IV_dot[i].setId(i);
			_IV_dot[i].setImageResource(R.drawable.white_dot);
			lnlayout_dot.addView(_IV_dot[i], i);
		}

		lnlayout_dot.setLayoutParams(lp2);
		ln_page.addView(lnlayout_dot);
		ln_page.setBackgroundColor(Color.BLACK);

		setContentView(ln_page);

		SamplePagerAdapter sample = new SamplePagerAdapter();

		mViewPager.setAdapter(sample);
		mViewPager.setOnPageChangeListener(pageCurrent);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void getItembyId() {

		ArrayList<Bitmap> arr = new ArrayList<Bitmap>();

		datasource.open();

		for (int i = 0; i < selectedIds.size(); i++) {

			Cursor record = datasource.getItemTableCard(selectedIds.get(i)
					.intValue());

			if (record.getCount() > 0) {

				if (record.moveToFirst()) {

					do {

						byte[] front = record.getBlob(record.getColumnIndex(datasource.TABLE_CARD_FRONT));
						byte[] back = record.getBlob(record.getColumnIndex(datasource.TABLE_CARD_BACK));
					

					// A4 cards (type "6") only show their front
					if (record.getString(record.getColumnIndex(datasource.TABLE_CARD_TYPE)).equals("6")) {
						
						arr.add(Ultil.getBitmapFromArray(front));
						
					} else {
						
						arr.add(Ultil.getBitmapFromArray(front));
						
						// Backs are optional, so two normal cards with backs plus one type "6"
						// card give five pages.
						if(back !=null)	{
						
							arr.add(Ultil.getBitmapFromArray(back));	
						}
					}

					} while (record.moveToNext());

				}

				record.close();

			}

		}
		datasource.close();

		int lengh_arr = arr.size();
		arr_bit = new Bitmap[lengh_arr];

		// A slot whose decoded bitmap is null stays null but still counts as a page and a dot.
		for (int i = 0; i < arr.size(); i++) {

			if (arr.get(i) != null) {

				arr_bit[i] = arr.get(i);

			}

		}

	}

	class SamplePagerAdapter extends PagerAdapter {
		private RelativeLayout root_layout;

		@Override
		public void finishUpdate(View container) {

			super.finishUpdate(container);

			// Example: moving from page 0 to page 2 whitens dot 0, reads 2 from the listener and
			// paints dot 2 blue.
			_IV_dot[pos_blue].setImageResource(R.drawable.white_dot);

			pos_blue = pageCurrent.getCurrentPage();

			_IV_dot[pos_blue].setImageResource(R.drawable.blue_dot);

		}

		@Override
		public int getCount() {
			return arr_bit.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page is a PhotoView inside a RelativeLayout; the wrapper is added to the
			// container and returned as the page key.
			PhotoView photoView = new PhotoView(container.getContext());

			photoView.setImageBitmap(arr_bit[position]);

			photoView.setId(pos);

			root_layout = new RelativeLayout(container.getContext());

			root_layout.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

			container.addView(root_layout);

			return root_layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the RelativeLayout returned by instantiateItem, so removing it drops the
			// whole page.
			container.removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity match works because instantiateItem returns the same view it adds.
			return view == object;

		}

	}

}
