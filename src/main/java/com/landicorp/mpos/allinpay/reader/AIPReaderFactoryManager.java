/*
 * Chooses a reader factory from a device model string and keeps it in a static field, and turns
 * device-search results from the comm library into AIPDeviceInfo objects for the caller's
 * listener. getCurrentFactory returns null until getFactory has run once. Each nested factory
 * creates its reader on first request and then keeps returning that same object.
 */
package com.landicorp.mpos.allinpay.reader;

import android.content.Context;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

/** 
* 
* AIP liteSdk 获取设备和创建AIPReader
* 
* <p>
* 
* liteSdk 单例获取,对sdk的常用操作
* 
*/
public class AIPReaderFactoryManager {
	/**
	 * Replaced on every getFactory call, so getCurrentFactory returns the factory from the latest
	 * call.
	 */
	private static SignletonFactory instance = null;

	public static SignletonFactory getCurrentFactory() {
		return instance;
	}

	public interface SignletonFactory {
		AIPReaderInterface getAIPReaderInstance();
	}


	/**
	 * 根据不同设备创建兵指定对应AIPReader
	 */
	public static SignletonFactory getFactory(String model) {
		// A model such as "AIPM35_X" gets the Landi factory; any other string, including an empty
		// one, gets the NewLand factory. A null model throws NullPointerException.
		if ((model.contains("M35") || model.contains("M36"))) {
			instance = new LandiSingletonFactory();
		} else {
			instance = new NewLandSingletonFactory();
		}
		return instance;
	}

	static class LandiSingletonFactory implements SignletonFactory {

		private static AIPReaderInterface instance = null;

		@Override
		public AIPReaderInterface getAIPReaderInstance() {
			// If the constructor throws, instance stays null and this call returns null; the next
			// call tries to build the reader again.
			if (instance == null) {
				try {
					instance =new AIPReader();
				} catch (Exception e) {

					e.printStackTrace();
					instance = null;
				}
			}
			return instance;
		}

	}

	public interface DeviceSearchListener {

		public void discoverOneDevice(AIPDeviceInfo device);

		public void discoverComplete();
	}



	/**
	 * 搜索配对的蓝牙设备
	 */
	public static void searchDevice(int timeOutInSecond, Context context,
									final DeviceSearchListener listener) {
		CommunicationManagerBase.searchDevices(new CommunicationManagerBase.DeviceSearchListener() {
			@Override
			public void discoverComplete() {
				listener.discoverComplete();
			}

			@Override
			public void discoverOneDevice(DeviceInfo device) {
				AIPDeviceInfo aipDevice = new AIPDeviceInfo();
				// Any channel other than AUDIOJACK is reported as BLUETOOTH.
				if (device.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK)
					aipDevice.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.AUDIOJACK);
				else
					aipDevice.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
				aipDevice.setName(device.getName());
				aipDevice.setIdentifier(device.getIdentifier());
				listener.discoverOneDevice(aipDevice);
			}
		}, false, true, timeOutInSecond, context);
	}

	static class NewLandSingletonFactory implements SignletonFactory {

		/**
		 * This field is separate from LandiSingletonFactory's, so each factory type keeps its own
		 * reader.
		 */
		private static AIPReaderInterface instance = null;

		@Override
		public AIPReaderInterface getAIPReaderInstance() {
			if (instance == null) {
				try {
					instance =new AIPReader();
				} catch (Exception e) {

					e.printStackTrace();
					instance = null;
				}
			}
			return instance;
		}

	}

}
