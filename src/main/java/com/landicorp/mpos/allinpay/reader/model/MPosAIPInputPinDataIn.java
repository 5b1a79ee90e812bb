/*
 * Carries the inputs for a PIN entry request: amount bytes, card number, PIN key index and
 * timeout, each null until its setter runs.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPInputPinDataIn {
    private byte[] amount;
    private String cardNO;
    private Byte pinKeyIndex;
    private Byte timeout;

    /**
     * Returns the stored array reference itself, so a caller's changes to it show through this
     * object.
     */
    public byte[] getAmount() {
        return this.amount;
    }

    public String getCardNO() {
        return this.cardNO;
    }

    public Byte getPinKeyIndex() {
        return this.pinKeyIndex;
    }

    public Byte getTimeout() {
        return this.timeout;
    }

    public void setAmount(byte[] amount) {
        this.amount = amount;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public void setPinKeyIndex(Byte pinKeyIndex) {
        this.pinKeyIndex = pinKeyIndex;
    }

    public void setTimeout(Byte timeout) {
        this.timeout = timeout;
    }
}
