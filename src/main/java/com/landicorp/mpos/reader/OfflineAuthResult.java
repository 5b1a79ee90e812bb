/*
 * The five outcomes that an offline authentication step can report.
 */
package com.landicorp.mpos.reader;

/**
 * 脱机认证结果
 *
 */
public enum OfflineAuthResult {

	/**
	 * 脱机批准
	 */
	OFFLINE_APPROVE,
	/**
	 * 脱机拒绝
	 */
	OFFLINE_REFUSE,
	TURN_ONLINE,
	TURN_PAYOFF,
	/**
	 * 脱机认证失败
	 */
	FAILURE,
}
