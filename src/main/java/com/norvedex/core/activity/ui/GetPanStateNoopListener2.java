/*
 * A second completion listener for GetPanStateActivity with an empty onComplete; the stored
 * activity is never read.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.trade2.CompletionListener;

class GetPanStateNoopListener2 implements CompletionListener {
    final GetPanStateActivity activity;

    GetPanStateNoopListener2(GetPanStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }
}
