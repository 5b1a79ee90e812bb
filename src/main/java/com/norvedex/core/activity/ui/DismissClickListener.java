/*
 * Closes XinJiangErMuActivity's confirmDialog on click and does nothing else, so the activity
 * stays open.
 */
package com.norvedex.core.activity.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final XinJiangErMuActivity activity;

	DismissClickListener(XinJiangErMuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.confirmDialog.dismiss();
	}
}
