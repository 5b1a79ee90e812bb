/*
 * Supplies the fixed choices "1", "2" and "3" to a picker. Each item is built from its position,
 * so no list is stored.
 */
package com.norvedex.core.activity.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The receipt page counts to choose from, "1" to "3"; PageCountSelectListener stores position + 1.
 */
class PageCountAdapter extends BaseAdapter {
	/**
	 * The number of choices; item i shows i + 1, so raising this value adds higher page counts.
	 */
	private static final int MAX_PAGES = 3;
	final CanshuSettingActivity activity;

	PageCountAdapter(CanshuSettingActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return MAX_PAGES;
	}

	public Object getItem(int position) {
		return String.valueOf(position + 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row is only relabelled, not inflated again.
			view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText((String) getItem(position));
		return view;
	}
}
