/*
 * Relays the reader's device-information reply back to BaseTrade. A successful reply hands the
 * MPosAIPDeviceInfo object to onDeviceInfo, while an error code and description take the shared
 * onReaderError path used by the other reader adapters.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetDeviceInfoListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

class DeviceInfoAdapter implements AIPReaderListeners.GetDeviceInfoListener {
	final BaseTrade baseTrade;

	DeviceInfoAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onGetDeviceInfoSucc(MPosAIPDeviceInfo mposAIPDeviceInfo) {
		baseTrade.onDeviceInfo(mposAIPDeviceInfo);
	}
}
