/*
 * One timer tick runs two independent checks, both only when the network is available. First, if
 * no order send or trade is flagged, it passes a stored order to the order trade. Then, if
 * TERMLOGINFLAG is 1 and the qpboc trade table has at least one record, it starts a TC upload.
 * Flags in AipGlobalParams are set before each upload starts, so later ticks skip a branch whose
 * flag is still set.
 */
package com.norvedex.core.service;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.trade2.OrderTrade;
import com.norvedex.trade2.QpbocTradeFlow;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.sql.SQLException;
import java.util.TimerTask;

/**
 * TC上送任务
 */
class TCUploadTask extends TimerTask{
	/**
	 * Each tick first tries the order upload, then the TC upload, which waits while the order
	 * upload holds the reader (isTradeProcess).
	 */
	final TCUploadService tcUploadService;
	TCUploadTask(TCUploadService tc) {
		super();
		this.tcUploadService = tc;
	}
	
	@Override
	public void run() {
		try {
			boolean isNet = FormatUtil.isNetworkAvailable(tcUploadService.getApplicationContext());
			// The helper is used only for the count, and it is released in finally so
			// OpenHelperManager's usage count stays balanced even when the query throws.
			OrmliteDBHelper dbHelper = OpenHelperManager.getHelper(tcUploadService,OrmliteDBHelper.class);
			int rows;
			try {
				rows = dbHelper.getQpbocTradeCount();
			} finally {
				OpenHelperManager.releaseHelper();
			}
			System.out.println("服务获取数据库记录数==" + rows);

			// This counter is incremented on every tick before either branch is checked.
			AipGlobalParams.countCancel++;

			if (!AipGlobalParams.isTradeProcess && !AipGlobalParams.isSendOrderInfo) {
				if (isNet) {
					tcUploadService.orderInfo = tcUploadService.orderDao.getData();
					if (tcUploadService.orderInfo != null) {
						// The flag is set before the trade starts, so the next tick skips this
						// branch; in this class, only the SQLException handler clears it.
						AipGlobalParams.isSendOrderInfo = true;
						OrderTrade orderTrade = new OrderTrade(tcUploadService);
						orderTrade.startOrderTrade(tcUploadService.orderDao, tcUploadService.sendCount);
					}
				}
			}

			if(!AipGlobalParams.isTradeProcess && !AipGlobalParams.isTcUploading && AipGlobalParams.TERMLOGINFLAG == 1) {
				if (isNet) {
					// rows is the count taken at the start of this tick, so a record added after
					// that waits for the next tick.
					if (rows >= 1) {
						AipGlobalParams.isTcUploading = true;
						AIPDeviceInfo aipDeviceInfo = AipSharedPreferences.getInstance(tcUploadService).getDeviceInfo();
						QpbocTradeFlow qpbocTradeFlow = new QpbocTradeFlow("203.0.113.20", 29100, AipGlobalParams.cert, "CERT_PASSWORD", 1000 * AipGlobalParams.SOCKETTIMEOUT, aipDeviceInfo, tcUploadService.getApplicationContext(), tcUploadService.handler);
						qpbocTradeFlow.setMemberNo(AipSharedPreferences.getInstance(tcUploadService).getUserName());
						qpbocTradeFlow.startUpload();
					}
				}
			}
		}catch (SQLException e) {
			// Only the row count can throw SQLException, and it runs before either flag is set, so
			// this clears flags left set by earlier ticks. Any other exception leaves run(), which
			// ends the java.util.Timer thread, and no further ticks run.
			AipGlobalParams.isTcUploading = false;
			AipGlobalParams.isSendOrderInfo = false;
			e.printStackTrace();
		}
	}
}
