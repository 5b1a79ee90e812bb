package com.norvedex.core.activity.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the sample code into the shortcut number view as it is typed or scanned.
 */
class SampleCodeWatcher implements TextWatcher {
	final ShortCutActivity activity;

	SampleCodeWatcher(ShortCutActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.kuaijieNumberView.setText(s.toString());
	}
}
