package com.landicorp.mpos.allinpay.reader.model;

/**
 * toByte gives the code for each position; MID is 0, not LEFT.
 */
public enum MPosAIPPrintLine$AlignPosition {
    MID((byte) 0),
    LEFT((byte) 1),
    RIGHT((byte) 2);

    private byte value;

    MPosAIPPrintLine$AlignPosition(byte value) {
        this.value = value;
    }

    public byte toByte() {
        return this.value;
    }
}
