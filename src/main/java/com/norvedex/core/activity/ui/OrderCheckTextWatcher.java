/*
 * After each edit, copies the order number field into OrderCheckActivity.orderNum with surrounding
 * spaces trimmed, so the activity can read the current value without querying the view.
 */
package com.norvedex.core.activity.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps OrderCheckActivity.orderNum in step with the order number field.
 */
class OrderCheckTextWatcher implements TextWatcher {
	final OrderCheckActivity activity;

	OrderCheckTextWatcher(OrderCheckActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.orderNum = s.toString().trim();
	}
}
