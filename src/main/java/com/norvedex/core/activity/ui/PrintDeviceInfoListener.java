/*
 * Handles the device information that arrives after the reader is opened for printing. On success
 * the information is saved to the shared settings and printing starts. On error the print screen
 * ends with the reader's code and message.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

/**
 * The connected reader's information (with its print capability) is kept, then printing starts.
 */
class PrintDeviceInfoListener implements AIPReaderListeners.GetDeviceInfoListener {
	final PrintActivity activity;

	PrintDeviceInfoListener(PrintActivity activity) {
		this.activity = activity;
	}

	public void onGetDeviceInfoSucc(MPosAIPDeviceInfo info) {
		AipSharedPreferences.getInstance(activity).setMPosDeviceInfo(info);
		activity.print();
	}

	public void onError(int errorCode, String message) {
		activity.finishWithCode(errorCode, message);
	}
}
