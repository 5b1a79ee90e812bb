/*
 * First callback of the reader login. A successful open chains to DeviceInfoListener to read the
 * device info. A failed open clears the saved device info, closes the reader and opens the reader
 * setup screen.
 */
package com.norvedex.core.activity.ui;

import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipSharedPreferences;

class DeviceOpenListener
		implements com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener {
	final LoginActivity activity;

	DeviceOpenListener(LoginActivity loginactivity) {
		super();
		activity = loginactivity;
	}

	public void openFail() {
		Log.e("LoginActivity", "onOpenFail \u8FDE\u63A5\u8BBE\u5907\u5931\u8D25");
		activity.dismissProgressDialog();
		Toast.makeText(activity, "\u8FDE\u63A5\u8BBE\u5907\u5931\u8D25,\u8BF7\u91CD\u65B0\u8FDE\u63A5", Toast.LENGTH_SHORT)
				.show();
		AipSharedPreferences.getInstance(activity).setDeviceInfo(null);
		activity.readerInterface.closeDevice(
				new CloseDeviceAfterOpenFailListener(this));
		activity.openReaderSetActivity(4);
	}

	/**
	 * Device info is requested only after the open succeeds; its listener goes on to send the
	 * login request.
	 */
	public void openSucc() {
		activity.readerInterface.getDeviceInfo(
				new DeviceInfoListener(this));
	}
}
