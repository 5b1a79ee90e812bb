package com.landicorp.mpos.reader;

/**
 * 此接口是获取Dol数据的监听器，继承自 ErrorListener
 */
public interface GetDolDataListener extends ErrorListener {

	/**
	 * 获取Dol数据的row data
	 * 
	 * @param tags
	 *            Dol数据
	 */
	public void onGetDolDataSucc(byte[] tags);
	
}
