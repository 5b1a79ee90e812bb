/*
 * Reacts to the outcome of opening the card reader. A failed open calls BaseTrade.resetDevice and
 * a successful one calls onDeviceConnected; neither callback carries data.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class OpenDeviceAdapter implements AIPReaderListeners.OpenDeviceListener {
	final BaseTrade baseTrade;

	OpenDeviceAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void openFail() {
		baseTrade.resetDevice();
	}

	@Override
	public void openSucc() {
		baseTrade.onDeviceConnected();
	}
}
