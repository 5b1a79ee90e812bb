/*
 * Holds a key to load into the reader together with its key ID and the master key index, as a bean
 * with no checks; the boxed bytes stay null until set.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPLoadKeyParameter {
    private byte[] key;
    private Byte keyID;
    private Byte masterKeyIndex;

    public byte[] getKey() {
        return this.key;
    }

    public Byte getKeyID() {
        return this.keyID;
    }

    public Byte getMasterKeyIndex() {
        return this.masterKeyIndex;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setKeyID(Byte keyID) {
        this.keyID = keyID;
    }

    public void setMasterKeyIndex(Byte masterKeyIndex) {
        this.masterKeyIndex = masterKeyIndex;
    }
}
