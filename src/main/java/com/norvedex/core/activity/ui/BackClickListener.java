/*
 * Closes the fee rules activity it was built with when the view is clicked.
 */
package com.norvedex.core.activity.ui;

import android.view.View;

/**
 * Back on the fee rules screen.
 */
class BackClickListener implements View.OnClickListener {
	final CardCardChargeRoleActivity activity;

	BackClickListener(CardCardChargeRoleActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
