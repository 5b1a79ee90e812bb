/*
 * Builds a TEXT print line by encoding the given string as GBK bytes after checking that page is 0
 * to 4; null text is treated as empty.
 */
package com.landicorp.mpos.allinpay.reader.model;

import java.io.UnsupportedEncodingException;

public class MPosAIPPrintTextLine extends MPosAIPPrintLine {
    private static final long serialVersionUID = 1;

    public MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition alignPos, MPosAIPPrintLine.Font font, byte page,
            String text) {
        if (page < (byte) 0 || page > (byte) 4) {
            throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
        }
        if (text == null) {
            text = "";
        }
        this.type = MPosAIPPrintLine.DataType.TEXT;
        this.alignPos = alignPos;
        this.font = font;
        this.page = page;
        try {
            // GBK takes two bytes per Chinese character and one per ASCII character, so about 500
            // Chinese characters already reach the 1000-byte limit checked below.
            this.content = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (this.content.length > 1000) {
            throw new IllegalArgumentException("Content too long! Length Scope: 0 ~ 1000");
        }
    }
}
