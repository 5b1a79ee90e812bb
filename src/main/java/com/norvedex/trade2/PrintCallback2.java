/*
 * Forwards printer callbacks for a RevokeTrade receipt: errors go to onReaderError, and success
 * goes to finishAfterPrint.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

/**
* 撤销交易打印结果回调
*/
class PrintCallback2 implements AIPReaderListeners.PrintListener {
	final RevokeTrade localAipTrade;

	PrintCallback2(RevokeTrade aipTrade) {
		localAipTrade = aipTrade;
	}

	@Override
	public void onError(int errCode, String errMsg) {
		localAipTrade.onReaderError(errCode, errMsg);
	}
	@Override
	public void onPrintSucc() {
		localAipTrade.finishAfterPrint();
	}
}
