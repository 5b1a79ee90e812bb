package com.landicorp.mpos.allinpay.reader.model;

/**
 * Byte codes 0 to 2, one per subclass of MPosAIPPrintLine.
 */
public enum MPosAIPPrintLine$DataType {
    TEXT((byte) 0),
    QRCODE((byte) 1),
    ELEC_SIGN_CACHE((byte) 2);

    private byte value;

    MPosAIPPrintLine$DataType(byte value) {
        this.value = value;
    }

    public byte toByte() {
        return this.value;
    }
}
