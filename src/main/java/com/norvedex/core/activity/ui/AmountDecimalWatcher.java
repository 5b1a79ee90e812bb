/*
 * Trims the revoke-amount input after each edit so at most two digits follow the decimal point.
 */
package com.norvedex.core.activity.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AmountDecimalWatcher implements TextWatcher {
	final RevokeAmountActivity activity;
	
	
	AmountDecimalWatcher(RevokeAmountActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
		String temp = editable.toString();
		int posDot = temp.indexOf(".");
		if (posDot <= 0) {
			return;
		}
		// Example: "12.345" has its dot at 2 and three decimals, so delete(5, 6) drops the "5". A
		// missing or leading dot skips the trim.
		if ((temp.length() - posDot - 1) > 2) {
			editable.delete(posDot + 3, posDot + 4);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
