package com.landicorp.mpos.command;

/**
 * The reader's basic parameters (taximeter data): operator number (FF2D), car number (FF02),
 * driver name (FF52), driver number (FF51), extra data (DF01) and company name (FF53).
 */
public class TraceInfo {
	private String operatorNo;
	private String carNo;
	private String driverName;
	private String driverNo;
	private byte[] extra;
	private String companyName;

	public void setOperatorNo(String operatorNo) {
		this.operatorNo = operatorNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setDriverNo(String driverNo) {
		this.driverNo = driverNo;
	}

	public void setExtra(byte[] extra) {
		this.extra = extra;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTagFF2D() {
		return operatorNo;
	}

	public String getTagFF02() {
		return carNo;
	}

	public String getTagFF52() {
		return driverName;
	}

	public String getTagFF51() {
		return driverNo;
	}

	public byte[] getTagDF01() {
		return extra;
	}

	public String getTagFF53() {
		return companyName;
	}
}
