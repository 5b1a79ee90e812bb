package com.landicorp.mpos.reader;

/**
 * 此接口是灯控相关方法的监听器，继承自 ErrorListener
 */
public interface LightOffListener extends ErrorListener {

	/**
	 * 灭灯成功
	 */
	public void onLightOffSucc();
}
