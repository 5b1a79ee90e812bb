package com.landicorp.mpos.allinpay.reader.model;

/**
 * One offline contactless record read back from the reader: amount, date and time as hex digit
 * text, card number and sequence number, and the record's EMV data.
 */
public class MPosAIPQpbocReadFlowResult {
    private String amount;
    private String date;
    private String time;
    private String pan;
    private String panSerial;
    private byte[] flowData;

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPan() {
        return this.pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPanSerial() {
        return this.panSerial;
    }

    public void setPanSerial(String panSerial) {
        this.panSerial = panSerial;
    }

    public byte[] getFlowData() {
        return this.flowData;
    }

    public void setFlowData(byte[] flowData) {
        this.flowData = flowData;
    }
}
