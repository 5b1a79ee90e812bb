/*
 * Passes the PIN block bytes produced by the reader's PIN entry to BaseTrade.onPinEntered. An
 * error during entry goes to onReaderError with its code and description.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.InputPinListener;

class PinInputAdapter implements AIPReaderListeners.InputPinListener {
	final BaseTrade baseTrade;

	PinInputAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onInputPinSucc(byte[] pinBlock) {
		baseTrade.onPinEntered(pinBlock);
	}
}
