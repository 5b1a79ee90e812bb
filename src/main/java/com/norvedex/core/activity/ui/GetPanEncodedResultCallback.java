/*
 * On success, regroups the result string with StringUtil2.groupByFour, returns it to the caller
 * under the "GetPanResult" extra with RESULT_OK, and finishes GetPanStateActivity.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.Intent;

import com.norvedex.trade2.ResultCallback;
import com.norvedex.utils.StringUtil2;

class GetPanEncodedResultCallback implements ResultCallback {
    final GetPanStateActivity activity;

    GetPanEncodedResultCallback(GetPanStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Intent intent = new Intent();
        String groupByFour = StringUtil2.groupByFour(result);
        intent.putExtra("GetPanResult", groupByFour);
        activity.setResult(Activity.RESULT_OK,
                intent);
        activity.finish();
    }
}
