package com.landicorp.mpos.reader;

/**
 * 此接口是系统相关方法的监听器，继承自 ErrorListener
 */
public interface EnterFirmwareUpdateModeListener extends ErrorListener{

	/**
	 * 进入固件升级模式响应
	 * */
	public void onEnterFirmwareUpdateModeSucc();
}
