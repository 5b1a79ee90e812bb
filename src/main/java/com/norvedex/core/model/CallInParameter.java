/*
 * Carries the parameters of a trade from an outside app as strings: app ID, trade serial number,
 * reference numbers, amount and trade type. It can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same ten fields in the same
 * order, and CREATOR rebuilds an instance through that constructor. memberID, memberPWD,
 * memberIsCipher, currenttime and endtime are set only through their setters and are not written
 * to the parcel, so an instance rebuilt from a parcel has them null.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CallInParameter implements Parcelable {
	
	/**
	 * 外部三方应用ID
	 */
	private String appid;

	/**
	 * 外部三方应用交易流水号
	 */
	private String tradenum;

	/**
	 * 外部三方应用系统参考号
	 */
	private String systemnum;
	/**
	 * 授权码
	 */
	private String authnum;

	/**
	 * 交易参考号
	 */
	private String orderid;

	private String arg;

	/**
	 * 交易金额
	 */
	private String amount;
	private String tradeOrin;
	private String tradeOrinKey;

	/**
	 * 交易类型
	 */
	private String tradeType;

	private String memberID;

	private String memberPWD;
	/**
	 * 交易排查(供定位问题使用)
	 */
	private String currenttime;
	/**
	 * 交易排查(供定位问题使用)
	 */
	private String endtime;
	private String memberIsCipher;
	
	/**
	 * Empty constructor for callers that fill the object through setters.
	 */
	public CallInParameter(){
		
	}
	
	/**
	 * 从Parcel中读取数据
	 * @param in
	 */
	CallInParameter(Parcel in) {
		appid = in.readString();
		tradenum = in.readString();
		systemnum = in.readString();
		authnum = in.readString();
		orderid = in.readString();
		arg = in.readString();
		amount = in.readString();
		tradeOrin = in.readString();
		tradeOrinKey = in.readString();
		tradeType = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getAmount() {
		return amount;
	}

	public String getAppid() {
		return appid;
	}

	public String getArg() {
		return arg;
	}

	public String getAuthnum() {
		return authnum;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getMemberIsCipher() {
		return memberIsCipher;
	}

	public String getMemberPWD() {
		return memberPWD;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getSystemnum() {
		return systemnum;
	}

	public String getTradeOrin() {
		return tradeOrin;
	}

	public String getTradeOrinKey() {
		return tradeOrinKey;
	}

	public String getTradeType() {
		return tradeType;
	}

	public String getTradenum() {
		return tradenum;
	}

	/**
	 * 交易金额
	 * @param amount
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}
	/**
	 * 授权码
	 * @param authnum
	 */
	public void setAuthnum(String authnum) {
		this.authnum = authnum;
	}
	/**
	 * 交易排查(供定位问题使用)
	 */
	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
	/**
	 * 交易排查(供定位问题使用)
	 */
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
	public void setMemberIsCipher(String memberIsCipher) {
		this.memberIsCipher = memberIsCipher;
	}
	public void setMemberPWD(String memberPWD) {
		this.memberPWD = memberPWD;
	}
	
	/**
	 * 交易参考号
	 */
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	/**
	 * 外部三方应用系统参考号
	 * @param systemnum
	 */
	public void setSystemnum(String systemnum) {
		this.systemnum = systemnum;
	}
	
	public void setTradeOrin(String tradeOrin) {
		this.tradeOrin = tradeOrin;
	}
	
	public void setTradeOrinKey(String tradeOrinKey) {
		this.tradeOrinKey = tradeOrinKey;
	}
	/**
	 * 交易类型
	 */	
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	
	/**
	 * 外部三方应用交易流水号
	 * @param tradenum
	 */
	public void setTradenum(String tradenum) {
		this.tradenum = tradenum;
	}
	
	/**
	 * 将数据写入给Parcel保存
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appid);
		dest.writeString(tradenum);
		dest.writeString(systemnum);
		dest.writeString(authnum);
		dest.writeString(orderid);
		dest.writeString(arg);
		dest.writeString(amount);
		dest.writeString(tradeOrin);
		dest.writeString(tradeOrinKey);
		dest.writeString(tradeType);
	}
	
	/**
	 * CREATOR
	 */
	public static final Parcelable.Creator<CallInParameter> CREATOR = new Parcelable.Creator<CallInParameter>() {
		@Override
		public CallInParameter createFromParcel(Parcel in) {
			return new CallInParameter(in);
		}

		@Override
		public CallInParameter[] newArray(int size) {
			return new CallInParameter[size];
		}
	};
	

}
