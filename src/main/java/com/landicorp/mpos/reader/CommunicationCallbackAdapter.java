/*
 * Takes callbacks from the communication layer and hands each one to reader.mMainHandler as a
 * posted runnable, so the reader's result handling runs on the main thread. It relies on init
 * having set mMainHandler and mContext. Error codes 20 and 21 are both broadcast and posted.
 */
package com.landicorp.mpos.reader;

import android.content.Intent;
import android.util.Log;

import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.robert.comm.api.CommunicationCallBack;

/**
 * 承接设备通信的回调，转到主线程处理
 * 
 */
class CommunicationCallbackAdapter implements CommunicationCallBack {
	final AbstractReader reader;

	CommunicationCallbackAdapter(AbstractReader reader) {
		this.reader = reader;
	}

	@Override
	public void onError(final int errorCode, final String errorMsg) {
		// setShowLog can change reader.isShowLog at any time, so logging follows its current
		// value.
		if (reader.isShowLog) {
			Log.e("arg0==", errorCode + "");
		}
		// 错误码 20、21 时广播设备关闭
		if ((errorCode == 20 || errorCode == 21)) {
			Intent intent = new Intent();
			intent.setAction("com.landicorp.bleBroadcast");
			intent.putExtra("deviceState", "close");
			// The broadcast goes through the reader's context, so a receiver does not need a
			// reference to the reader.
			reader.mContext.sendBroadcast(intent);
		}
		// 错误码 12、13 不回调给上层
		if (errorCode != 12
				&& errorCode != 13) {
			reader.mMainHandler.post(new ErrorResultRunnable(this, errorCode, errorMsg));
		}
	}

	@Override
	public void onProgress(final byte[] arg0) {
		reader.mMainHandler.post(new ProgressResultRunnable(this, arg0));
	}

	@Override
	public void onReceive(final byte[] arg0) {
		if (reader.isShowLog) {
			Log.d("AbstractReader",
					"Recv Data from M35:" + AsciiUtil.bytesToString(arg0, arg0.length));
		}
		reader.mMainHandler.post(new ReceiveResultRunnable(this, arg0));
	}

	@Override
	public void onSendOK() {
		reader.mMainHandler.post(new SendOkRunnable(this));
	}

	@Override
	public void onTimeout() {
		reader.mMainHandler.post(new TimeoutRunnable(this));
	}
}
