package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.PrintStyle;

/**
 * 此接口是键盘输入相关方法的监听器，继承自 ErrorListener
 */
public interface KeyBoardInputListener extends ErrorListener {

	/**
	 * 快捷键输入响应
	 * 
	 * @param printStyle
	 *            键盘输入结果
	 */
	public void onKeyBoardInputSucc(PrintStyle printStyle);

}
