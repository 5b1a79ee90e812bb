/*
 * Callback that reports that the card has been removed, or an error.
 */
package com.landicorp.mpos.reader;

public interface CardRemovedListener extends ErrorListener {
	/**
	 * 卡片已移除
	 */
	void onCardRemoved();
}
