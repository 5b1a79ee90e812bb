package com.norvedex.trade2;

/**
 * Printing has started, or the printer ran out of paper (the event resumes the print).
 */
public interface PrintStatusListener {
	void onPrintStart();

	void onPaperOut(PaperOutEvent event);
}
