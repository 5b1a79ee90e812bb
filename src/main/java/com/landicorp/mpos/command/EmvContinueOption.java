package com.landicorp.mpos.command;

/**
 * What the card decided after cardholder verification.
 */
public enum EmvContinueOption {
	APPROVE, DENIAL, ONLINE_REQUEST, IC_FALL_BACK
}
