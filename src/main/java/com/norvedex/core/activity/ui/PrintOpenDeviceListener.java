/*
 * Continues the print sequence once the reader is open by asking for its device information. If
 * opening fails, it ends the print screen with code 2.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

class PrintOpenDeviceListener implements AIPReaderListeners.OpenDeviceListener {
	final PrintActivity activity;

	PrintOpenDeviceListener(PrintActivity activity) {
		this.activity = activity;
	}

	public void openSucc() {
		activity.fetchDeviceInfo();
	}

	public void openFail() {
		activity.finishWithCode(2, "连接设备失败");
	}
}
