/*
 * Writes each status message into the activity's status text, prefixed by one of two fixed headers
 * chosen by the transfer direction given at construction.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.trade2.MessageListener;
import com.norvedex.trade2.TransferDirection;

class GetPanInputStatusListener implements MessageListener {
    final GetPanStateActivity activity;
    private final TransferDirection direction;

    GetPanInputStatusListener(GetPanStateActivity activity, TransferDirection direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void onMessage(String status) {
        // Only IN_ACCOUNT picks the first header; any other value, including null, falls to the
        // else branch.
        if (direction == TransferDirection.IN_ACCOUNT) {
            activity.statusText.setText("转入卡操作\n" + status);
        } else {
            activity.statusText.setText("转出卡操作\n" + status);
        }
    }
}
