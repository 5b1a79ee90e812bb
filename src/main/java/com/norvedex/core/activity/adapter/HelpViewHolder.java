/*
 * Holds one TextView for a help row and the adapter that created it.
 */
package com.norvedex.core.activity.adapter;

import android.widget.TextView;

class HelpViewHolder {

	final HelpListAdapter adapter;

	HelpViewHolder(HelpListAdapter adapter) {
		this.adapter = adapter;
		textView = null;
	}

	TextView textView;
}
