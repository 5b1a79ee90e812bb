/*
 * Close-device callback made by DeviceOpenListener after a failed open. closeSucc does nothing
 * once the reader closes.
 */
package com.norvedex.core.activity.ui;

class CloseDeviceAfterOpenFailListener
		implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener {
	final DeviceOpenListener openListener;

	CloseDeviceAfterOpenFailListener(DeviceOpenListener deviceopenlistener) {
		super();
		openListener = deviceopenlistener;
	}

	public void closeSucc() {
	}
}
