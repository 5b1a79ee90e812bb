/*
 * Stand-in for PullToRefresh's loading layout: the text shown above (start) or below (end) the list
 * while it is pulled, let go, or refreshing. The PullToRefresh library is not served here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private CharSequence lastUpdatedLabel;
	private CharSequence current;

	LoadingLayout(Context context, boolean start) {
		super(context);
		setPadding(8, 8, 8, 8);
		pullLabel = start ? "下拉刷新" : "上拉加载";
		releaseLabel = "松开刷新";
		refreshingLabel = "正在刷新";
		pull();
	}

	void pull() {
		show(pullLabel);
	}

	void release() {
		show(releaseLabel);
	}

	void refreshing() {
		show(refreshingLabel);
	}

	private void show(CharSequence label) {
		current = label;
		setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
	}

	public void setPullLabel(CharSequence label) {
		if (current == pullLabel) current = label;
		pullLabel = label;
		show(current);
	}

	public void setReleaseLabel(CharSequence label) {
		if (current == releaseLabel) current = label;
		releaseLabel = label;
		show(current);
	}

	public void setRefreshingLabel(CharSequence label) {
		if (current == refreshingLabel) current = label;
		refreshingLabel = label;
		show(current);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		show(current);
	}
}
