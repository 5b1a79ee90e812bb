/*
 * Stand-in for the reader maker's status enum (com.landicorp.mpos.reader.command), which can't be
 * had: the cryptogram at the EMV complete.
 */
package com.landicorp.mpos.reader.command;

public enum EmvCompleteStatus {
	AC_APPROVE, AC_DENIAL, IC_TRADE_FAILED
}
