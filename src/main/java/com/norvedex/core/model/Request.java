package com.norvedex.core.model;

/**
 * Request 抽象
 *
 */
public interface Request {
	/**
	 * Implementations turn the request object into the parameter text that is sent.
	 */
	public abstract String geneteToParamStr();
}
