/*
 * Message listener tied to the new recharge screen. Its onMessage takes no action on the text it
 * receives.
 */
package com.norvedex.core.activity.ui;

import com.norvedex.trade2.MessageListener;

class TelephoneNewRechargeMessageCallback implements MessageListener {
	final TelephoneNewRechargeActivity activity;
	
	
	TelephoneNewRechargeMessageCallback(TelephoneNewRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(String message) {

	}
}
