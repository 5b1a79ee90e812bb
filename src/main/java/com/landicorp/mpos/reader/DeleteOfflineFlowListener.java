package com.landicorp.mpos.reader;

/**
 * 此接口是离线交易流程控制的方法返回监听器，继承自 ErrorListener
 */
public interface DeleteOfflineFlowListener extends ErrorListener{
	/**
	 * 删除存储的一条离线流水
	 */
	void onDeleteOfflineFlow();
}
