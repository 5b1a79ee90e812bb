/*
 * Receives only the status of a position upload; success means a blank reply.
 */
package com.norvedex.membership.request;

public interface PositionCallback {
	
	public void onPositionResult(ResultStatus resultStatus);
	
}
