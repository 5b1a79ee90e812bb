/*
 * Starts a new RefreshTask each time the list is pulled, which loads TraceFragment's next page.
 */
package com.norvedex.core.activity.ui;

class TraceRefreshListener implements
		com.norvedex.core.activity.ui.widget.RefreshListener {
	final TraceFragment fragment;

	TraceRefreshListener(TraceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		new RefreshTask(this).execute();
	}
}
