package com.landicorp.mpos.reader;

/**
 * 此接口是离线交易流程控制的方法返回监听器，继承自 ErrorListener
 */
public interface DeleteAllOfflineFlowListener extends ErrorListener{
	/**
	 *删除全部离线流水成功
	 */
	void onDeleteAllOfflineFlow();
}
