package com.landicorp.mpos.allinpay.reader.model;

/**
 * Which data object list configDOL sets on the reader.
 */
public enum MPosAIPDOLType {
    ONLINE_DOL,
    RESPONSE_DOL,
    CONTACTLESS_ONLINE_DOL,
    CONTACTLESS_RESPONSE_DOL
}
