/*
 * Forwards the reader's DOL configuration outcome to a BaseTrade. Success starts the trade flow,
 * and errors go to onReaderError with the code and message.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.ConfigDolListener;

class BaseConfigDolListener implements ConfigDolListener {

	final BaseTrade trade;

	BaseConfigDolListener(BaseTrade paramBaseTrade) {
		this.trade = paramBaseTrade;
	}

	@Override
	public void onConfigDolSucc() {
		trade.startTradeFlow();
	}

	@Override
	public void onError(int paramInt, String paramString) {
		trade.onReaderError(paramInt, paramString);
	}
}
