/*
 * Print callback for QpbocTrade2: a finished print closes the trade through finishAfterPrint, and
 * an error goes to onReaderError, which checks the printing flag.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;

class PrintCallback4 implements PrintListener {
	final QpbocTrade2 trade;

	PrintCallback4(QpbocTrade2 trade) {
		this.trade = trade;
	}

	@Override
	public void onError(int arg0, String arg1) {
		trade.onReaderError(arg0, arg1);
	}

	@Override
	public void onPrintSucc() {
		trade.finishAfterPrint();
	}
}
