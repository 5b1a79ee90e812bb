/*
 * Routes trade outcomes to a TradeCallback unless the result is flagged as needing a void; then
 * the BaseTrade's reverseTrade is called with the callback, the result and the context's input
 * stream, and this class leaves onComplete and onFailed uncalled.
 */
package com.norvedex.trade;

import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.BaseTrade;
import com.norvedex.trade2.TradeCallback;
import com.norvedex.trade2.TradeResultListener;

class VoidAwareResultRouterC implements TradeResultListener {

    private final BaseTrade router;
    private final TradeCallback target;
    private final ExecutionContext context;

    VoidAwareResultRouterC(BaseTrade router, TradeCallback target, ExecutionContext context) {
        this.router = router;
        this.target = target;
        this.context = context;
    }

    @Override
    public void onSuccess(TradeResult result) {
        if (result.isNeedVoid()) {
            router.reverseTrade(target, result, context.getInputStream());
        } else {
            target.onComplete(result);
        }
    }

    @Override
    public void onFailure(TradeResult result) {
        // Same rule as onSuccess: a flagged failure is reversed instead of being reported through
        // onFailed here.
        if (result.isNeedVoid()) {
            router.reverseTrade(target, result, context.getInputStream());
        } else {
            target.onFailed(result);
        }
    }
}
