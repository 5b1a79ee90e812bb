package com.landicorp.mpos.reader;

/**
 * 此接口是打包并加密数据的监听器，继承自 ErrorListener
 */
public interface PackAndEncDataListener extends ErrorListener {

	/**
	 * 得到加密打包的数据
	 * 
	 * @param pinblock
	 *            加密打包的数据
	 */
	public void onPackAndEncDataSucc(byte[] pinblock);
	
}
