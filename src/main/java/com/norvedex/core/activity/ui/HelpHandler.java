/*
 * Main-thread handler for HelpActivity. Message 1 builds a HelpListAdapter from the activity's
 * questions and binds it to the help list; other message codes are ignored.
 */
package com.norvedex.core.activity.ui;

import android.os.Handler;
import android.os.Message;

import com.norvedex.core.activity.adapter.HelpListAdapter;

class HelpHandler extends Handler {
    final HelpActivity activity;

    HelpHandler(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // Each message 1 creates a fresh adapter, so repeated messages replace the binding
                // rather than update the existing adapter.
                activity.helpAdapter = new HelpListAdapter(activity.questions,
                        activity);
                // 绑定数据
                activity.helpListView.setAdapter(activity.helpAdapter);
                break;
        }
    }
}
