/*
 * Opens AnswerInfoActivity for the tapped help item, passing the question and the answer found at
 * the same index.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

//问题列表监听
class HelpItemClickListener implements AdapterView.OnItemClickListener {
    final HelpActivity activity;

    HelpItemClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        Intent intent = new Intent(activity, AnswerInfoActivity.class);
        // The position indexes both arrays, so questions and answers must stay aligned and be at
        // least as long as the list.
        intent.putExtra("question", activity.questions[pos]);
        intent.putExtra("answer", activity.answers[pos]);
        activity.startActivity(intent);
    }
}
