package com.norvedex.core.activity.ui;

import android.view.View;

import com.norvedex.utils.StringUtil2;

/**
 * When the card number field loses focus, its digits are shown again in groups of four.
 */
class CardNumFocusListener implements View.OnFocusChangeListener {
	final CreditCardPaymentActivity activity;

	CardNumFocusListener(CreditCardPaymentActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		String cardNum = activity.payNumbEt.getText().toString().replace(" ", "");
		if (!hasFocus && !"".equals(cardNum)) {
			activity.payNumbEt.setText(StringUtil2.groupByFour(cardNum));
		}
	}
}
