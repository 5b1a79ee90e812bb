/*
 * Carries a password change on top of BaseRequest's common fields: the old password goes in
 * opassword and the new one in npassword.
 */
package com.norvedex.membership.model;

import com.norvedex.core.model.BaseRequest;

/**
 * Old and new password, both RSA cipher hex.
 */
public class ModifyPasswordRequest extends BaseRequest {

	private String opassword;
	private String npassword;

	public String getOpassword() {
		return opassword;
	}

	public void setOpassword(String opassword) {
		this.opassword = opassword;
	}

	public String getNpassword() {
		return npassword;
	}

	public void setNpassword(String npassword) {
		this.npassword = npassword;
	}
}
