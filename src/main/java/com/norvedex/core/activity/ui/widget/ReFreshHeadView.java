/*
 * Tracks the drag in onTouchEvent. DOWN records the start only when the first row is visible. MOVE
 * changes the header text once the finger is more than the threshold below that start. UP calls
 * the listener and blocks further refreshes until onRefreshComplete. Every event still reaches
 * ListView, so normal scrolling keeps working.
 */
package com.norvedex.core.activity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header (list position 0). Pulling the list down from its top
 * past the threshold and letting go calls the RefreshListener; onRefreshComplete resets the header.
 */
public class ReFreshHeadView extends ListView {
	/**
	 * Measured in touch pixels. With DOWN at y=100, a MOVE at y=181 arms the refresh but one at
	 * y=180 does not.
	 */
	private static final int PULL_THRESHOLD = 80;

	private TextView headerText;
	private RefreshListener refreshListener;
	/**
	 * -1 means no pull is being tracked, for example when the gesture began with the list scrolled
	 * away from the top.
	 */
	private float downY = -1;
	private boolean readyToRefresh = false;
	private boolean refreshing = false;

	public ReFreshHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = new TextView(context);
		headerText.setPadding(8, 8, 8, 8);
		headerText.setText("下拉刷新");
		// The header is added as not selectable, so it is only a label at position 0 and it shifts
		// every item position by one.
		addHeaderView(headerText, null, false);
	}

	public void setonRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerText.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				readyToRefresh = ev.getY() - downY > PULL_THRESHOLD;
				headerText.setText(readyToRefresh ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (readyToRefresh && !refreshing && refreshListener != null) {
				refreshing = true;
				headerText.setText("正在刷新…");
				refreshListener.onRefresh();
			}
			// Cleared on every UP, so the next gesture has to pass the threshold again.
			readyToRefresh = false;
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
