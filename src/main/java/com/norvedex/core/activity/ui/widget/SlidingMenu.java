/*
 * Lays out two children. The left view is measured at alignScreenWidth and placed at the left
 * edge; the center view is measured at full width. toggle() flips leftShown and requests a layout,
 * and onLayout then shifts the center view right by alignScreenWidth or back, with no animation.
 * alignScreenWidth is 0 until it is set, so nothing is revealed before setAlignScreenWidth is
 * called.
 */
package com.norvedex.core.activity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a left view and a center view. The left view is alignScreenWidth wide; toggle() slides
 * the center view right by that width to reveal it, and back.
 */
public class SlidingMenu extends ViewGroup {
	private View leftView;
	private View centerView;
	private int alignScreenWidth;
	private boolean leftShown = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAlignScreenWidth(int width) {
		this.alignScreenWidth = width;
		requestLayout();
	}

	public void setLeftView(View view) {
		if (leftView != null) removeView(leftView);
		leftView = view;
		// Children are drawn in the order they were added. With setLeftView called before
		// setCenterView, the center view is drawn on top and hides the left view until it shifts.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		if (centerView != null) removeView(centerView);
		centerView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isLeftShown() {
		return leftShown;
	}

	public void toggle() {
		leftShown = !leftShown;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Both children get exactly the full height; only their widths differ.
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (leftView != null)
			leftView.measure(MeasureSpec.makeMeasureSpec(alignScreenWidth, MeasureSpec.EXACTLY), h);
		if (centerView != null)
			centerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: with alignScreenWidth 300 in a view 1080 wide, the shown state places the
		// center view at 300 to 1380, and the part past 1080 lies beyond the right edge.
		int offset = leftShown ? alignScreenWidth : 0;
		if (leftView != null)
			leftView.layout(0, 0, alignScreenWidth, b - t);
		if (centerView != null)
			centerView.layout(offset, 0, offset + r - l, b - t);
	}
}
