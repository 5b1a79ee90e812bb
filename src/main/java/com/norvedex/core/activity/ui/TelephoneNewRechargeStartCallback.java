/*
 * Completion listener tied to the new recharge screen. Its onComplete takes no action when called.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.trade2.CompletionListener;

class TelephoneNewRechargeStartCallback implements CompletionListener {
	final TelephoneNewRechargeActivity activity;
	
	
	TelephoneNewRechargeStartCallback(TelephoneNewRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {

	}
}
