/*
 * Three public text style flags, all false until set; nothing here applies them.
 */
package com.landicorp.mpos.command;

public class PrintStyle {
	public PrintStyle() {
	}

	public boolean bold;
	public boolean italic;
	public boolean underline;

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}
}
