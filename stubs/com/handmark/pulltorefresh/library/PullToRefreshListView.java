/*
 * Stand-in for PullToRefresh's PullToRefreshListView: PullToRefreshBase around a ListView.
 * The PullToRefresh library is not served here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores attrs, unlike the library, which passes the XML attributes to its ListView.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
