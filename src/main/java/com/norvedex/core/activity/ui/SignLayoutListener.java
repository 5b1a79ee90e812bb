/*
 * One-shot layout listener. Once the frame has a size, it rounds the width and height down to
 * multiples of 8 and stores them in the activity. It then adds the signature view to the frame,
 * building it at that size if none exists, and focuses it.
 */
package com.norvedex.core.activity.ui;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class SignLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SignActivity activity;
	
	
	private final FrameLayout layout;

	SignLayoutListener(SignActivity activity, FrameLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void onGlobalLayout() {
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		/*
		 * 计算并记录该区域的范围（取 8 的整数倍）
		 */
		activity.retryCount = layout.getWidth() - layout.getWidth() % 8;
		// Example: a height of 643 becomes 643 - 3 = 640. The width above is rounded the same way.
		activity.retryLimit = layout.getHeight() - layout.getHeight() % 8;

		if (activity.signPad == null) {
			activity.signPad = new SignatureView(activity, activity.retryCount, activity.retryLimit);
		}
		layout.addView(activity.signPad);
		activity.signPad.requestFocus();
	}
}
