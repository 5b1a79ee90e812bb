package com.norvedex.core.activity.ui;

import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import com.norvedex.utils.AmountTextWatcher;

/**
 * NeiMengTaxiPayActivity's amount watcher; the same rule as TaxiPayAmountWatcher: below the limit
 * the typed amount is paid, from the limit on the discount is taken off.
 */
class TaxiAmountWatcher extends AmountTextWatcher {
	final NeiMengTaxiPayActivity activity;

	public TaxiAmountWatcher(NeiMengTaxiPayActivity activity, EditText editText) {
		super(editText);
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		String amountString = editText.getText().toString();
		try {
			String amountStringTmp = amountString.substring(0, amountString.length() - 3);
			activity.accumulated = Integer.valueOf(amountStringTmp);
			if (activity.accumulated < activity.limit) {
				activity.payAmountView.setText(activity.amountEt.getText().toString());
			} else {
				int paymentNum = activity.accumulated - activity.discount;
				activity.payAmountView.setText(paymentNum + amountString.substring(amountStringTmp.length()));
			}
		} catch (Exception e) {
			activity.payAmountView.setText("0.00");
			Log.e("NeiMengTaxiPayActivity", "金额格式转换错误！");
		}
	}
}
