/*
 * Holds one card-payment record that ORMLite stores as a row in the CreditCardPaymentsResult
 * table: serial number, date and time, credit card, debit card, amount and name. The same record
 * can also travel between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle all seven fields, the row id included, in the same order. toString builds a
 * one-line key=value dump of the same fields.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @description 刷卡记录
 *
 */
@DatabaseTable(tableName = "CreditCardPaymentsResult")
public class CreditCardPaymentsResult implements Parcelable {

	/**
	 * ORMLite assigns this id on insert, so a new record holds 0 until it is created. The value
	 * still goes through the parcel, so a copy keeps its row id.
	 */
	@DatabaseField(generatedId = true)
	private int index;
	
	/** 流水号 */
	@DatabaseField
	private String trace;

	@DatabaseField
	private String date; //日期与时间

	@DatabaseField
	private String creditCard;

	@DatabaseField
	private String debitCard; //储蓄卡卡号

	@DatabaseField
	private String amount; //金额

	@DatabaseField
	private String name; //姓名


	/**
	 * ORMLite needs a no-argument constructor to build objects from query results.
	 */
	public CreditCardPaymentsResult() {
	}

	/**
	 * 从Parcel中读取数据
	 *
	 * @param in
	 */
	CreditCardPaymentsResult(Parcel in) {
		index = in.readInt();
		trace = in.readString();
		date = in.readString();
		creditCard = in.readString();
		debitCard = in.readString();
		amount = in.readString();
		name = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAmount() {
		return amount;
	}

	public String getCreditCard() {
		return creditCard;
	}

	public String getDate() {
		return date;
	}

	public String getDebitCard() {
		return debitCard;
	}

	public int getIndex() {
		return index;
	}


	public String getName() {
		return name;
	}

	public String getTrace() {
		return trace;
	}


	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCreditCard(String creditCard) {
		this.creditCard = creditCard;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDebitCard(String debitCard) {
		this.debitCard = debitCard;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("index=").append(index);
		sb.append(" ,trace=").append(trace);
		sb.append(" ,date=").append(date);
		sb.append(" ,creditCard=").append(creditCard);
		sb.append(" ,debitCard=").append(debitCard);
		sb.append(" ,amount=").append(amount);
		sb.append(" ,name=").append(name);
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeInt(index);
		dest.writeString(trace);
		dest.writeString(date);
		dest.writeString(creditCard);
		dest.writeString(debitCard);
		dest.writeString(amount);
		dest.writeString(name);
	}

	/**
	 * CREATOR
	 */
	public static final Parcelable.Creator<CreditCardPaymentsResult> CREATOR = new Parcelable.Creator<CreditCardPaymentsResult>() {
		@Override
		public CreditCardPaymentsResult createFromParcel(Parcel in) {
			return new CreditCardPaymentsResult(in);
		}

		@Override
		public CreditCardPaymentsResult[] newArray(int size) {
			return new CreditCardPaymentsResult[size];
		}
	};


}
