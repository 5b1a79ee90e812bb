/*
 * Copies the phone field's text into the activity on every focus change. Gaining focus enables the
 * field. Losing it clears the submit request flag and starts phone verification.
 */
package com.norvedex.core.activity.ui;

import android.view.View;

class TelephoneNewRechargeFocusListener implements
		View.OnFocusChangeListener {
	final TelephoneNewRechargeActivity activity;
	
	

	TelephoneNewRechargeFocusListener(TelephoneNewRechargeActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		activity.phoneNumber = activity.phoneEdit.getText().toString();

		if (hasFocus) {
			activity.phoneEdit.setEnabled(true);
		} else {
			activity.submitRequested = false;
			activity.verifyPhone();
		}
	}
}
