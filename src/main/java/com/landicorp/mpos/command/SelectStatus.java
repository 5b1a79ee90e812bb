/*
 * Outcome of application selection, stored as the status of a SelectResult.
 */
package com.landicorp.mpos.command;

public enum SelectStatus {
	SELECT_COMPLETE, SELECT_MANUAL, IC_CARD_FALLBACK, IC_CARD_DATA_ERROR;
}
