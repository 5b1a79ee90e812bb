/*
 * Extends BaseResponse with the result of a trace query: a count, a failure message, a list of Row
 * records and one Model of totals. Row holds one transaction's fields as strings plus a Double
 * amount. Model holds three count/amount pairs with the same xf, th and cx names used in
 * QueryMerchantInfoResponse.obj. Nothing here ties count to rows.size(), and separate setters set
 * the two values independently.
 */
package com.norvedex.membership.model;

import com.norvedex.core.model.BaseResponse;

import java.util.List;

public class QueryTraceResponse extends BaseResponse {
	
	/**
	 * Boxed and null until set, so unboxing it without a check can throw NullPointerException.
	 */
	private Integer count;
	private String failMesg;
	/**
	 * The list is kept by reference and may be null; getRows returns that same list, so changes
	 * made through it change this response.
	 */
	private List<Row> rows;
	/**
	 * Null until setModel is called, independent of whether rows is set.
	 */
	private Model model;
	
	public Integer getCount() {
		return count;
	}
	
	public String getFailMesg() {
		return failMesg;
	}

	public Model getModel() {
		return model;
	}

	public List<Row> getRows() {
		return rows;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setFailMesg(String failMesg) {
		this.failMesg = failMesg;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	/**
	 * One entry of the rows list; apart from amount, every field, including dates and times, is
	 * kept as text.
	 */
	public static class Row {
	
		private String acqInsIdCd;
		private String inpan;
		private String pan;
		private String mchtName;
		private String mchtCd;
		private String serviceCode;
		private String sysTraceNum;
		private String transDate;
		private String transTime;
		private String transType;
		private String authno;
		/**
		 * The only numeric field in Row, boxed so it can be null; it is Double, so exact money
		 * sums can drift by rounding.
		 */
		private Double amount;
		private String partno;
		/**
		 * A String, so state checks must compare text, such as "1".equals(getTransState()), not
		 * numbers.
		 */
		private String transState; 	// 交易结果：–1为退货，0为失败，1为成功，5为未知
		private String dateExpr;
		private String bankName;
		private String termCd;
		/**
		 * These three flags are plain strings that this class only stores and returns.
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

	/**
	 * Holds totals as three count/amount pairs. No code here recomputes them from rows, so they
	 * hold whatever the sender set.
	 */
	public static class Model {
	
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
}
