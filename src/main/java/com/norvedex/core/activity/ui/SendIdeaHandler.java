/*
 * Handles the outcome of sending feedback. Code 1 shows a thank-you toast and closes the screen.
 * Code 2 passes the "msg" string from the message bundle to the back dialog. Other codes do
 * nothing.
 */
package com.norvedex.core.activity.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SendIdeaHandler extends Handler {
	final SendIdeaActivity activity;
	
	
	SendIdeaHandler(SendIdeaActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 发送成功
		case 1:
			Toast.makeText(activity, "谢谢您的宝贵建议！",
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		// 发送失败
		case 2:
			String msgString = msg.getData().getString("msg");

			activity.showBackDialog(msgString);

			break;

		}

	}
}
