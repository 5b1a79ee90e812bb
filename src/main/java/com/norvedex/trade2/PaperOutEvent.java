package com.norvedex.trade2;

/**
 * A print stopped for want of paper; onCancel (the dialog is closed) prints it again.
 */
public interface PaperOutEvent {
	void onCancel();
}
