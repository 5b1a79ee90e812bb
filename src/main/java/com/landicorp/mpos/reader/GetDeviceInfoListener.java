package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.DeviceInfoResult;

/**
 * 此接口是获取设备信息的监听器，继承自 ErrorListener
 */
public interface GetDeviceInfoListener extends ErrorListener {

	/**
	 * 获取设备信息成功
	 */
	public void onGetDeviceInfoSucc(DeviceInfoResult result);
}
