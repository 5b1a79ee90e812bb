package com.norvedex.trade2;

/**
 * Receives the card number that the reader read, before the trade goes online.
 */
public interface AffirmClickListener {
	void onSuccess(String pan);
}
