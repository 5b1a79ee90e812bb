/*
 * After the base watcher handles an edit, treats all but the last three characters as a whole
 * amount. It then sets the pay text, applying the discount once the limit is reached. Any failure
 * shows 0.00.
 */
package com.norvedex.core.activity.ui;

import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import com.norvedex.utils.AmountTextWatcher;

class TaxiPayAmountWatcher extends AmountTextWatcher {
	final TaxiPayActivity activity;
	
	

	public TaxiPayAmountWatcher(TaxiPayActivity activity,EditText editText) {
		super(editText);
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);

		String amountString = editText.getText().toString();
		try {
			// Example: "25.00" gives 25. With limit 20 and discount 3 the pay text is 22 plus
			// ".00", so "22.00". Fewer than three characters throws and lands in the catch.
			String amountStringTmp = amountString.substring(0, amountString.length() - 3);
			activity.accumulatedAmount = Integer.valueOf(amountStringTmp);
			if (activity.accumulatedAmount < activity.limitAmount) {
				activity.payAmountText.setText(activity.amountEdit.getText().toString());
			} else {
			    int paymentNum = activity.accumulatedAmount - activity.discount;
				activity.payAmountText.setText(paymentNum + amountString.substring(amountStringTmp.length()));
			}
		} catch (Exception e) {
			activity.payAmountText.setText("0.00");
			e.printStackTrace();
			Log.e("TaxiPayActivity", "金额格式转换错误！");
		}
	}
}
