package com.landicorp.mpos.command;

/**
 * The cryptogram the card gave at the end of an EMV trade.
 */
public enum AcType {
	AC_APPROVE, AC_DENIAL, IC_TRADE_FAILED
}
