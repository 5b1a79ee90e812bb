/*
 * Runs owner.activity.reloadData() on a new thread instead of the caller's thread.
 */
package com.norvedex.core.activity.ui;

class ReloadThread extends Thread {
	private final ViewToggleClickListener owner;

	ReloadThread(ViewToggleClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.reloadData();
	}
}
