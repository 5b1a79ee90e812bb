package com.norvedex.membership.model;

/**
 * These are count and amount pairs for xf, th and cx, named like the same fields in the merchant
 * info payload.
 */
public class QueryTraceResponse$Model {
	
	/**
	 * All six fields are boxed and null until set, and the Double amounts can carry rounding
	 * error.
	 */
	private Integer xfcount;
	private Double xfamount;
	private Integer thcount;
	private Double thamount;
	private Integer cxcount;
	private Double cxamount;
	
	public Double getCxamount() {
		return cxamount;
	}
	
	public Integer getCxcount() {
		return cxcount;
	}
	
	public Double getThamount() {
		return thamount;
	}
	
	public Integer getThcount() {
		return thcount;
	}
	
	public Double getXfamount() {
		return xfamount;
	}
	
	public Integer getXfcount() {
		return xfcount;
	}
	
	public void setCxamount(Double cxamount) {
		this.cxamount = cxamount;
	}
	
	public void setCxcount(Integer cxcount) {
		this.cxcount = cxcount;
	}

	public void setThamount(Double thamount) {
		this.thamount = thamount;
	}
	
	public void setThcount(Integer thcount) {
		this.thcount = thcount;
	}
	
	public void setXfamount(Double xfamount) {
		this.xfamount = xfamount;
	}
	
	public void setXfcount(Integer xfcount) {
		this.xfcount = xfcount;
	}
	
}
