package com.norvedex.core.activity.ui;

import com.norvedex.trade2.PaperOutEvent;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

/**
 * The end of a print: success, out of paper (8E31: asked to load paper, then printed again) or
 * another error, which is returned to the caller.
 */
class PrintCallbackListener implements AIPReaderListeners.PrintListener, PaperOutEvent {
	final PrintActivity activity;

	PrintCallbackListener(PrintActivity activity) {
		this.activity = activity;
	}

	public void onPrintSucc() {
		activity.finishSuccess();
	}

	public void onError(int errorCode, String message) {
		if ("8E31".equalsIgnoreCase(Integer.toHexString(errorCode))) {
			activity.statusListener.onPaperOut(this);
		} else {
			activity.finishWithCode(errorCode, message);
		}
	}

	public void onCancel() {
		activity.print();
	}
}
