/*
 * Pull-to-refresh worker: waits one second, requests the next trace page, then has TraceFragment
 * rebuild its adapter and end the refresh animation.
 */
package com.norvedex.core.activity.ui;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Object, Void> {

	private final TraceRefreshListener refreshListener;

	RefreshTask(TraceRefreshListener refreshListener) {
		super();
		this.refreshListener = refreshListener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(1000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// loadNextPage runs on the background thread; the list itself changes only when
		// RecordsCallback fires.
		this.refreshListener.fragment.loadNextPage();
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {

		this.refreshListener.fragment.handler.sendEmptyMessage(3);
		this.refreshListener.fragment.listView.onRefreshComplete();
	}
}
