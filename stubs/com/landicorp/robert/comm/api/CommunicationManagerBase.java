/*
 * Stand-in for the reader maker's transport to the card reader (com.landicorp.robert.comm.api),
 * which can't be had, nor can the reader. The search finds one reader ("M35-00000001", a name the app's reader list accepts); open,
 * close and exchange go to ReaderStandIn, which answers each command frame as the reader would.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;

import com.landicorp.download.DownloadTask;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunicationManagerBase {

	public enum DeviceCommunicationChannel {
		AUDIOJACK, BLUETOOTH
	}

	public enum CommunicationMode {
		MODE_MASTERSLAVE, MODE_DUPLEX
	}

	public interface DeviceSearchListener {
		void discoverOneDevice(DeviceInfo device);

		void discoverComplete();
	}

	public static class LogCtrl {
		public void setDebugLevel(int level) {
		}
	}

	public static final String DEVICE_NAME = "M35-00000001";
	public static final String DEVICE_ADDRESS = "00:11:22:33:44:55";

	private static final CommunicationManagerBase INSTANCE = new CommunicationManagerBase();
	private static final LogCtrl LOG_CTRL = new LogCtrl();

	private volatile boolean connected;

	public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
		return INSTANCE;
	}

	public static String getLibVersion() {
		return "standin-1.0";
	}

	public static LogCtrl getLogCtrl() {
		return LOG_CTRL;
	}

	/** Reports the one stand-in reader, then the end of the search. */
	public static void searchDevices(DeviceSearchListener listener, boolean usb, boolean bluetooth, long timeout,
			Context context) {
		listener.discoverOneDevice(standInDevice());
		listener.discoverComplete();
	}

	public static void stopSearchDevices() {
	}

	private static DeviceInfo standInDevice() {
		DeviceInfo d = new DeviceInfo();
		d.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
		d.setName(DEVICE_NAME);
		d.setIdentifier(DEVICE_ADDRESS);
		return d;
	}

	public int openDevice(String identifier) {
		connected = true;
		return 0;
	}

	public int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode) {
		return openDevice(identifier);
	}

	public int openDevice(String identifier, CommParameter param, CommunicationCallBack callback,
			CommunicationMode mode) {
		return openDevice(identifier);
	}

	public void closeDevice() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void breakOpenProcess() {
	}

	public ArrayList<DeviceInfo> getBondedDevices() {
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		list.add(standInDevice());
		return list;
	}

	/** Sends one command and has the reader's answer (or its time-out) reported to the callback. */
	public int exchangeData(List<Byte> request, int timeout, CommunicationCallBack callback) {
		if (!connected) {
			return -1;
		}
		ReaderStandIn.exchange(StringUtil.ByteList2byteArray(request), callback);
		return 0;
	}

	/** Sends without waiting for an answer. */
	public int exchangeData(List<Byte> request, int timeout) {
		return connected ? 0 : -1;
	}

	/** Drops the command being answered: the reader answers it with 8E12 (cancelled). */
	public void cancelExchange() {
		ReaderStandIn.cancel();
	}

	/** Writes a firmware file to the reader, reporting progress to the callback. */
	public void downLoad(String path, DownloadCallback callback) {
		new DownloadTask(path, callback).start();
	}
}
