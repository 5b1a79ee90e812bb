/*
 * Finishes GetPanStateActivity with the trade outcome. A failure returns RESULT_CANCELED plus the
 * failure description under "GetPanResult". A success returns RESULT_OK with an intent that has no
 * extras.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.Intent;

import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.TradeResultListener;

class GetPanTradeCallback2 implements TradeResultListener {
    final GetPanStateActivity activity;

    GetPanTradeCallback2(GetPanStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(TradeResult failed) {
        Intent intent = new Intent();
        intent.putExtra("GetPanResult", failed.getFailedDescription());
        activity.setResult(Activity.RESULT_CANCELED,
                intent);
        activity.finish();
    }

    @Override
    public void onSuccess(TradeResult result) {
        // The success intent carries no "GetPanResult" extra, so callers must branch on the result
        // code, not on that extra.
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK,
                intent);
        activity.finish();
    }
}
