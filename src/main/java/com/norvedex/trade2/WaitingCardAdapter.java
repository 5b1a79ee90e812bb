/*
 * Reports the card type that the reader detects while waiting for a card to BaseTrade.onCardType.
 * Any error from the wait, with its code and description, goes to the shared onReaderError
 * handler.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitingCardListener;

class WaitingCardAdapter implements AIPReaderListeners.WaitingCardListener {
	final BaseTrade baseTrade;

	WaitingCardAdapter(BaseTrade controller) {
		baseTrade = controller;
	}

	@Override
	public void onError(int err_code, String desc) {
		baseTrade.onReaderError(err_code, desc);
	}

	@Override
	public void onWaitingCardSucc(AIPReaderListeners.CardType cardType) {
		baseTrade.onCardType(cardType);
	}
}
