/*
 * Receives a manager verification status and its parsed response, null when parsing failed.
 */
package com.norvedex.membership.request;

import com.norvedex.membership.model.CommonResponse;

public interface ManagerVerifyCallback {

	public void onManagerVerifyResult(ResultStatus resultStatus,CommonResponse managerVerifyResponse);
	
}
