/*
 * Pull-to-refresh listener for the activity's trade list. Pulling down stamps the current time,
 * clears the adapter and calls the activity's tradeListTask.startUpload(). Pulling up only posts
 * message 1 to the activity's handler.
 */
package com.norvedex.core.activity.ui;

import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FeiJieListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final FeiJieListActivity activity;

    FeiJieListRefreshListener(FeiJieListActivity activity) {
        this.activity = activity;
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("FeijieListActivity", "onPullDownToRefresh");
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // getLoadingLayoutProxy(false, true) addresses only the end (footer) loading layout, so
        // these three labels apply to the pull-up gesture even though they are set here.
        activity.tradeListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        activity.tradeListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");
        activity.tradeListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // The adapter is emptied and redrawn before startUpload is called, so the reload begins
        // from an empty list instead of adding to stale rows.
        activity.tradeAdapter.clear();
        activity.tradeAdapter.notifyDataSetChanged();

        activity.tradeListTask.startUpload();
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.handler.sendEmptyMessage(1);

    }
}
