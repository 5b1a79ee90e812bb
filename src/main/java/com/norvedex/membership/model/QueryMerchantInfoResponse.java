/*
 * Carries a CommonResponse whose payload is the nested obj record. The record has a name string
 * and two parallel groups of five values, prefixed credit and debit. It also has three
 * amount/count pairs prefixed xf, th and cx, and two strings for the last transaction and the
 * settlement date. Every field is a boxed type with no default, so a value the sender leaves out
 * stays null, and unboxing it into a double or int throws NullPointerException. No method computes
 * anything: each accessor stores or returns a single field.
 */
package com.norvedex.membership.model;

public class QueryMerchantInfoResponse extends CommonResponse {

	/**
	 * Null until setObj is called, so reading any nested figure first needs a null check.
	 */
	private obj obj;

	public obj getObj() {
		return obj;
	}

	public void setObj(obj obj) {
		this.obj = obj;
	}

	public static class obj {
	
		private String mchtName;

		/**
		 * This group matches the debit group below field for field: two Double amounts, an Integer
		 * day count, a Double surplus and an Integer count. A field added to one group has no
		 * counterpart until it is added to the other.
		 */
		private Double creditPerTrans;
		private Double creditPerCycle;
		private Integer creditCycleDays;
		/**
		 * Held apart from the per-cycle figure, and this class never derives one from the other,
		 * so the two values are only as consistent as the sender makes them.
		 */
		private Double creditSurplus;
		private Integer creditXfcountCycle;
	
		private Double debitPerTrans;
		private Double debitPerCycle;
		private Integer debitCycleDays;
		private Double debitSurplus;
		private Integer debitXfcountCycle;
	
		/**
		 * Amounts are Double, so adding many of them can build up binary rounding error, for
		 * example 0.1 + 0.2 gives 0.30000000000000004. Counts are Integer.
		 */
		private Double thamount;
		private Integer thcount;
		private Double xfamount;
		private Integer xfcount;
		private Double cxamount;
		private Integer cxcount;
	
		/**
		 * Raw text with no format enforced here, like settlDate below.
		 */
		private String lastTrans;
	
		private String settlDate;

		public Integer getCreditCycleDays() {
			return creditCycleDays;
		}

		public Double getCreditPerCycle() {
			return creditPerCycle;
		}

		public Double getCreditPerTrans() {
			return creditPerTrans;
		}

		public Double getCreditSurplus() {
			return creditSurplus;
		}

		public Integer getCreditXfcountCycle() {
			return creditXfcountCycle;
		}

		public Double getCxamount() {
			return cxamount;
		}

		public Integer getCxcount() {
			return cxcount;
		}

		public Integer getDebitCycleDays() {
			return debitCycleDays;
		}

		public Double getDebitPerCycle() {
			return debitPerCycle;
		}

		public Double getDebitPerTrans() {
			return debitPerTrans;
		}

		public Double getDebitSurplus() {
			return debitSurplus;
		}

		public Integer getDebitXfcountCycle() {
			return debitXfcountCycle;
		}

		public String getLastTrans() {
			return lastTrans;
		}

		public String getMchtName() {
			return mchtName;
		}

		public String getSettlDate() {
			return settlDate;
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

		public void setCreditCycleDays(Integer creditCycleDays) {
			this.creditCycleDays = creditCycleDays;
		}

		public void setCreditPerCycle(Double creditPerCycle) {
			this.creditPerCycle = creditPerCycle;
		}

		public void setCreditPerTrans(Double creditPerTrans) {
			this.creditPerTrans = creditPerTrans;
		}

		public void setCreditSurplus(Double creditSurplus) {
			this.creditSurplus = creditSurplus;
		}

		public void setCreditXfcountCycle(Integer creditXfcountCycle) {
			this.creditXfcountCycle = creditXfcountCycle;
		}

		public void setCxamount(Double cxamount) {
			this.cxamount = cxamount;
		}

		public void setCxcount(Integer cxcount) {
			this.cxcount = cxcount;
		}

		public void setDebitCycleDays(Integer debitCycleDays) {
			this.debitCycleDays = debitCycleDays;
		}

		public void setDebitPerCycle(Double debitPerCycle) {
			this.debitPerCycle = debitPerCycle;
		}

		public void setDebitPerTrans(Double debitPerTrans) {
			this.debitPerTrans = debitPerTrans;
		}

		public void setDebitSurplus(Double debitSurplus) {
			this.debitSurplus = debitSurplus;
		}

		public void setDebitXfcountCycle(Integer debitXfcountCycle) {
			this.debitXfcountCycle = debitXfcountCycle;
		}

		public void setLastTrans(String lastTrans) {
			this.lastTrans = lastTrans;
		}

		public void setMchtName(String mchtName) {
			this.mchtName = mchtName;
		}

		public void setSettlDate(String settlDate) {
			this.settlDate = settlDate;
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
