/*
 * A further TradeResultActivity close callback; its closeSucc body is empty, so nothing runs after
 * the reader closes.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TradeResultCloseListener3 implements CloseDeviceListener {
	final TradeResultActivity activity;

	 TradeResultCloseListener3(TradeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void closeSucc() {

	}
}
