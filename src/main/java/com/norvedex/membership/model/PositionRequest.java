/*
 * Reports the terminal's location on top of BaseRequest's common fields, for a sign-in or for a
 * trade as transtype says. The time is split into a four-digit year and a separate MMddHHmmss
 * string. The position is a text whose first letter tells its form, and the place names and codes
 * travel alongside it. Every value is a string with no format check here, so the sender must put
 * each one in the expected layout.
 */
package com.norvedex.membership.model;

import com.norvedex.core.model.BaseRequest;

/**
 * 位置上送. BaseRequest reads every field through its getter, so each field has one.
 */
public class PositionRequest extends BaseRequest {

	private String transtype;	// 01 签到 / 02 交易
	private String apptype;	// 01
	private String year;	// yyyy
	private String datetime;	// MMddHHmmss
	/**
	 * Only the leading letter tells a satellite fix from cell-station data; the rest is passed on
	 * as given.
	 */
	private String position;	// G+纬度+经度, or L+基站信息
	private String desc;
	private String province;
	private String city;
	private String district;
	/**
	 * Kept separate from adCode, and nothing here checks that the two agree.
	 */
	private String code;	// 城市编码
	private String adCode;

	public String getTranstype() {
		return transtype;
	}

	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
