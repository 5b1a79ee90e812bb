/*
 * Bag of five receipt text parts: title, subtitle, header, footer and remark. The fields are
 * public and also have setters; nothing here encodes or validates them.
 */
package com.landicorp.mpos.command;

public class PrintInfo {
	public String title;
	public String subtitle;
	public String header;
	public String footer;
	public String remark;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
