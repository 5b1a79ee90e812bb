/*
 * Logs the merchant out: closes the card reader if it is connected, opens LoginActivity, wipes
 * stored credentials, finishes the host activity and stops the upload service.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.view.View;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;

class LogoutClickListener implements View.OnClickListener {

	final MerchantAccountFragment owner;

	LogoutClickListener(MerchantAccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (MerchantAccountFragment.reader.isConnected()) {
			// The code does not wait for closeSucc; that listener is empty, and the steps below
			// run right after this call.
			MerchantAccountFragment.reader.closeDevice(new LogoutCloseListener(this));
		}
		Intent _intent = new Intent(owner.activity, LoginActivity.class);
		owner.startActivity(_intent);
		AipSharedPreferences persist = AipSharedPreferences
				.getInstance(owner.activity);
		persist.setDeviceInfo(null);
		persist.setUserName("");
		persist.setUserPassword("");
		owner.activity.finish();
		owner.zhuxiaoDialog.dismiss();
		// The static reference is cleared after stopSelf, so a later null check sees no service.
		if (null != AipGlobalParams.tcUploadService) {
			AipGlobalParams.tcUploadService.stopSelf();
			AipGlobalParams.tcUploadService = null;
		}
	}
}
