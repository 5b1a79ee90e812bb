package com.landicorp.mpos.allinpay.reader.model;

/**
 * Input for reading the card number in clear. A null forceSwipe counts as false.
 */
public class MPosAIPGetPANParameter {
    private Boolean forceSwipe;

    public Boolean getForceSwipe() {
        return this.forceSwipe;
    }

    public void setForceSwipe(Boolean forceSwipe) {
        this.forceSwipe = forceSwipe;
    }
}
