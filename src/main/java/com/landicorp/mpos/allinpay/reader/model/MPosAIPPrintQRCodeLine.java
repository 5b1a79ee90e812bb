/*
 * Builds a QRCODE print line with NORMAL font after checking that page is 0 to 4.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPrintQRCodeLine extends MPosAIPPrintLine {
    private static final long serialVersionUID = 1;

    public MPosAIPPrintQRCodeLine(MPosAIPPrintLine.AlignPosition alignPos, byte page, byte[] content) {
        if (page < (byte) 0 || page > (byte) 4) {
            throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
        }
        // Null content becomes an empty array, so getContent does not return null for this type.
        if (content == null) {
            content = new byte[0];
        }
        // The limit counts bytes: 1000 bytes pass, 1001 throw IllegalArgumentException.
        if (content.length > 1000) {
            throw new IllegalArgumentException("qRCode too long! Supports up to 1000 characters");
        }
        this.type = MPosAIPPrintLine.DataType.QRCODE;
        this.alignPos = alignPos;
        this.font = MPosAIPPrintLine.Font.NORMAL;
        this.page = page;
        this.content = content;
    }
}
