package com.landicorp.mpos.reader;

/**
 * 此接口是离线交易流程控制的方法返回监听器，继承自 ErrorListener
 */
public interface GetOfflineFlowNumListener extends ErrorListener{
	/**
	 * 获取离线流水的数量
	 * @param offlineFlowNum	离线流水的数量
	 */
	void onGetOfflineFlowNum(int offlineFlowNum);
}
