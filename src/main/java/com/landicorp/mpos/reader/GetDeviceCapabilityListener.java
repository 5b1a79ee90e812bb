package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.DeviceCapability;

/**
 * 
 * 获取外设属性接口，继承自 ErrorListener
 */
public interface GetDeviceCapabilityListener extends ErrorListener{
	
	/**<pre>
	 * 获取外设属性成功
	 * 
	 * @param result
	 * 设备属性
	 * </pre>
	 * */
	void onGetDeviceCapabilitySucc(DeviceCapability result);
}
