package com.norvedex.trade2;

/**
 * The signature is taken: the screen asks for a receipt phone and hands it back to the trade.
 */
public interface ReceiptCallback {
	void onReceiptReady(EmvListener trade);
}
