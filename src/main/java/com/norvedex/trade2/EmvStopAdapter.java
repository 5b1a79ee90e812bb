/*
 * Handles the reader's reply to an EMV stop request, which BalanceTrade issues after a first
 * IC-card error; a successful stop calls finishFailedTrade.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVStopListener;

class EmvStopAdapter implements AIPReaderListeners.EMVStopListener {
	final BaseTrade baseTrade;

	EmvStopAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onEMVStopSucc() {
		baseTrade.finishFailedTrade();
	}

	@Override
	public void onError(int err_code, String desc) {
		// Sets pending before onReaderError runs, so that handler already sees the flag.
		baseTrade.pending = true;
		baseTrade.onReaderError(err_code, desc);
	}
}
