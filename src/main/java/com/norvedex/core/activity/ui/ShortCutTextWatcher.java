/*
 * Lets the base AmountTextWatcher handle each edit, then copies the field's text into the shortcut
 * screen's pay-amount view.
 */
package com.norvedex.core.activity.ui;

import android.text.Editable;
import android.widget.EditText;

import com.norvedex.utils.AmountTextWatcher;

class ShortCutTextWatcher extends AmountTextWatcher {
	final ShortCutActivity activity;
	
	

	public ShortCutTextWatcher(ShortCutActivity activity,EditText editText) {
		super(editText);
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// The text is read after super runs, so any change the base class made is what gets
		// copied.
		String amount = editText.getText().toString();
		activity.payAmountView.setText(amount);
	}
}
