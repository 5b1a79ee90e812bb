package com.norvedex.trade2;

/**
 * Told once when a trade starts.
 */
public interface CompletionListener {
	void onComplete();
}
