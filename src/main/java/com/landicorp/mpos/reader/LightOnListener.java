package com.landicorp.mpos.reader;

/**
 * 此接口是灯控相关方法的监听器，继承自 ErrorListener
 */
public interface LightOnListener extends ErrorListener {

	/**
	 * 亮灯成功
	 */
	public void onLightOnSucc();
}
