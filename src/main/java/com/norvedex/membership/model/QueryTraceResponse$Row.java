package com.norvedex.membership.model;

/**
 * One trace entry. Every field except amount is text, and all of them stay null until set.
 */
public class QueryTraceResponse$Row {
	
	private String acqInsIdCd;
	/**
	 * inpan and pan are kept as separate fields, and each is passed through unchanged.
	 */
	private String inpan;
	private String pan;
	private String mchtName;
	private String mchtCd;
	private String serviceCode;
	private String sysTraceNum;
	/**
	 * Date and time are separate strings, so both are needed to order entries by time.
	 */
	private String transDate;
	private String transTime;
	private String transType;
	private String authno;
	/**
	 * amount is the only numeric field. Unboxing it when null throws NullPointerException.
	 */
	private Double amount;
	private String partno;
	/**
	 * transState is a String, so its codes must be compared as text rather than as numbers.
	 */
	private String transState; 	// 交易结果：–1为退货，0为失败，1为成功，5为未知
	private String dateExpr;
	private String bankName;
	private String termCd;
	/**
	 * openQuery, openRevoke and openQuash are Strings, not booleans, and their values are not
	 * checked here.
	 */
	private String openQuery;
	private String openRevoke;
	private String openQuash;
	private String transNo;
	
	public String getAcqInsIdCd() {
		return acqInsIdCd;
	}
	
	public Double getAmount() {
		return amount;
	}
	
	public String getAuthno() {
		return authno;
	}
	
	public String getBankName() {
		return bankName;
	}
	
	public String getDateExpr() {
		return dateExpr;
	}
	
	public String getInpan() {
		return inpan;
	}
	
	public String getMchtCd() {
		return mchtCd;
	}
	
	public String getMchtName() {
		return mchtName;
	}
	
	public String getOpenQuash() {
		return openQuash;
	}
	
	public String getOpenQuery() {
		return openQuery;
	}
	
	public String getOpenRevoke() {
		return openRevoke;
	}
	
	public String getPan() {
		return pan;
	}
	
	public String getPartno() {
		return partno;
	}
	
	public String getServiceCode() {
		return serviceCode;
	}
	
	public String getSysTraceNum() {
		return sysTraceNum;
	}
	
	public String getTermCd() {
		return termCd;
	}
	
	public String getTransDate() {
		return transDate;
	}
	
	public String getTransNo() {
		return transNo;
	}
	
	/**
	 * 交易结果：–1为退货，0为失败，1为成功，5为未知
	 */
	public String getTransState() {
		return transState;
	}
	
	public String getTransTime() {
		return transTime;
	}
	
	public String getTransType() {
		return transType;
	}

	public void setAcqInsIdCd(String acqInsIdCd) {
		this.acqInsIdCd = acqInsIdCd;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setAuthno(String authno) {
		this.authno = authno;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setDateExpr(String dateExpr) {
		this.dateExpr = dateExpr;
	}

	public void setInpan(String inpan) {
		this.inpan = inpan;
	}

	public void setMchtCd(String mchtCd) {
		this.mchtCd = mchtCd;
	}

	public void setMchtName(String mchtName) {
		this.mchtName = mchtName;
	}

	public void setOpenQuash(String openQuash) {
		this.openQuash = openQuash;
	}

	public void setOpenQuery(String openQuery) {
		this.openQuery = openQuery;
	}

	public void setOpenRevoke(String openRevoke) {
		this.openRevoke = openRevoke;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPartno(String partno) {
		this.partno = partno;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setSysTraceNum(String sysTraceNum) {
		this.sysTraceNum = sysTraceNum;
	}

	public void setTermCd(String termCd) {
		this.termCd = termCd;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public void setTransState(String transState) {
		this.transState = transState;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}
}
