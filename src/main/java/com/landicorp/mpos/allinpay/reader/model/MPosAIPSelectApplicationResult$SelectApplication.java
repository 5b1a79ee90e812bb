package com.landicorp.mpos.allinpay.reader.model;

/**
 * Outcome of application selection, carried by MPosAIPSelectApplicationResult.
 */
public enum MPosAIPSelectApplicationResult$SelectApplication {
    SELECT_COMPLETE,
    SELECT_MANUAL,
    IC_CARD_FALLBACK
}
