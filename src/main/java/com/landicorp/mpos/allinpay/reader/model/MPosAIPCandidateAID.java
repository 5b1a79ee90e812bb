package com.landicorp.mpos.allinpay.reader.model;

/**
 * One candidate application offered by the card during selection.
 */
public class MPosAIPCandidateAID {
    private byte[] aid;

    public byte[] getAid() {
        return this.aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }
}
