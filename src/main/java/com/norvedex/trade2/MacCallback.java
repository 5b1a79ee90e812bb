/*
 * Routes the reader's MAC result to ReaderOnlineTrade.onMacCalculated. On a reader error, the
 * error code and message are dropped and the fixed message FF000002 is shown instead.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CalcMacListener;

class MacCallback implements CalcMacListener {
	final ReaderOnlineTrade owner;

	MacCallback(ReaderOnlineTrade paramReaderOnlineTrade) {
		this.owner = paramReaderOnlineTrade;
	}

	@Override
	public void onCalcMacSucc(byte[] paramArrayOfByte) {
		owner.onMacCalculated(paramArrayOfByte);
	}

	@Override
	public void onError(int paramInt, String paramString) {
		owner.showError(ErrorCodes.getMessage("FF000002"));
	}
}
