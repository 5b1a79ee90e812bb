/*
 * Holds a login reply that extends CommonResponse with one nested obj record of six string fields.
 * Each field starts as an empty string, so a getter returns "" and not null unless a setter was
 * given null.
 */
package com.norvedex.membership.model;

public class LoginResponse extends CommonResponse {

	/**
	 * Null until setObj is called, so callers must check it before reading any nested value.
	 */
	private obj obj;

	public obj getObj() {
		return obj;
	}

	public void setObj(obj obj) {
		this.obj = obj;
	}

	public static class obj {

		private String appversion = "";		// 版本号
		/**
		 * The class stores whatever text it is given and never checks the date format named in the
		 * comment.
		 */
		private String mkdate = "";			// IC卡发布时间（yyyyMMdd）
		private String newdes = "";			// 版本描述
		private String url = "";			// 下载地址
		/**
		 * Kept as a String, so any bitwise test must first convert it to a number.
		 */
		private String transtype = "";		// 按位判断，是否支持多码合一
		private String quota = "";			// 小额消费额度

		public String getAppversion() {
			return appversion;
		}

		public String getMkdate() {
			return mkdate;
		}

		public String getNewdes() {
			return newdes;
		}

		public String getQuota() {
			return quota;
		}

		public String getTranstype() {
			return transtype;
		}

		public String getUrl() {
			return url;
		}

		public void setAppversion(String appversion) {
			this.appversion = appversion;
		}

		public void setMkdate(String mkdate) {
			this.mkdate = mkdate;
		}

		public void setNewdes(String newdes) {
			this.newdes = newdes;
		}

		public void setQuota(String quota) {
			this.quota = quota;
		}

		public void setTranstype(String transtype) {
			this.transtype = transtype;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}
}
