package com.norvedex.core.activity.ui;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeCallback;

/**
 * The reprint (936): progress and the outcome are shown on the screen; when it ends the close
 * button works again.
 */
class RePrintCallback implements TradeCallback {
	final RePrintActivity activity;

	RePrintCallback(RePrintActivity activity) {
		this.activity = activity;
	}

	public void onStart() {
	}

	public void onProgress(String message) {
		activity.printProgressTv.setText(message);
	}

	public void onComplete(TradeResult result) {
		AipGlobalParams.isTradeProcess = false;
		activity.printProgressTv.setText(result.getResultDescription());
	}

	public void onFailed(TradeResult result) {
		AipGlobalParams.isTradeProcess = false;
		activity.printProgressTv.setText(result.getFailedDescription());
	}
}
