/*
 * Delivers the card number read by the reader to BaseTrade.onPanReceived as a string. Any reader
 * error, with its code and description, goes to the shared onReaderError handler.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetPANListener;

class PanAdapter implements AIPReaderListeners.GetPANListener {
	final BaseTrade baseTrade;

	PanAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onGetPANSucc(String pan) {
		baseTrade.onPanReceived(pan);
	}
}
