/*
 * Close-device callback used at logout; closeSucc is empty, so a finished reader close triggers
 * nothing further.
 */
package com.norvedex.core.activity.ui;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;

class LogoutCloseListener implements CloseDeviceListener {
	final LogoutClickListener logoutClick;

	LogoutCloseListener(LogoutClickListener logoutClick) {
		this.logoutClick = logoutClick;
	}

	@Override
	public void closeSucc() {

	}
}
