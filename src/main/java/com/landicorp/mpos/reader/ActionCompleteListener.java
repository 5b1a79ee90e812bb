/*
 * Callback that reports that an action has completed, or an error.
 */
package com.landicorp.mpos.reader;

/**
 * 操作完成回调
 * 
 */
public interface ActionCompleteListener extends ErrorListener {

	void onComplete();
}
