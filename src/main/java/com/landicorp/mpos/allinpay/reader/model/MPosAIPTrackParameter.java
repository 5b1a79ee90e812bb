package com.landicorp.mpos.allinpay.reader.model;

/**
 * Input for reading the enciphered track data: the index of the track key to encipher under.
 */
public class MPosAIPTrackParameter {
    private Byte trackKeyIndex;

    public Byte getTrackKeyIndex() {
        return this.trackKeyIndex;
    }

    public void setTrackKeyIndex(Byte trackKeyIndex) {
        this.trackKeyIndex = trackKeyIndex;
    }
}
