/*
 * Bridges the reader's DOL configuration result to a BaseTrade. Success starts startTradeFlow, and
 * errors go to onReaderError with the reader's code and message.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.ConfigDolListener;

class ReaderConfigDolListener implements ConfigDolListener {
	final BaseTrade baseTrade;

	ReaderConfigDolListener(BaseTrade baseTrade) {
		this.baseTrade = baseTrade;
	}

	@Override
	public void onConfigDolSucc() {
		this.baseTrade.startTradeFlow();
	}

	@Override
	public void onError(int paramInt, String paramString) {
		this.baseTrade.onReaderError(paramInt, paramString);
	}
}
