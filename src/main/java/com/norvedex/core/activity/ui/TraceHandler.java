/*
 * Handles the fragment's list messages. Message 2 builds a fresh adapter, resets hasMore and
 * lastDate and loads the first page. Message 3 hides containerLayout and rebuilds the adapter from
 * the current list and counters.
 */
package com.norvedex.core.activity.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.TraceAdapter;

class TraceHandler extends Handler {
	final TraceFragment fragment;

	TraceHandler(TraceFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			fragment.adapter = new TraceAdapter(fragment.rootView
					.getContext(), fragment.traceList,
					R.layout.list_item_sale_record, R.layout.list_item_saled_group,
					fragment.sectionCount, fragment.recordCount,
					fragment.selectedPosition);
			fragment.listView.setAdapter(fragment.adapter);

			fragment.hasMore = true;
			// lastDate is set to empty, not null, because RecordsCallback calls equalsIgnoreCase
			// on it; any non-empty first date then starts a section.
			fragment.lastDate = "";
			fragment.loadNextPage();
			break;

		case 3:
			fragment.containerLayout.setVisibility(View.GONE);
			fragment.adapter = new TraceAdapter(fragment.rootView
					.getContext(), fragment.traceList,
					R.layout.list_item_sale_record, R.layout.list_item_saled_group,
					fragment.sectionCount, fragment.recordCount,
					fragment.selectedPosition);
			fragment.listView.setAdapter(fragment.adapter);

			break;

		default:
			break;
		}
	}
}
