package com.landicorp.mpos.reader;

/**
 * 此接口是获取设备相关信息方法的监听器，继承自 ErrorListener
 */
public interface GetDeviceElectricityListener extends ErrorListener {

	/**
	 * 获取设备电量的返回
	 * 
	 * @param electricity
	 */
	public void onGetDeviceElectricitySucc(BatteryLevel electricity);
}
