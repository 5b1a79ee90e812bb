/*
 * Receives the reader's close result for the print screen; on success it does nothing.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class PrintCloseDeviceListener implements AIPReaderListeners.CloseDeviceListener {
	final PrintActivity activity;

	PrintCloseDeviceListener(PrintActivity activity) {
		this.activity = activity;
	}

	public void closeSucc() {
	}
}
