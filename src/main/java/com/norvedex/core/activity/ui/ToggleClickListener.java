package com.norvedex.core.activity.ui;

import android.view.View;

/**
 * The setting icon opens or closes the settings list on the left of the merchant screen.
 */
class ToggleClickListener implements View.OnClickListener {
	final MerchantAccountFragment fragment;

	ToggleClickListener(MerchantAccountFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.slidingMenu.toggle();
		fragment.settingList.setVisibility(fragment.slidingMenu.isLeftShown() ? View.VISIBLE : View.GONE);
	}
}
