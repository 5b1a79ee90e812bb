/*
 * Shows a trade message in statusText only when it ends with one fixed suffix; every other message
 * is dropped.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.trade2.MessageListener;

class StatusListener implements MessageListener {
	final TradeProcessActivity activity;

	StatusListener(TradeProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String status) {
		if (status.endsWith("交易异常，冲正中..."))
			activity.statusText.setText(status);
	}
}
