/*
 * Holds a phone number and a customer name, both null until set, through plain getters and
 * setters.
 */
package com.norvedex.core.model;

public class XinJiangErMuData implements Cloneable {
	
	private String phone_num = null;
	private String custom_name = null;
	
	public String getCustom_name() {
		return custom_name;
	}
	public String getPhone_num() {
		return phone_num;
	}
	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}
	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}
	
	
}
