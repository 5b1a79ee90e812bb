package com.norvedex.membership.model;

/**
 * Login reply. Its payload lives in obj, which stays null until it is set.
 */
public class LoginResponse extends CommonResponse {

	private LoginResponse$obj obj;

	public LoginResponse$obj getObj() {
		return obj;
	}

	public void setObj(LoginResponse$obj obj) {
		this.obj = obj;
	}
	
}
