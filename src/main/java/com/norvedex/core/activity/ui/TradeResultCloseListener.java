/*
 * Device-close callback for TradeResultActivity; closeSucc is empty, so a completed close has no
 * further effect.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TradeResultCloseListener implements CloseDeviceListener {
	final TradeResultActivity activity;

	 TradeResultCloseListener(TradeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void closeSucc() {

	}
}
