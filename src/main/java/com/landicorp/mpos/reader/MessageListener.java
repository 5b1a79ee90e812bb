/*
 * Callback that pushes a text message to show, or an error.
 */
package com.landicorp.mpos.reader;

/**
 * 消息提醒
 * 
 */
public interface MessageListener extends ErrorListener {

	void onMessage(String message);
}
