/*
 * Holds the fields of one trade result (codes, descriptions, card, merchant and terminal data) and
 * flattens them into an Android Parcel and back, so a result can be passed between components.
 * writeToParcel and the Parcel constructor must list the same 31 values in the same order and with
 * the same types, because a Parcel is read back by position. Every field starts with a default
 * (empty strings, zero ints, needVoid false), and the getters and setters below store and return
 * values directly.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeResult implements Parcelable, Cloneable{
	
	/**
	 * These are the codes used for resultType, which starts at RESULTTYPE_NONE (0); setResultType
	 * still accepts any int, so a value outside these four can be stored and parcelled.
	 */
	public static int RESULTTYPE_NONE = 0;
	public static int RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER = 1;
	public static int RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER = 2;
	public static int RESULTTYPE_ERROR_COMMUNICATION_WITH_TERMINAL = 3;
	
	private int transactionType = 0;
	private int old_trans_type = 0;                //原交易类型
	private int resultType = RESULTTYPE_NONE;
	/**
	 * String fields start as "" rather than null; a setter given null stores null, and
	 * Parcel.writeString and readString carry that null through unchanged.
	 */
	private String serverReturnCode = "";
	/**
	 * Parcel has no boolean write used here, so needVoid travels as one byte, 1 for true and 0 for
	 * false.
	 */
	private boolean needVoid = false;
	private String resultDescription = "";
	private String failedDescription = "";
	/**
	 * traceNumber is an int, while trace and old_trace are strings; each is parcelled on its own
	 * and nothing here keeps them consistent.
	 */
	private int traceNumber = 0;
	/**
	 * amount is kept as text, and no number format is checked by this class.
	 */
	private String amount = "";
	
	private String payPan = "";
	private String telephone = "";
	private String recivePan = "";
	
	private String merchant_id = "";
	private String terminal_id = "";
	private String tradedate = "";
	private String tradetime = "";
	private String retriRefNumber = "";
	private String authNumber = "";
	private String posSN = "";
	private String lBathch_no = "";
	private String expire_date = "";	
	private String bank_id = "";
	private String bank_name = "";
	private String merchant_name = "";	
	private String old_trace = "";
	private String trace = "";
	private String holder_name = "";
	/**
	 * invoice is the only int among the later fields and is written with writeInt between
	 * holder_name and sign, so its position is fixed on both sides.
	 */
	private int invoice = 0;
	private String sign = "";
	private String orderid = "";
	private String addtnl_data = "";

	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * Package-private, reached through CREATOR; it reads the stream in exactly the order
	 * writeToParcel wrote it. Moving or dropping one read shifts every later field; for example,
	 * swapping the payPan and telephone reads would silently swap those two values, and reading an
	 * int where a string was written misreads the rest of the stream.
	 */
	TradeResult(Parcel in) {
		transactionType = in.readInt();
		old_trans_type = in.readInt();
		resultType = in.readInt();
		serverReturnCode = in.readString();
		// Any nonzero byte gives true, matching the 1 written for true in writeToParcel.
		needVoid = in.readByte() != 0;
		resultDescription = in.readString();
		failedDescription = in.readString();
		traceNumber = in.readInt();
		amount = in.readString();
		
		payPan = in.readString();
		telephone = in.readString();
		recivePan = in.readString();
		
		merchant_id = in.readString();
		terminal_id = in.readString();
		tradedate = in.readString();
		tradetime = in.readString();
		retriRefNumber = in.readString();
		authNumber = in.readString();
		posSN = in.readString();
		lBathch_no = in.readString();
		expire_date = in.readString();
		bank_id = in.readString();
		bank_name = in.readString();
		merchant_name = in.readString();
		old_trace = in.readString();
		trace = in.readString();
		holder_name = in.readString();
		invoice = in.readInt();
		sign = in.readString();
		orderid = in.readString();
		addtnl_data = in.readString();
	}
	

	/**
	 * flags is not used; every field, including empty strings, is always written, so the layout
	 * does not depend on the values.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(transactionType);
		dest.writeInt(old_trans_type);
		dest.writeInt(resultType);
		dest.writeString(serverReturnCode);
		dest.writeByte((byte)(needVoid ? 1 : 0));
		dest.writeString(resultDescription);
		dest.writeString(failedDescription);
		dest.writeInt(traceNumber);
		dest.writeString(amount);
		dest.writeString(payPan);	
		dest.writeString(telephone);	
		dest.writeString(recivePan);  
		dest.writeString(merchant_id);
		dest.writeString(terminal_id);
		dest.writeString(tradedate);
		dest.writeString(tradetime);
		dest.writeString(retriRefNumber);
		dest.writeString(authNumber);
		dest.writeString(posSN);
		dest.writeString(lBathch_no);
		dest.writeString(expire_date);
		dest.writeString(bank_id);
		dest.writeString(bank_name);
		dest.writeString(merchant_name);
		dest.writeString(old_trace);
		dest.writeString(trace);
		dest.writeString(holder_name);
		dest.writeInt(invoice);
		dest.writeString(sign);
		dest.writeString(orderid);
		dest.writeString(addtnl_data);
	}
	
	
	/**
	 * Gives an instance with every field at its default: empty strings, zero ints, needVoid false
	 * and resultType RESULTTYPE_NONE.
	 */
	public TradeResult()
	{

	}	
	
	/**
	 * Android looks up this static CREATOR to unparcel the type; createFromParcel delegates to the
	 * Parcel constructor, and newArray returns a typed array whose entries are all null.
	 */
	public static final Parcelable.Creator<TradeResult> CREATOR = new Parcelable.Creator<TradeResult>() {
		public TradeResult createFromParcel(Parcel in) {
			return new TradeResult(in);
		}

		public TradeResult[] newArray(int size) {
			return new TradeResult[size];
		}
	};
	
	public int getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}
	public int getOld_trans_type() {
		return old_trans_type;
	}
	public void setOld_trans_type(int old_trans_type) {
		this.old_trans_type = old_trans_type;
	}
	public int getResultType() {
		return resultType;
	}
	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
	public String getServerReturnCode() {
		return serverReturnCode;
	}
	public void setServerReturnCode(String serverReturnCode) {
		this.serverReturnCode = serverReturnCode;
	}
	public boolean isNeedVoid() {
		return needVoid;
	}
	public void setNeedVoid(boolean needVoid) {
		this.needVoid = needVoid;
	}
	public String getResultDescription() {
		return resultDescription;
	}
	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}
	public String getFailedDescription() {
		return failedDescription;
	}
	public void setFailedDescription(String failedDescription) {
		this.failedDescription = failedDescription;
	}
	public int getTraceNumber() {
		return traceNumber;
	}
	public void setTraceNumber(int traceNumber) {
		this.traceNumber = traceNumber;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPayPan() {
		return payPan;
	}
	public void setPayPan(String payPan) {
		this.payPan = payPan;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getRecivePan() {
		return recivePan;
	}
	public void setRecivePan(String recivePan) {
		this.recivePan = recivePan;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getTerminal_id() {
		return terminal_id;
	}
	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}
	public String getTradedate() {
		return tradedate;
	}
	public void setTradedate(String tradedate) {
		this.tradedate = tradedate;
	}
	public String getTradetime() {
		return tradetime;
	}
	public void setTradetime(String tradetime) {
		this.tradetime = tradetime;
	}
	public String getRetriRefNumber() {
		return retriRefNumber;
	}
	public void setRetriRefNumber(String retriRefNumber) {
		this.retriRefNumber = retriRefNumber;
	}
	public String getAuthNumber() {
		return authNumber;
	}
	public void setAuthNumber(String authNumber) {
		this.authNumber = authNumber;
	}
	public String getPosSN() {
		return posSN;
	}
	public void setPosSN(String posSN) {
		this.posSN = posSN;
	}
	public String getlBathch_no() {
		return lBathch_no;
	}
	public void setlBathch_no(String lBathch_no) {
		this.lBathch_no = lBathch_no;
	}
	public String getExpire_date() {
		return expire_date;
	}
	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getOld_trace() {
		return old_trace;
	}
	public void setOld_trace(String old_trace) {
		this.old_trace = old_trace;
	}
	public String getTrace() {
		return trace;
	}
	public void setTrace(String trace) {
		this.trace = trace;
	}
	public String getHolder_name() {
		return holder_name;
	}
	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}
	public int getInvoice() {
		return invoice;
	}
	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getAddtnl_data() {
		return addtnl_data;
	}
	public void setAddtnl_data(String addtnl_data) {
		this.addtnl_data = addtnl_data;
	}

	
}
