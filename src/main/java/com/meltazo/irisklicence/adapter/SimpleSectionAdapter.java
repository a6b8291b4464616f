/*
 * Builds a flat list of rows in which each run of consecutive items that share a section title
 * gets one header row in front of it. findSections fills itemPositions and titles in step, and
 * every other method maps a row through them, either to the wrapped adapter or to a header this
 * class draws itself. Sections are found by runs, not grouped, so a title that comes back after
 * another gets a second header.
 */
package com.meltazo.irisklicence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wraps a list adapter and puts a header row, titled by the Sectionizer, before each run of items
 * of one section. Item rows keep the wrapped adapter's items; headers take no clicks.
 */
public class SimpleSectionAdapter<T> extends BaseAdapter {
	private static final int VIEW_TYPE_HEADER = 0;
	private final Context context;
	private final BaseAdapter listAdapter;
	private final int headerLayout;
	private final int headerTitleId;
	private final Sectionizer<T> sectionizer;
	/** For each row: the wrapped item's position, or -1 for a header. */
	private final ArrayList<Integer> itemPositions = new ArrayList<Integer>();
	/**
	 * Runs parallel to itemPositions and holds the section title of every row, whether header or
	 * item.
	 */
	private final ArrayList<String> titles = new ArrayList<String>();

	public SimpleSectionAdapter(Context context, BaseAdapter listAdapter, int headerLayout, int headerTitleId,
			Sectionizer<T> sectionizer) {
		this.context = context;
		this.listAdapter = listAdapter;
		this.headerLayout = headerLayout;
		this.headerTitleId = headerTitleId;
		this.sectionizer = sectionizer;
		findSections();
	}

	@SuppressWarnings("unchecked")
	private void findSections() {
		itemPositions.clear();
		titles.clear();
		String previous = null;
		// Titles A, A, B give the rows header A, item 0, item 1, header B, item 2, so
		// itemPositions is -1, 0, 1, -1, 2. previous starts as null, so the first item opens a
		// header.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			String title = sectionizer.getSectionTitleForItem((T) listAdapter.getItem(i));
			if (!title.equals(previous)) {
				itemPositions.add(-1);
				titles.add(title);
				previous = title;
			}
			itemPositions.add(i);
			titles.add(title);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The sections are rebuilt before observers are told, so the counts they read match the
		// new data.
		findSections();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemPositions.size();
	}

	@Override
	public Object getItem(int position) {
		int item = itemPositions.get(position);
		return item < 0 ? titles.get(position) : listAdapter.getItem(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// View type 0 is kept for headers and the wrapped adapter's types are moved up by one, so
		// a header view is only recycled as a header, and an item view only goes back to the
		// wrapped adapter.
		return listAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int item = itemPositions.get(position);
		return item < 0 ? VIEW_TYPE_HEADER : listAdapter.getItemViewType(item) + 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers report disabled, so they take no clicks or selection; because areAllItemsEnabled
		// is false, the list asks about each row.
		return itemPositions.get(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int item = itemPositions.get(position);
		if (item >= 0) {
			return listAdapter.getView(item, convertView, parent);
		}
		View header = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(headerLayout, parent, false);
		((TextView) header.findViewById(headerTitleId)).setText(titles.get(position));
		return header;
	}
}
