/*
 * Maps TradeResultListener events onto a TradeCallback one to one, success to onComplete and
 * failure to onFailed, passing the TradeResult through untouched and reading none of its flags
 * before forwarding.
 */
package com.norvedex.trade;

import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeCallback;
import com.norvedex.trade2.TradeResultListener;

class ResultForwarderC implements TradeResultListener {

    private final TradeCallback target;

    ResultForwarderC(TradeCallback target) {
        this.target = target;
    }

    @Override
    public void onSuccess(TradeResult result) {
        target.onComplete(result);
    }

    @Override
    public void onFailure(TradeResult result) {
        target.onFailed(result);
    }
}
