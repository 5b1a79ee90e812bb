/*
 * Dismisses the owner fragment's zhuxiaoDialog on click, with no other effect, and keeps no state
 * of its own.
 */
package com.norvedex.core.activity.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final MerchantAccountFragment owner;

	CancelClickListener(MerchantAccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.zhuxiaoDialog.dismiss();
	}
}
