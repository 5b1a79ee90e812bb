package com.norvedex.core.activity.ui.widget;

/**
 * Called by ReFreshHeadView when the list is pulled down and let go.
 */
public interface RefreshListener {
	void onRefresh();
}
