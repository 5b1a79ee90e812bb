/*
 * Holds the inputs for starting an EMV card transaction as a plain mutable bean: amounts, date and
 * time as strings, a transaction type byte, a force-online flag and three flags that bar contact,
 * contactless or magic-card reads. Nothing is validated here, so string formats are up to the
 * caller; callers fill it through setters and the reader code reads it back through the getters.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPEMVStartParameter {
    private String authorizedAmount;
    private String date;
    private boolean forbidContactCard;
    private boolean forbidContactlessCard;
    private boolean forbidMagicCard;
    /**
     * Boxed so that null means never set; setForceOnline only takes a primitive, so once set it
     * cannot be cleared back to null.
     */
    private Boolean forceOnline;
    private String otherAmount;
    private String time;
    /**
     * Null until setTransactionType is called, which boxes the primitive byte, so
     * getTransactionType can return null.
     */
    private Byte transactionType;

    public String getAuthorizedAmount() {
        return authorizedAmount;
    }

    public String getDate() {
        return date;
    }

    public Boolean getForceOnline() {
        return forceOnline;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public String getTime() {
        return time;
    }

    public Byte getTransactionType() {
        return transactionType;
    }

    public boolean isForbidContactCard() {
        return forbidContactCard;
    }

    public boolean isForbidContactlessCard() {
        return forbidContactlessCard;
    }

    public boolean isForbidMagicCard() {
        return forbidMagicCard;
    }

    public void setAuthorizedAmount(String authorizedAmount) {
        this.authorizedAmount = authorizedAmount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setForbidContactCard(boolean forbidContactCard) {
        this.forbidContactCard = forbidContactCard;
    }

    public void setForbidContactlessCard(boolean forbidContactlessCard) {
        this.forbidContactlessCard = forbidContactlessCard;
    }

    public void setForbidMagicCard(boolean forbidMagicCard) {
        this.forbidMagicCard = forbidMagicCard;
    }

    public void setForceOnline(boolean force) {
        this.forceOnline = Boolean.valueOf(force);
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTransactionType(byte transactionType) {
        this.transactionType = Byte.valueOf(transactionType);
    }
}
