/*
 * Dialog button handler for the recharge screen that only cancels the dialog it was pressed on.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;

class TelephoneRechargeCancelListener implements DialogInterface.OnClickListener {
	final TelephoneRechargeActivity activity;
	
	
	TelephoneRechargeCancelListener(TelephoneRechargeActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}
}
