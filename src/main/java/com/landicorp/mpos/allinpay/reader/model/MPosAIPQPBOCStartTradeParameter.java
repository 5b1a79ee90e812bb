/*
 * Holds the inputs for starting a QPBOC trade: trade amount, other amount, date and time, all kept
 * as strings with no format check and null until set.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPQPBOCStartTradeParameter {
    private String date;
    private String otherAmount;
    private String time;
    /**
     * Unlike the EMV start parameters, there is no transaction type, force-online or card-forbid
     * flag here.
     */
    private String tradeAmount;

    public String getDate() {
        return this.date;
    }

    public String getOtherAmount() {
        return this.otherAmount;
    }

    public String getTime() {
        return this.time;
    }

    public String getTradeAmount() {
        return this.tradeAmount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
}
