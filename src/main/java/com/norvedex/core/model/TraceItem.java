package com.norvedex.core.model;

/**
 * One entry of a trace list: a section header or a data row.
 */
public interface TraceItem {
	public boolean isSection();
}
