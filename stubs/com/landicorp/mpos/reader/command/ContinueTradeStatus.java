/*
 * Stand-in for the reader maker's status enum (com.landicorp.mpos.reader.command), which can't be
 * had: the card's decision after the EMV continue.
 */
package com.landicorp.mpos.reader.command;

public enum ContinueTradeStatus {
	APPROVE, DENIAL, ONLINE_REQUEST
}
