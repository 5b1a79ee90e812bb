package com.landicorp.mpos.allinpay.reader.model;

/**
 * The AID to remove from the reader.
 */
public class MPosAIPDeleteAIDParameter {
    private byte[] aid;

    public byte[] getAid() {
        return this.aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }
}
