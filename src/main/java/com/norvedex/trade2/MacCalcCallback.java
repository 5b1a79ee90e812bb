/*
 * Reader MAC callback for an OrderTrade: the MAC bytes go to onMacCalculated, and an error shows
 * only its message text, dropping the code.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CalcMacListener;

class MacCalcCallback implements CalcMacListener {
	final OrderTrade handler;

	MacCalcCallback(OrderTrade handler) {
		this.handler = handler;
	}

	@Override
	public void onCalcMacSucc(byte[] arg0) {
		handler.onMacCalculated(arg0);
	}

	@Override
	public void onError(int arg0, String arg1) {
		handler.showError(arg1);
	}
}
