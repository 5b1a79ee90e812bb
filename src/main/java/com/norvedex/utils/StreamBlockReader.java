/*
 * Splits one byte array into consecutive packets, each made of a fixed-size header, a fixed-size
 * length field and a body of the length that field gives. Every readPayload call reads the next
 * packet from the shared stream, keeps its header for getHeader and returns the body. It returns
 * null once no further header can be read.
 */
package com.norvedex.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 简单分包工具类,支持由4个字节头,2个字节长度,以及N多个字节内容组成的包结构
 */
public class StreamBlockReader {
    private ByteArrayInputStream input;

    private byte[] header;
    private byte[] lengthField;
    private int payloadLength;
    private byte[] payload;

    /**
     * The first two arguments set the header and length-field sizes in bytes, and these buffers
     * are reused for every packet.
     */
    public StreamBlockReader(int headerFieldLength, int bodyLengthField, byte[] reply) {
        header = new byte[headerFieldLength];
        lengthField = new byte[bodyLengthField];
        input = new ByteArrayInputStream(reply);
    }

    public StreamBlockReader(byte[] reply) {
        this(4, 2, reply);
    }

    private void reset() {
        header = null;
        payloadLength = 0;
        payload = null;
    }

    public byte[] readPayload() {
        try {
            try {
                StreamUtil.readFully(input, header);
            } catch (Exception eofException) {
                // Running out of input at a header marks the end of the packets, so the header is
                // cleared and null is returned.
                reset();
                return null;
            }
            StreamUtil.readFully(input, lengthField);
            // The body size comes only from the length field, so a packet shorter than that size
            // fails in the following read.
            payloadLength = BcdUtil.bytesToInt(lengthField);
            payload = new byte[payloadLength];
            StreamUtil.readFully(input, payload);
            return payload;
        } catch (IOException e) {
            // The payload is null after reset, so a failure after the header also ends with null
            // being returned.
            reset();
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Returns the same array for every packet, which the next readPayload call overwrites, or null
     * after the end has been reached.
     */
    public byte[] getHeader() {
        return header;
    }
}
