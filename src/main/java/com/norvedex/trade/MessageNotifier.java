/*
 * Relays message events to a TradeCallback fixed at construction, turning each onMessage into one
 * onProgress call with the same string.
 */
package com.norvedex.trade;

import com.norvedex.trade2.MessageListener;
import com.norvedex.trade2.TradeCallback;

class MessageNotifier implements MessageListener {

    private final TradeCallback target;

    MessageNotifier(TradeCallback target) {
        this.target = target;
    }

    @Override
    public void onMessage(String message) {
        target.onProgress(message);
    }
}
