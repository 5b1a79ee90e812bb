/*
 * Returns the reader's signature result to BaseTrade as the signPath string through
 * onSignatureData. Like the other reader adapters, it reports any reader error, with its code and
 * description, through onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetSignatureDataListener;

class SignatureAdapter implements AIPReaderListeners.GetSignatureDataListener {
	final BaseTrade baseTrade;

	SignatureAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onGetSignatureData(String signPath) {
		baseTrade.onSignatureData(signPath);
	}
}
