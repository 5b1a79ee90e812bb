/*
 * Behaves exactly like OpenDeviceAdapter: a failed reader open goes to BaseTrade.resetDevice and a
 * successful open goes to onDeviceConnected, with no data passed either way.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;

class OpenDeviceForwarder implements AIPReaderListeners.OpenDeviceListener {
	final BaseTrade baseTrade;

	OpenDeviceForwarder(BaseTrade controller) {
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
