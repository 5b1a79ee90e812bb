/*
 * Stand-in for PullToRefresh's PullToRefreshBase: a view (here a list) with a loading layout above
 * and below it. Pulling down at the top, or up at the bottom, past a threshold and letting go
 * shows the refreshing label and calls the OnRefreshListener2; onRefreshComplete ends it.
 * The PullToRefresh library is not served here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Fixed at 80 px here; the PullToRefresh library instead compares the pull with the loading
	 * layout's size.
	 */
	private static final int PULL_THRESHOLD = 80;

	public enum Mode {
		/**
		 * Only three modes here; the library also has DISABLED and MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private float downY;
	private int pulling; // 1 = down from the start, -1 = up from the end, 0 = none
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setMode(mode);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		headerLayout.setVisibility(mode != Mode.PULL_FROM_END ? VISIBLE : GONE);
		footerLayout.setVisibility(mode != Mode.PULL_FROM_START ? VISIBLE : GONE);
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) proxy.add(headerLayout);
		if (includeEnd) proxy.add(footerLayout);
		return proxy;
	}

	/**
	 * Only resets the labels here; the library also scrolls the header back out of view.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		headerLayout.pull();
		footerLayout.pull();
	}

	/**
	 * Nothing moves with the finger in this stub, unlike the library, which scrolls the header
	 * into view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (refreshing) break;
			float dy = ev.getY() - downY;
			if (dy > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
				pulling = dy > PULL_THRESHOLD ? 1 : 0;
				if (pulling == 1) headerLayout.release(); else headerLayout.pull();
			} else if (dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
				pulling = -dy > PULL_THRESHOLD ? -1 : 0;
				if (pulling == -1) footerLayout.release(); else footerLayout.pull();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling != 0 && !refreshing && refreshListener != null) {
				refreshing = true;
				if (pulling == 1) {
					headerLayout.refreshing();
					refreshListener.onPullDownToRefresh(this);
				} else {
					footerLayout.refreshing();
					refreshListener.onPullUpToRefresh(this);
				}
			}
			pulling = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
