/*
 * Handler for the result-query screen. Code 0 opens managed dialog 1 through showDialog. All other
 * codes are ignored.
 */
package com.norvedex.core.activity.ui;

import android.os.Handler;
import android.os.Message;

class TelephoneRechargeResultQueryHandler extends Handler {
	final TelephoneRechargeResultQueryActivity activity;
	
	

	TelephoneRechargeResultQueryHandler(TelephoneRechargeResultQueryActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.showDialog(1);
			break;
		}
	}
}
