package com.norvedex.membership.model;

import com.norvedex.core.model.BaseResponse;

/**
 * The reply every membership call shares: {"success":true,"code":"0000","msg":"..."}.
 * The setters take the boxed types that BaseResponse looks up.
 */
public class CommonResponse extends BaseResponse {

	private Boolean success;
	private String code;
	private String msg;

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
