/*
 * Holds one line of a print job as handed in by an outside caller: where the text sits across the
 * line, its font size, and a key-value pair of text. The object is a plain mutable holder with no
 * checks on any value.
 */
package com.norvedex.core.model;

/**
 * 外部调用打印的一行: {"position":0,"size":0,"key":"...","value":"..."}
 */
public class PrintData {

	private int position;	// 0 左, 1 中, 2 右
	private int size;	// 字体
	private String key;
	private String value;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
