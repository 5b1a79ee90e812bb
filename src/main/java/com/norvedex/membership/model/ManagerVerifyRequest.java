/*
 * Adds two string credential fields to BaseRequest; both start null and are only stored and
 * returned, never checked or changed.
 */
package com.norvedex.membership.model;

import com.norvedex.core.model.BaseRequest;

public class ManagerVerifyRequest extends BaseRequest{

		private String manger;
		private String mpassword;
		public String getManger() {
			return manger;
		}
		public String getMpassword() {
			return mpassword;
		}
		public void setManger(String manger) {
			this.manger = manger;
		}
		public void setMpassword(String mpassword) {
			this.mpassword = mpassword;
		}
}
