package com.norvedex.core.activity.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * A changed phone number hides the verification text of the number checked before.
 */
class PhoneTextWatcher implements TextWatcher {
	final TelephoneNewRechargeActivity activity;

	PhoneTextWatcher(TelephoneNewRechargeActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.verifyPhoneText.setVisibility(View.GONE);
	}
}
