package com.norvedex.trade2;

/**
 * Told when the trade goes online.
 */
public interface TradeStateListener {
	void onConnecting();
}
