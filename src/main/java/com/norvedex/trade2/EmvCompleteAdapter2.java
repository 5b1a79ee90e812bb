/*
 * Forwards the result of the reader's EMV completion step to BaseTrade.onEmvComplete. A failure of
 * that step, with its error code and description, goes to the same onReaderError handler that the
 * other reader adapters use.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;

class EmvCompleteAdapter2 implements AIPReaderListeners.EMVCompleteListener {
	final BaseTrade baseTrade;

	EmvCompleteAdapter2(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onEMVCompleteSucc(MPosAIPEMVCompleteResult emvCompleteResult) {
		baseTrade.onEmvComplete(emvCompleteResult);
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}
}
