/*
 * Sends each click on the result-query screen to the activity's handler as a message, which the
 * handler answers by showing the date dialog.
 */
package com.norvedex.core.activity.ui;

import android.os.Message;
import android.view.View;
import android.widget.Button;

class TelephoneRechargeResultQueryClickListener implements View.OnClickListener {
	final TelephoneRechargeResultQueryActivity activity;
	
	

	TelephoneRechargeResultQueryClickListener(TelephoneRechargeResultQueryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Message localMessage = new Message();
		// A new Message's what is already 0, so every clicked view sends code 0, not just the date
		// button.
		if (activity.pickDateButton.equals((Button) view))
			localMessage.what = 0;
		activity.handler.sendMessage(localMessage);

	}
}
