/*
 * Callback that reports a press of the confirm key, or an error.
 */
package com.landicorp.mpos.reader;

/**
 * 按下 确认按钮回调
 *
 */
public interface ConfirmListener extends ErrorListener {
	void onConfirm();

}
