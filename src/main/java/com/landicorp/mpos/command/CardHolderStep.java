package com.landicorp.mpos.command;

/**
 * Where cardholder verification ended.
 */
public enum CardHolderStep {
	VALID_CANCEL, COMPLETE, CREDENTIAL_INVAILD
}
