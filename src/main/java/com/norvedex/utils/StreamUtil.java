/*
 * Fills a byte range from a stream by looping over read, because one read may return fewer bytes
 * than asked.
 */
package com.norvedex.utils;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	public static final void readFully(InputStream in, byte[] buf) throws IOException {
        readFully(in, buf, 0, buf.length);
    }
    public static final void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int got = 0;
        while (got < len) {
            int read = in.read(buf, off + got, len - got);
            // A stream that ends early throws, leaving the range partly filled.
            if (read < 0) {
                throw new IOException("End of stream");
            }
            got += read;
        }
    }
}
