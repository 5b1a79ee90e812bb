package com.norvedex.core.model;

/**
 * 信用卡还款、手机充值的返回码描述. Uses the base table; entries for these trades go into
 * serverCodeDesc here.
 */
public class ServerCodeCreditCard_TeleRecharge extends ServerCode {

	public ServerCodeCreditCard_TeleRecharge() {
		super();
	}
}
