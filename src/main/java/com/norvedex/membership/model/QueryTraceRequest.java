/*
 * Extends BaseRequest with the fields of a trace query: a byte buffer, phone and pan strings,
 * start and limit values, and a start date and an end date. Every field starts null and nothing is
 * validated, so the numeric-looking values arrive as text for the consumer to parse.
 */
package com.norvedex.membership.model;

import com.norvedex.core.model.BaseRequest;

public class QueryTraceRequest extends BaseRequest{

	/**
	 * Stored and returned by reference with no copy, so later changes to the caller's array show
	 * through getBuffer.
	 */
	private byte[] buffer;
	private String phone;
	private String pan;
	/**
	 * Held as String, so a non-numeric or empty value is only caught where the consumer parses it.
	 */
	private String limit;
	private String start;
	private String startdate;
	private String enddate;

	public byte[] getBuffer() {
		return buffer;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getLimit() {
		return limit;
	}

	public String getPan() {
		return pan;
	}

	public String getPhone() {
		return phone;
	}

	public String getStart() {
		return start;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
}
