/*
 * On success, returns the raw result string under the "GetPanResult" extra with RESULT_OK and
 * finishes the activity; unlike GetPanEncodedResultCallback, it does not regroup the string.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.Intent;

import com.norvedex.trade2.ResultCallback;

class GetPanSuccessCallback implements ResultCallback {
    final GetPanStateActivity activity;

    GetPanSuccessCallback(GetPanStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Intent intent = new Intent();
        intent.putExtra("GetPanResult", result);
        activity.setResult(Activity.RESULT_OK,
                intent);
        activity.finish();
    }
}
