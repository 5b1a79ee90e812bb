/*
 * Stores, through ORMLite, the reader's count of contactless offline records not yet uploaded,
 * kept as one row of its own table.
 */
package com.norvedex.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 读卡器中未上送的非接脱机流水总数, a single row.
 */
@DatabaseTable(tableName = "QpbocTradeCount")
public class QpbocTradeCount {

	/**
	 * Filled in by ORMLite on insert; no getter exposes it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/** 流水总数 */
	@DatabaseField
	private int count;

	public QpbocTradeCount() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
