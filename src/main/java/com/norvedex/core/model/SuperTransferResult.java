/*
 * Holds one transfer record that ORMLite persists to the SuperTransferResult table. It has two
 * card fields and two name fields, plus amount, date, time, trace, telephone, holder id and order
 * number, all kept as strings. Rows are built through the no-argument constructor and filled
 * through the getter and setter pairs. The database assigns index on insert. toString renders a
 * one-line key=value summary.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="SuperTransferResult")
public class SuperTransferResult implements Parcelable {

	/**
	 * generatedId lets the database assign this key on insert, so on a new object it stays 0 until
	 * the object is saved.
	 */
	@DatabaseField(generatedId=true)
	private int index;
	
	@DatabaseField
	private String date;

	@DatabaseField
	private String trace;
	
	@DatabaseField
	private String payCard;
	
	@DatabaseField
	private String inCard;

	@DatabaseField
	private String amount;

	@DatabaseField
	private String payName;

	@DatabaseField
	private String inName;

	@DatabaseField
	private String telephone;
	
	@DatabaseField
	private String time;
	
	@DatabaseField
	private String holderId;

	@DatabaseField
	private String order_number;

	/**
	 * ORMLite creates each row object through this no-argument constructor before it fills the
	 * fields by reflection, so the constructor must remain.
	 */
	public SuperTransferResult(){
		
	}
	
	/**
	 * Returns 0 because no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public String getHolderId() {
		return holderId;
	}

	public String getInCard() {
		return inCard;
	}

	public String getInName() {
		return inName;
	}

	public int getIndex() {
		return index;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getPayCard() {
		return payCard;
	}

	public String getPayName() {
		return payName;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTime() {
		return time;
	}

	public String getTrace() {
		return trace;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHolderId(String holderId) {
		this.holderId = holderId;
	}

	public void setInCard(String inCard) {
		this.inCard = inCard;
	}

	public void setInName(String inName) {
		this.inName = inName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public void setPayCard(String payCard) {
		this.payCard = payCard;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	@Override
	public String toString() {
		
		// Pairs go out in a fixed order with " ," between them, and null fields print as "null",
		// e.g. "index=3 ,trace=000123 ,date=null ...".
		StringBuilder resultBuilder = new StringBuilder();

		resultBuilder.append("index=");
		resultBuilder.append(index);
		resultBuilder.append(" ,trace=");
		resultBuilder.append(trace);
		resultBuilder.append(" ,date=");
		resultBuilder.append(date);
		resultBuilder.append(" ,inCard=");
		resultBuilder.append(inCard);
		resultBuilder.append(" ,payCard=");
		resultBuilder.append(payCard);
		resultBuilder.append(" ,amount=");
		resultBuilder.append(amount);
		resultBuilder.append(" ,payName=");
		resultBuilder.append(payName);
		resultBuilder.append(" ,inName=");
		resultBuilder.append(inName);
		resultBuilder.append(" ,telephone=");
		resultBuilder.append(telephone);
		resultBuilder.append(" ,order_number=");
		resultBuilder.append(order_number);
		resultBuilder.append(" ,holderId=");
		resultBuilder.append(holderId);

		return resultBuilder.toString();
	}

	
}
