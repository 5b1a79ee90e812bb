/*
 * Pairs a transaction type with a HashMap of named values so the two can cross a Parcel;
 * writeToParcel writes the int and then the map, and CREATOR reads them back in that same order.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public  class TransactionData implements Parcelable{
	
	/**
	 * -1 is kept when the type is never set, and the map stays null until setTransactionData is
	 * called.
	 */
	int transactionType = -1;
	HashMap<String, Object> transactionMap = null;
	

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(transactionType);
		dest.writeMap(transactionMap);
	}

	
	public static final Parcelable.Creator<TransactionData> CREATOR = new Parcelable.Creator<TransactionData>() {
		public TransactionData createFromParcel(Parcel in) {
			TransactionData si = new TransactionData();
			si.transactionType = in.readInt();
			// Passing this class's loader lets readHashMap find app-defined classes for the map's
			// values.
			ClassLoader classLoader = TransactionData.class.getClassLoader();
			si.transactionMap = in.readHashMap(classLoader);
			return si;
		}

		public TransactionData[] newArray(int size) {
			return null;
		}
	};

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public HashMap<String, Object> getTransactionMap() {
		return transactionMap;
	}


	public void setTransactionData(HashMap<String, Object> map) {
		this.transactionMap = map;
	}

}
