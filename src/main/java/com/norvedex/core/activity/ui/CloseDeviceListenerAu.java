/*
 * Close-device callback holding a LoginActivity. Its closeSucc is empty, so no step follows the
 * close.
 */
package com.norvedex.core.activity.ui;

class CloseDeviceListenerAu
		implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener {
	final LoginActivity activity;

	CloseDeviceListenerAu(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public void closeSucc() {
	}
}
