/*
 * Receives a trace-query status and its parsed response, null when parsing failed.
 */
package com.norvedex.membership.request;

import com.norvedex.membership.model.QueryTraceResponse;

public interface QueryTraceCallback {

	public void onQueryTraceResult(ResultStatus resultStatus,QueryTraceResponse queryTraceResponse);
	
}
