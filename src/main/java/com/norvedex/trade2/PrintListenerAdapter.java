package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;

class PrintListenerAdapter implements AIPReaderListeners.PrintListener {
	final CardTradeTask cardTradeTask;

	PrintListenerAdapter(CardTradeTask controller) {
		cardTradeTask = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		cardTradeTask.onReaderError(err_code, desc);
	}

	/**
	 * Print success only ends the trade (finishAfterPrint); print errors take the shared
	 * reader-error path.
	 */
	@Override
	public void onPrintSucc() {
		cardTradeTask.finishAfterPrint();
	}
}
