package com.landicorp.mpos.allinpay.reader.model;

import java.io.Serializable;

/**
 * Base for one printable line. The protected constructor sets nothing, so each subclass
 * constructor fills every field; all shown subclasses limit page to 0 to 4.
 */
public class MPosAIPPrintLine implements Serializable {
    private static final long serialVersionUID = 1;
    protected MPosAIPPrintLine$AlignPosition alignPos;
    protected byte[] content;
    protected MPosAIPPrintLine$Font font;
    protected byte page;
    protected MPosAIPPrintLine$DataType type;

    protected MPosAIPPrintLine() {
    }

    public MPosAIPPrintLine$AlignPosition getAlignPos() {
        return this.alignPos;
    }

    public byte[] getContent() {
        return this.content;
    }

    public MPosAIPPrintLine$DataType getDataType() {
        return this.type;
    }

    public MPosAIPPrintLine$Font getFont() {
        return this.font;
    }

    public byte getPage() {
        return this.page;
    }
}
