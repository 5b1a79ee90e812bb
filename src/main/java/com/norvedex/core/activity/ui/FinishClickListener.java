/*
 * Click listener that closes its AnswerInfoActivity via finish() whenever the attached view is
 * clicked.
 */
package com.norvedex.core.activity.ui;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {
    final AnswerInfoActivity activity;

    FinishClickListener(AnswerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
