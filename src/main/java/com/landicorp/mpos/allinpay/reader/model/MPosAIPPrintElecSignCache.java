/*
 * Builds a print line of type ELEC_SIGN_CACHE with NORMAL font for a page from 0 to 4; any other
 * page throws IllegalArgumentException before a field is set.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPrintElecSignCache extends MPosAIPPrintLine {
    private static final long serialVersionUID = 1;

    /**
     * Page-only form: LEFT alignment and an empty content array, so getContent returns a
     * zero-length array.
     */
    public MPosAIPPrintElecSignCache(byte page) {
        if (page < (byte) 0 || page > (byte) 4) {
            throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
        }
        this.type = MPosAIPPrintLine.DataType.ELEC_SIGN_CACHE;
        this.alignPos = MPosAIPPrintLine.AlignPosition.LEFT;
        this.font = MPosAIPPrintLine.Font.NORMAL;
        this.page = page;
        this.content = new byte[0];
    }

    /**
     * Unlike the QR and text lines, content is stored as given, so null is kept and no length
     * limit applies.
     */
    public MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition alignPos, byte page, byte[] content) {
        if (page < (byte) 0 || page > (byte) 4) {
            throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
        }
        this.type = MPosAIPPrintLine.DataType.ELEC_SIGN_CACHE;
        this.alignPos = alignPos;
        this.font = MPosAIPPrintLine.Font.NORMAL;
        this.page = page;
        this.content = content;
    }
}
