/*
 * Holds the issuer's reply data for an online PBOC transaction as raw byte arrays: authorization
 * code, authorization response code, issuer authentication data and two script fields named 71 and
 * 72. Each field is null until set, and the setters and getters pass the same array references
 * through without copying, so a later change to a passed array is seen here.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPBOCOnlineData {
    private static final String DEBUG_TAG = "MPOSPBOCOnlineData";
    private byte[] authorizationCode;
    private byte[] authorizationRespCode;
    private byte[] issuerAuthentication;
    private byte[] script71;
    private byte[] script72;

    public byte[] getAuthorizationCode() {
        return this.authorizationCode;
    }

    public byte[] getAuthorizationRespCode() {
        return this.authorizationRespCode;
    }

    public byte[] getIssuerAuthentication() {
        return this.issuerAuthentication;
    }

    public byte[] getScript71() {
        return this.script71;
    }

    public byte[] getScript72() {
        return this.script72;
    }

    public void setAuthorizationCode(byte[] authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setAuthorizationRespCode(byte[] authorizationRespCode) {
        this.authorizationRespCode = authorizationRespCode;
    }

    public void setIssuerAuthentication(byte[] issuerAuthentication) {
        this.issuerAuthentication = issuerAuthentication;
    }

    public void setScript71(byte[] script71) {
        this.script71 = script71;
    }

    public void setScript72(byte[] script72) {
        this.script72 = script72;
    }
}
