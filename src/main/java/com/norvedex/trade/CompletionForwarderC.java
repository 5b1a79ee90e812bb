/*
 * Adapts CompletionListener to TradeCallback, so every completion notification received here is
 * passed on as the callback's onStart call.
 */
package com.norvedex.trade;

import com.norvedex.trade2.CompletionListener;
import com.norvedex.trade2.TradeCallback;

class CompletionForwarderC implements CompletionListener {

    private final TradeCallback target;

    CompletionForwarderC(TradeCallback target) {
        this.target = target;
    }

    @Override
    public void onComplete() {
        target.onStart();
    }
}
