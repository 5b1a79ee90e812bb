/*
 * Receives a login status and its parsed response, null when parsing fails.
 */
package com.norvedex.membership.request;

import com.norvedex.membership.model.LoginResponse;

public interface LoginCallback {

	public void onLoginResult(ResultStatus resultStatus,LoginResponse loginResponse);
	
}
