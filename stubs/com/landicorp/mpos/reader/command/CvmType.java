/*
 * Stand-in for the reader maker's status enum (com.landicorp.mpos.reader.command), which can't be
 * had: the cardholder verification the card asks for at the EMV process.
 */
package com.landicorp.mpos.reader.command;

public enum CvmType {
	WITHOUT_ONLINE_PIN, ONLINE_PIN_AUTH, OFFLINE_PIN_AUTH, CREDENTIAL_AUTH, IC_FALL_BACK
}
