/*
 * Bridges the reader's EMV start callback to a BaseTrade. A successful start passes the
 * selected-application result to onSelectApplication, and errors go to onReaderError unchanged.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.StartEmvTradeListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;

class EmvStartListener implements StartEmvTradeListener {

	final BaseTrade baseTrade;

	EmvStartListener(BaseTrade paramBaseTrade) {
		this.baseTrade = paramBaseTrade;
	}

	@Override
	public void onError(int paramInt, String paramString) {
		this.baseTrade.onReaderError(paramInt, paramString);
	}

	@Override
	public void onStartEmvTradeSucc(MPosAIPSelectApplicationResult paramMPosAIPSelectApplicationResult) {
		this.baseTrade.onSelectApplication(paramMPosAIPSelectApplicationResult);
	}
}
