/*
 * Copies each status message unchanged into the activity's status text, replacing whatever text
 * was shown there before.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.trade2.MessageListener;

class GetPanStatusListener implements MessageListener {
    final GetPanStateActivity activity;

    GetPanStatusListener(GetPanStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String status) {
        activity.statusText.setText(status);
    }
}
