/*
 * Stand-in for PullToRefresh's ILoadingLayout (the labels of a pull-to-refresh header or footer).
 * The PullToRefresh library is not served here.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
