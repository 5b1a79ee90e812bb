package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.SelectResult;

/**
 * 此接口是最终选择应用的监听器，继承自 ErrorListener
 */
public interface FinalSelectListener extends ErrorListener{
	/**
	 * 最终选择应用响应
	 * @param selectResult 选择结果
	 */
	public void onFinalSelectSucc(SelectResult selectResult);
}
