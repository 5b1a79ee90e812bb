/*
 * Carries the outcome of the reader's EMV processing step into BaseTrade. On success it hands the
 * result object to onEmvProcess; on failure it passes the error code and description to
 * onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVProcessListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;

class EmvProcessAdapter implements AIPReaderListeners.EMVProcessListener {
	final BaseTrade baseTrade;

	EmvProcessAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onEMVProcessSucc(MPosAIPEMVProcessResult emvProcessResult) {
		baseTrade.onEmvProcess(emvProcessResult);
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}
}
