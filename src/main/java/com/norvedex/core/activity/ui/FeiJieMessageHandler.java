package com.norvedex.core.activity.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Messages of QpbocOfflineUpload to the offline list: what 0 = error (obj = text), 1 = flows read
 * or uploaded, 2 = no flows. Each shows the stored count and amount and ends the refresh.
 */
class FeiJieMessageHandler extends Handler {
	final FeiJieListActivity activity;

	FeiJieMessageHandler(FeiJieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			activity.tradeAdapter.notifyDataSetChanged();
			break;
		}
		activity.tradeCountTv.setText(activity.prefs.getCount());
		activity.todayAmountTv.setText(activity.prefs.getAmount());
		activity.tradeListView.onRefreshComplete();
	}
}
