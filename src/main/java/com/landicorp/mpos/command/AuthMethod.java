package com.landicorp.mpos.command;

/**
 * How the cardholder is verified.
 */
public enum AuthMethod {
	ONLINE_PIN_AUTH, OFFLINE_PIN_AUTH, CREDENTIAL_AUTH, IC_FALL_BACK
}
