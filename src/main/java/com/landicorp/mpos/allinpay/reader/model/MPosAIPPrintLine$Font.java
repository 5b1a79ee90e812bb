package com.landicorp.mpos.allinpay.reader.model;

/**
 * NORMAL is 0; only text lines use any other font.
 */
public enum MPosAIPPrintLine$Font {
    NORMAL((byte) 0),
    ZOME2X2((byte) 1),
    ZOME3X3((byte) 2);

    private byte value;

    MPosAIPPrintLine$Font(byte value) {
        this.value = value;
    }

    public byte toByte() {
        return this.value;
    }
}
