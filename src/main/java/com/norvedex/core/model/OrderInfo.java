/*
 * Holds one order record as nine strings and lets it pass between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel move the same nine fields in the same
 * order, and only that shared order ties the written data back to the right fields. OrderDao fills
 * and reads the same fields as columns of its orderData table.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
    /**
     * Sets the fields directly, which works because they are package-private. The reads must
     * mirror writeToParcel exactly: moving amount before trade_time in only one of the two would
     * swap those two values on every transfer.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        public OrderInfo createFromParcel(Parcel paramAnonymousParcel) {
            OrderInfo localOrderInfo = new OrderInfo();
            localOrderInfo.jsonString = paramAnonymousParcel.readString();
            localOrderInfo.retriRefNum = paramAnonymousParcel.readString();
            localOrderInfo.trade_time = paramAnonymousParcel.readString();
            localOrderInfo.amount = paramAnonymousParcel.readString();
            localOrderInfo.member_no = paramAnonymousParcel.readString();
            localOrderInfo.pos_sn = paramAnonymousParcel.readString();
            localOrderInfo.business_code = paramAnonymousParcel.readString();
            localOrderInfo.pan = paramAnonymousParcel.readString();
            localOrderInfo.trade_date = paramAnonymousParcel.readString();
            return localOrderInfo;
        }

        public OrderInfo[] newArray(int paramAnonymousInt) {
            return null;
        }
    };
    String amount;
    String business_code;
    /**
     * The explicit null is the same as the default a String field gets without an initializer.
     */
    String jsonString = null;
    String member_no;
    String pan;
    String pos_sn;
    String retriRefNum = null;
    String trade_date;
    String trade_time;

    /**
     * Zero means the parcel carries no file descriptors, only the nine strings.
     */
    public int describeContents() {
        return 0;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getBusiness_code() {
        return this.business_code;
    }

    public String getJsonString() {
        return this.jsonString;
    }

    public String getMember_no() {
        return this.member_no;
    }

    public String getPan() {
        return this.pan;
    }

    public String getPos_sn() {
        return this.pos_sn;
    }

    public String getRetriRefNum() {
        return this.retriRefNum;
    }

    public String getTrade_date() {
        return this.trade_date;
    }

    public String getTrade_time() {
        return this.trade_time;
    }

    public void setAmount(String paramString) {
        this.amount = paramString;
    }

    public void setBusiness_code(String paramString) {
        this.business_code = paramString;
    }

    public void setJsonString(String paramString) {
        this.jsonString = paramString;
    }

    public void setMember_no(String paramString) {
        this.member_no = paramString;
    }

    public void setPan(String paramString) {
        this.pan = paramString;
    }

    public void setPos_sn(String paramString) {
        this.pos_sn = paramString;
    }

    public void setRetriRefNum(String paramString) {
        this.retriRefNum = paramString;
    }

    public void setTrade_date(String paramString) {
        this.trade_date = paramString;
    }

    public void setTrade_time(String paramString) {
        this.trade_time = paramString;
    }

    /**
     * The flags argument is not used; every field is written as a string, and null values pass
     * through as null.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeString(this.jsonString);
        paramParcel.writeString(this.retriRefNum);
        paramParcel.writeString(this.trade_time);
        paramParcel.writeString(this.amount);
        paramParcel.writeString(this.member_no);
        paramParcel.writeString(this.pos_sn);
        paramParcel.writeString(this.business_code);
        paramParcel.writeString(this.pan);
        paramParcel.writeString(this.trade_date);
    }
}
