/*
 * Close-device callback holding a LoginActivity. closeSucc does nothing, so the close triggers no
 * further step.
 */
package com.norvedex.core.activity.ui;

class CloseDeviceListenerAv
		implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener {
	final LoginActivity activity;

	CloseDeviceListenerAv(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public void closeSucc() {
	}
}
