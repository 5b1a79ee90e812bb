/*
 * Runs reader commands by message code on the thread of the Looper it is given. Each case calls
 * the reader's mCommunicationManager to open, close, exchange, download or cancel. Outcomes are
 * posted as Runnables to mMainHandler, so the listener callbacks run there and not on this thread.
 * Every case checks for a null manager first. Opens, sends and exchanges report its absence, close
 * still reports success, and download and cancel do nothing. Codes other than 0 to 7 are ignored.
 */
package com.landicorp.mpos.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.List;

class ReaderHandler extends Handler
{
	final AbstractReader reader;

	public ReaderHandler(AbstractReader reader, Looper looper)
	{
		super(looper);
		this.reader = reader;
	}

	public void handleMessage(Message msg)
	{
		// Logs every message code at error level, even when the message is handled normally.
		Log.e("AbstractReader", "msg.what = " + msg.what);
		switch (msg.what)
		{
		// Plain open, with the device identifier taken from msg.obj; a return of 0 means success
		// and any other value means failure. Nothing is posted when openDeviceListener is null.
		case 0:
			if (this.reader.mCommunicationManager == null) {
				if (this.reader.openDeviceListener != null)
					this.reader.mMainHandler.post(new OpenFailRunnable(this));
			}
			else if (this.reader.mCommunicationManager.openDevice((String) msg.obj) == 0) {
				if (this.reader.openDeviceListener != null)
					this.reader.mMainHandler
							.post(new OpenSuccRunnable(this));
			}
			else if (this.reader.openDeviceListener != null)
				this.reader.mMainHandler.post(new OpenFailRunnable2(this));
			break;
		// Close success is posted even when there is no manager to close.
		case 1:
			if (this.reader.mCommunicationManager != null)
				this.reader.mCommunicationManager.closeDevice();
			if (this.reader.closeDeviceListener != null)
				this.reader.mMainHandler.post(new CloseSuccRunnable(this));
			break;
		// msg.obj must be a List of bytes; the array built from it is used only for logging, and
		// the manager receives the original List.
		case 2:
			byte[] exchangeBytes = StringUtil.ByteList2byteArray((List) msg.obj);
			if (this.reader.isShowLog)
				Log.d("AbstractReader", "Send Data 2 M35:"
                        + AsciiUtil.bytesToString(exchangeBytes, exchangeBytes.length));
			if (this.reader.mCommunicationManager == null)
				this.reader.mMainHandler
						.post(new NoDeviceErrorRunnable(this));
			else if ((this.reader.mCommunicationManager != null)
                    && (this.reader.mCommunicationManager.exchangeData(
                    (List) msg.obj, msg.arg1, this.reader.mCommunicationCallback) != 0))
				this.reader.mMainHandler.post(new ExchangeFailedRunnable(this));
			break;
		// The path comes from the message Bundle under "filepath" and the DownloadCallback from
		// msg.obj; download progress goes to that callback, so nothing is posted here.
		case 3:
			String filePath = (String) msg.getData().get(
                    ("filepath"));
			if (this.reader.mCommunicationManager != null)
				this.reader.mCommunicationManager.downLoad(filePath,
						(DownloadCallback) msg.obj);
			break;
		case 4:
			if (this.reader.mCommunicationManager != null)
				this.reader.mCommunicationManager.cancelExchange();
			break;
		// Duplex open that also registers mCommunicationCallback, so incoming data reaches the
		// reader.
		case 5:
			if (this.reader.mCommunicationManager == null) {
				if (this.reader.openDeviceListener != null)
					this.reader.mMainHandler
							.post(new OpenFailNoDeviceDuplexRunnable(this));
			}
			else if (this.reader.mCommunicationManager.openDevice(
					(String) msg.obj, this.reader.mCommunicationCallback,
                    CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) == 0) {
				if (this.reader.openDeviceListener != null)
					this.reader.mMainHandler
							.post(new OpenSuccDuplexRunnable(this));
			}
			else if (this.reader.openDeviceListener != null)
				this.reader.mMainHandler
						.post(new OpenFailDuplexRunnable(this));
			break;
		// A one-way send with no callback; the result goes to sendListener as onDone on a return
		// of 0, or as onValue 18 on failure, or onValue 16 when there is no manager.
		case 6:
			byte[] sendBytes = StringUtil.ByteList2byteArray((List) msg.obj);
			if (this.reader.isShowLog)
				Log.d("AbstractReader", "Send Data 2 M35:"
                        + AsciiUtil.bytesToString(sendBytes, sendBytes.length));
			if (this.reader.mCommunicationManager == null) {
				if (this.reader.sendListener != null)
					this.reader.mMainHandler.post(new SendNoDeviceRunnable(this));
			}
			else if (this.reader.mCommunicationManager.exchangeData((List) msg.obj,
					msg.arg1) == 0) {
				if (this.reader.sendListener != null)
					this.reader.mMainHandler.post(new SendSuccRunnable(this));
			}
			else if (this.reader.sendListener != null)
				this.reader.mMainHandler.post(new SendFailRunnable(this));
			break;
		// Same as case 5 but also passes reader.cp to openDevice, and uses its own set of result
		// Runnables.
		case 7:
			if (this.reader.mCommunicationManager == null) {
				if (this.reader.openDeviceListener != null)
					this.reader.mMainHandler
							.post(new OpenFailNoDeviceRunnable(this));
			}
			else if (this.reader.mCommunicationManager.openDevice(
					(String) msg.obj, this.reader.cp, this.reader.mCommunicationCallback,
                    CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) == 0) {
				if (this.reader.openDeviceListener != null)
					this.reader.mMainHandler
							.post(new OpenSuccDuplexCpRunnable(this));
			}
			else if (this.reader.openDeviceListener != null)
				this.reader.mMainHandler
						.post(new OpenFailDuplexCpRunnable(this));
			break;
		}
	}
}
