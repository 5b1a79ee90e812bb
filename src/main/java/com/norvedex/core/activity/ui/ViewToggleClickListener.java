/*
 * On click, hides the merchant account refresh button, shows its progress indicator and starts a
 * ReloadThread given this listener.
 */
package com.norvedex.core.activity.ui;

import android.view.View;

class ViewToggleClickListener implements View.OnClickListener {
	final MerchantAccountFragment activity;
	
	

	ViewToggleClickListener(MerchantAccountFragment activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.refreshButton.setVisibility(View.GONE);
		activity.refreshProgress.setVisibility(View.VISIBLE);
		new ReloadThread(this).start();

	}
}
