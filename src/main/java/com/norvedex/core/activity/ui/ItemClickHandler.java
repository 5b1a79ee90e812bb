/*
 * Toggles the highlighted row of the trace list in fragment.adapter when an item is tapped.
 */
package com.norvedex.core.activity.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener {
	final TraceFragment fragment;

	ItemClickHandler(TraceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is position minus one: tapping position 3 selects 2, and tapping it
		// again clears the selection to -1.
		if (fragment.adapter.getSelectedPosition() != position - 1) {
			fragment.adapter.setSelectedPosition(position - 1);
			fragment.adapter.notifyDataSetChanged();
		} else {
			fragment.adapter.setSelectedPosition(-1);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
