/*
 * Carries one CA public key's fields as bean properties with no logic of their own: index and type
 * are boxed Bytes, the rest are byte arrays, and the field set matches PublicKeyInfo's except for
 * its rawData.
 */
package com.landicorp.mpos.allinpay.reader.model;

/**
 * Parameters for adding one CA public key. Every field starts null; arrays are stored as given.
 */
public class MPosAIPAddPublicKeyParameter {
    private byte[] rid;
    /**
     * Boxed, so an unset index reads as null rather than 0, and unboxing it into a primitive byte
     * while unset throws NullPointerException.
     */
    private Byte index;
    private Byte type;
    private byte[] exp;
    private byte[] expireData;
    private byte[] hash;
    /**
     * Modulus bytes, with no length or content check made here.
     */
    private byte[] mod;
    private byte[] publicVersion;

    public byte[] getRid() {
        return this.rid;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public Byte getIndex() {
        return this.index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }

    public Byte getType() {
        return this.type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public byte[] getExp() {
        return this.exp;
    }

    public void setExp(byte[] exp) {
        this.exp = exp;
    }

    public byte[] getExpireData() {
        return this.expireData;
    }

    public void setExpireData(byte[] expireData) {
        this.expireData = expireData;
    }

    public byte[] getHash() {
        return this.hash;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public byte[] getMod() {
        return this.mod;
    }

    public void setMod(byte[] mod) {
        this.mod = mod;
    }

    public byte[] getPublicVersion() {
        return this.publicVersion;
    }

    public void setPublicVersion(byte[] publicVersion) {
        this.publicVersion = publicVersion;
    }
}
