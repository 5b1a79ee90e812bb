/*
 * Carries one transaction record for a list that mixes records with section headers. isSection
 * returns false here and true in TraceSection, so code holding a list of TraceItem can tell rows
 * from headers. The object crosses Android component boundaries as a Parcelable. writeToParcel
 * writes twenty string fields in a fixed order, and CREATOR hands the Parcel to TraceDataCreator,
 * which calls the package-private Parcel constructor to read them back in that same order. Every
 * field starts null except the int oldTraceNum, which starts at 0.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TraceData implements Parcelable,TraceItem {

	private String phone = null;
	private String amount = null;
	private String date = null;
	private String time = null;
	private String retriRefNum = null;
	private String inpan = null;
	private String openQuash = null;
	private String serviceCode = null;
	private String openRevoke = null;
	private String openQuery = null;
	private String bankName = null;
	private String mchtCd = null;
	private String termCd = null;
	private String transNo = null;
	private int oldTraceNum;
	// 批次号
	private String partno = null;
	private String authno = null;
	
	private String transType;
	private String transState;
	private String pan;
	private String acqInsIdCd = null;
	private String dateExpr = null;

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves every string field null; values arrive through the setters.
	 */
	public TraceData() {

	}

	/**
	 * Marks this item as a data row rather than a header in a mixed TraceItem list.
	 */
	@Override
	public boolean isSection() {
		
		return false;
	}

	/**
	 * Android finds this static field by name to unmarshal the class, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<TraceData> CREATOR = //
			new TraceDataCreator();

	/**
	 * Reads must mirror writeToParcel value for value, because Parcel strings carry no field
	 * names. Skipping or swapping one read shifts every later field, e.g. dropping the transType
	 * read would put transState into transType.
	 */
	TraceData(Parcel in) {
		phone = in.readString();
		amount = in.readString();
		date = in.readString();
		time = in.readString();
		retriRefNum = in.readString();
		transType = in.readString();
		transState = in.readString();
		pan = in.readString();
		openQuash = in.readString();
		serviceCode = in.readString();
		openRevoke = in.readString();
		openQuery = in.readString();
		bankName = in.readString();
		mchtCd = in.readString();
		termCd = in.readString();
		transNo = in.readString();
		partno = in.readString();
		authno = in.readString();
		acqInsIdCd = in.readString();
		dateExpr = in.readString();

	}

	/**
	 * A field added here needs a read at the same position in the Parcel constructor; appending
	 * after dateExpr in both places keeps the earlier positions unchanged.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(phone);
		out.writeString(amount);
		out.writeString(date);
		out.writeString(time);
		out.writeString(retriRefNum);
		out.writeString(transType);
		out.writeString(transState);
		out.writeString(pan);
		out.writeString(openQuash);
		out.writeString(serviceCode);
		out.writeString(openRevoke);
		out.writeString(openQuery);
		out.writeString(bankName);
		out.writeString(mchtCd);
		out.writeString(termCd);
		out.writeString(transNo);
		out.writeString(partno);
		out.writeString(authno);
		out.writeString(acqInsIdCd);
		out.writeString(dateExpr);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public String getInpan() {
		return inpan;
	}

	public void setInpan(String inpan) {
		this.inpan = inpan;
	}

	public String getOpenQuash() {
		return openQuash;
	}

	public void setOpenQuash(String openQuash) {
		this.openQuash = openQuash;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getOpenRevoke() {
		return openRevoke;
	}

	public void setOpenRevoke(String openRevoke) {
		this.openRevoke = openRevoke;
	}

	public String getOpenQuery() {
		return openQuery;
	}

	public void setOpenQuery(String openQuery) {
		this.openQuery = openQuery;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getMchtCd() {
		return mchtCd;
	}

	public void setMchtCd(String mchtCd) {
		this.mchtCd = mchtCd;
	}

	/**
	 * 获取终端编号
	 * 
	 * @return 终端编号
	 */
	public String getTermCd() {
		return termCd;
	}

	/**
	 * 设置终端编号
	 * 
	 * @param termCd
	 */
	public void setTermCd(String termCd) {
		this.termCd = termCd;
	}

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	/**
	 * A plain int with no null state, so it reads 0 until it is set.
	 */
	public int getOldTraceNum() {
		return oldTraceNum;
	}

	public void setOldTraceNum(int oldTraceNum) {
		this.oldTraceNum = oldTraceNum;
	}

	/**
	 * 获取批次号
	 * 
	 * @return 批次号
	 */
	public String getPartno() {
		return partno;
	}

	/**
	 * 设置批次号
	 * 
	 * @param partno
	 *            传入批次号
	 */
	public void setPartno(String partno) {
		this.partno = partno;
	}

	/**
	 * 获取授权码
	 * 
	 * @return 授权码
	 */
	public String getAuthno() {
		return authno;
	}

	/**
	 * 设置授权码
	 * 
	 * @param authno
	 *            授权码
	 */
	public void setAuthno(String authno) {
		this.authno = authno;
	}

	/**
	 * 获取业务类型
	 * @return 业务类型
	 */
	public String getTransType() {
		return transType;
	}

	/**
	 * 设置业务类型
	 * @param transType
	 */
	public void setTransType(String transType) {
		this.transType = transType;
	}

	/**
	 * 获取交易状态
	 * @return 交易状态
	 */
	public String getTransState() {
		return transState;
	}

	/**
	 * 设置交易状态
	 * @param transState
	 */
	public void setTransState(String transState) {
		this.transState = transState;
	}

	/**
	 * 获取卡号
	 * @return 卡号
	 */
	public String getPan() {
		return pan;
	}

	/**
	 * 设置卡号
	 * @param pan
	 */
	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getAcqInsIdCd() {
		return acqInsIdCd;
	}

	public void setAcqInsIdCd(String acqInsIdCd) {
		this.acqInsIdCd = acqInsIdCd;
	}

	public String getDateExpr() {
		return dateExpr;
	}

	public void setDateExpr(String dateExpr) {
		this.dateExpr = dateExpr;
	}

}
