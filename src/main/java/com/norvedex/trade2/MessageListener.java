package com.norvedex.trade2;

/**
 * Progress texts of a running trade.
 */
public interface MessageListener {
	void onMessage(String message);
}
