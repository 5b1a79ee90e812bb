/*
 * Result of application selection: a SelectStatus and a list of AppItem entries, both null until
 * their setters run.
 */
package com.landicorp.mpos.command;

import java.util.List;

public class SelectResult {
	private SelectStatus status = null;
	private List<AppItem> items = null;

	public SelectStatus getStatus() {
		return status;
	}

	public void setStatus(SelectStatus status) {
		this.status = status;
	}

	public void setItems(List<AppItem> items) {
		this.items = items;
	}

	public List<AppItem> getItems() {
		return this.items;
	}
}
