/*
 * Connects the reader's EMV continue-trade step to BaseTrade. The MPosAIPEMVContinueTradeResult
 * reaches onEmvContinueTrade unchanged, and an error from the step is passed with its code and
 * description to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVContinueTradeListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;

class EmvContinueAdapter implements AIPReaderListeners.EMVContinueTradeListener {
	final BaseTrade baseTrade;

	EmvContinueAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onEMVContinueTradeSucc(
			MPosAIPEMVContinueTradeResult continueResult) {
		baseTrade.onEmvContinueTrade(continueResult);
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}
}
