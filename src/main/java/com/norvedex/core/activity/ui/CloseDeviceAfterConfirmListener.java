/*
 * Close-device callback made by LoginConfirmListener. It holds that listener, and closeSucc does
 * nothing once the reader closes.
 */
package com.norvedex.core.activity.ui;

class CloseDeviceAfterConfirmListener
		implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener {
	final LoginConfirmListener confirmListener;

	CloseDeviceAfterConfirmListener(LoginConfirmListener loginconfirmlistener) {
		super();
		confirmListener = loginconfirmlistener;
	}

	public void closeSucc() {
	}
}
