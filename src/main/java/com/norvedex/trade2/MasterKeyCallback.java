/*
 * Continues a CheckInTrade after master key download: a server return code equal to "00", ignoring
 * case, posts a progress message and calls queryKey, while any other code or a failure callback
 * ends the trade with an error.
 */
package com.norvedex.trade2;

import android.util.Log;

import com.norvedex.core.model.TradeResult;

/**
 * 主密钥下载完成回调
 */
class MasterKeyCallback implements TradeResultListener {
	final CheckInTrade session;

	MasterKeyCallback(CheckInTrade session) {
		this.session = session;
	}

	@Override
	public void onFailure(TradeResult message) {
		/**
		 * 主密钥下载失败
		 */
		Log.e(this.session.logTag, "主密钥下载失败");
		this.session.endTradeWithError(ErrorCodes.getMessage("FF00040D"));
	}

	@Override
	public void onSuccess(TradeResult message) {
		// getServerReturnCode must not be null here, or equalsIgnoreCase throws.
		if (message.getServerReturnCode().equalsIgnoreCase("00")) {

			/**
			 * 密钥下载完毕
			 */
			Log.d(this.session.logTag, "主密钥下载成功");

			// 进度通知
			if (session.statusListener != null) {
				session.statusListener
						.onMessage("主密钥下载成功");
			}

			session.queryKey();
		} else {
			// 下载密钥失败
			Log.e(this.session.logTag, "主密钥下载失败");
			session.endTradeWithError(ErrorCodes.getMessage("FF00040E"));
		}
	}

}
