/*
 * Feeds the question array to a list view with one built-in single-text row per entry, reusing
 * recycled rows through a holder kept in the view's tag.
 */
package com.norvedex.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per help question.
 */
public class HelpListAdapter extends BaseAdapter {
	private final String[] questions;
	private final Context context;

	public HelpListAdapter(String[] questions, Context context) {
		this.questions = questions;
		this.context = context;
	}

	/**
	 * Returns the array's length, so a null array throws here.
	 */
	public int getCount() {
		return questions.length;
	}

	public Object getItem(int position) {
		return questions[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		HelpViewHolder holder;
		// A row is inflated only when there is no recycled one, and the holder caches its text
		// view so later calls skip findViewById.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new HelpViewHolder(this);
			holder.textView = (TextView) view.findViewById(android.R.id.text1);
			view.setTag(holder);
		} else {
			// Relies on every recycled row having come from this adapter, so its tag is a
			// HelpViewHolder.
			holder = (HelpViewHolder) view.getTag();
		}
		holder.textView.setText(questions[position]);
		return view;
	}
}
