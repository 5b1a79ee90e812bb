package com.norvedex.core.activity.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TelephoneRechargeHandler extends Handler {
	final TelephoneRechargeActivity activity;
	
	

	TelephoneRechargeHandler(TelephoneRechargeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Message 1 hides the amount field and sets the selected amount. Message 2 shows it empty and
	 * focused for typing, with the amount watcher on. Other codes are ignored.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.amountEdit.removeTextChangedListener(activity.amountWatcher);
			activity.amountEdit.setVisibility(View.GONE);
			activity.amountEdit.setFocusable(false);
			activity.amountEdit.setText(activity.selectedAmount);
			break;
		case 2:
			activity.amountEdit.setVisibility(View.VISIBLE);
			activity.amountEdit.setFocusable(true);
			activity.amountEdit.setFocusableInTouchMode(true);
			activity.amountEdit.requestFocus();
			activity.amountEdit.removeTextChangedListener(activity.amountWatcher);
			activity.amountEdit.setText("");
			activity.amountEdit.addTextChangedListener(activity.amountWatcher);
			break;
		}
	}
}
