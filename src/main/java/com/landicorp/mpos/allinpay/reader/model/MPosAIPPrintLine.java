/*
 * Base type for one line of a print job: content bytes plus alignment, font, page and a data type
 * telling how the content is read. The constructor is protected and there are no setters, so lines
 * come from the subclasses, which set every field and check the page range. Each enum maps to a
 * fixed byte code through toByte.
 */
package com.landicorp.mpos.allinpay.reader.model;

import java.io.Serializable;

public class MPosAIPPrintLine implements Serializable {
    private static final long serialVersionUID = 1;
    protected AlignPosition alignPos;
    protected byte[] content;
    protected Font font;
    /**
     * Page index; each subclass constructor accepts only 0 to 4.
     */
    protected byte page;
    protected DataType type;

    protected MPosAIPPrintLine() {
    }

    public AlignPosition getAlignPos() {
        return this.alignPos;
    }

    public byte[] getContent() {
        return this.content;
    }

    public DataType getDataType() {
        return this.type;
    }

    public Font getFont() {
        return this.font;
    }

    public byte getPage() {
        return this.page;
    }

    public enum AlignPosition {
        /**
         * Codes are given explicitly rather than taken from ordinal(), so reordering the constants
         * still leaves MID at 0, LEFT at 1 and RIGHT at 2.
         */
        MID((byte) 0),
        LEFT((byte) 1),
        RIGHT((byte) 2);

        private byte value;

        AlignPosition(byte value) {
            this.value = value;
        }

        public byte toByte() {
            return this.value;
        }
    }

    public enum DataType {
        TEXT((byte) 0),
        QRCODE((byte) 1),
        ELEC_SIGN_CACHE((byte) 2);

        private byte value;

        DataType(byte value) {
            this.value = value;
        }

        public byte toByte() {
            return this.value;
        }
    }

    public enum Font {
        NORMAL((byte) 0),
        ZOME2X2((byte) 1),
        ZOME3X3((byte) 2);

        private byte value;

        Font(byte value) {
            this.value = value;
        }

        public byte toByte() {
            return this.value;
        }
    }
}
