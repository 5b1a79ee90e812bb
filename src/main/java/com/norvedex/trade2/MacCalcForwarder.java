/*
 * Reader MAC callback for a CardTradeTask: the MAC bytes go to onMacCalculated, and errors pass
 * both code and message to onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CalcMacListener;

class MacCalcForwarder implements CalcMacListener {
	final CardTradeTask handler;

	MacCalcForwarder(CardTradeTask handler) {
		this.handler = handler;
	}
	@Override
	public void onCalcMacSucc(byte[] arg0) {
		this.handler.onMacCalculated(arg0);
	}
	@Override
	public void onError(int arg0, String arg1) {
		this.handler.onReaderError(arg0, arg1);
	}
}
