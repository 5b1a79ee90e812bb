/*
 * Carries the reader's card-wait outcome back to a SuperTransferTrade2: the detected card type
 * goes to onCardType, which picks the IC, RF or other path, and a wait error goes to
 * onReaderError.
 */
package com.norvedex.trade2;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitingCardListener;

class WaitingCardCallback implements WaitingCardListener {
    final SuperTransferTrade2 trade;

    WaitingCardCallback(SuperTransferTrade2 trade) {
        this.trade = trade;
    }

    @Override
    public void onError(int pErrcode, String pMsg) {
        this.trade.onReaderError(pErrcode, pMsg);
    }

    @Override
    public void onWaitingCardSucc(CardType pCardType) {
        this.trade.onCardType(pCardType);
    }
}
