package com.norvedex.trade2;

/**
 * Receives the phone number for the receipt text (null when none) and goes online.
 */
public interface EmvListener {
	void onSmsTelephone(String telephone);
}
