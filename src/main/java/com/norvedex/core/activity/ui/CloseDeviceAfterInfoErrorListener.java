/*
 * Close-device callback made by DeviceInfoListener after a device-info error. closeSucc does
 * nothing once the reader closes.
 */
package com.norvedex.core.activity.ui;

class CloseDeviceAfterInfoErrorListener
		implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener {
	final DeviceInfoListener infoListener;

	CloseDeviceAfterInfoErrorListener(DeviceInfoListener deviceinfolistener) {
		super();
		infoListener = deviceinfolistener;
	}

	public void closeSucc() {
	}
}
