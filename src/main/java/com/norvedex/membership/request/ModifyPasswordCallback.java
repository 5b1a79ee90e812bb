/*
 * Receives a password-change status and its parsed response, null when parsing fails.
 */
package com.norvedex.membership.request;

import com.norvedex.membership.model.CommonResponse;

public interface ModifyPasswordCallback {
	
	public void onModifyPasswordResult(ResultStatus resultStatus, CommonResponse modifyPasswordResponse);
	
}
