/*
 * Ties the reader's line display to a BalanceTrade rather than a BaseTrade, so it serves only that
 * class.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.DisplayLinesListener;

class DisplayLinesAdapter implements AIPReaderListeners.DisplayLinesListener {
	final BalanceTrade balanceTrade;

	DisplayLinesAdapter(BalanceTrade controller) {
		balanceTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		balanceTrade.onReaderError(err_code, desc);
	}

	/**
	 * After the balance is shown, the stored server return code is handed to failTrade, which
	 * builds and reports the final result.
	 */
	@Override
	public void onDisplayLinesSucc() {
		balanceTrade.failTrade(balanceTrade.receivedData.getReturn_code());
	}
}
