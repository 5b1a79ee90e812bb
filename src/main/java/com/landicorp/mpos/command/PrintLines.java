/*
 * Encodes up to three print lines as the TLV items FF51, FF52 and FF53, skipping any line that is
 * null.
 */
package com.landicorp.mpos.command;

import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.util.TlvItem;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PrintLines {
	private String line1;
	private String line2;
	private String line3;

	public List<TlvItem> toTlvList() throws UnsupportedEncodingException {
		List<TlvItem> tlvList = new ArrayList<TlvItem>();
		if (this.line1 != null) {
			tlvList.add(new TlvItem("FF51", this.line1.getBytes("US-ASCII")));
		}
		if (this.line2 != null) {
			tlvList.add(new TlvItem("FF52", this.line2.getBytes(BasicReader.getCharset())));
		}
		if (this.line3 != null) {
			tlvList.add(new TlvItem("FF53", this.line3.getBytes("US-ASCII")));
		}
		return tlvList;
	}
}
