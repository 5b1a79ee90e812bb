package com.norvedex.core.model;

/**
 * 新兴手机充值的返回码描述. Uses the base table; entries for this trade go into serverCodeDesc here.
 */
public class ServerCodeNewTeleRecharge extends ServerCode {

	public ServerCodeNewTeleRecharge() {
		super();
	}
}
