/*
 * Another close callback for TradeResultActivity, with an empty closeSucc: a finished reader close
 * leads to no action.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class TradeResultCloseListener2 implements CloseDeviceListener {
	final TradeResultActivity activity;

	 TradeResultCloseListener2(TradeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void closeSucc() {

	}
}
