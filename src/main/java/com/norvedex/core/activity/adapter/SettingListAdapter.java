/*
 * Shows the settings names in a list view with one built-in single-text row per entry; getItem
 * returns the name and getItemId returns the position.
 */
package com.norvedex.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per settings entry (R.array.setting_name).
 */
public class SettingListAdapter extends BaseAdapter {
	private final String[] items;
	private final Context context;

	public SettingListAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are reused, but with no holder the text view is looked up again on every
		// call.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(items[position]);
		return view;
	}
}
