package com.norvedex.trade2;

import com.norvedex.core.model.TradeInfoForSign;

/**
 * Asked for a signature on the phone when the reader cannot take one.
 */
public interface ErrorListener {
	void onSignRequired(SignData trade, TradeInfoForSign info);
}
