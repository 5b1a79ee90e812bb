/*
 * Completion listener for GetPanStateActivity whose onComplete does nothing; it stores the
 * activity but never reads it.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.trade2.CompletionListener;

class GetPanStateNoopListener implements CompletionListener {
    final GetPanStateActivity activity;

    GetPanStateNoopListener(GetPanStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }
}
