/*
 * Third step of the offline-approved path: it turns the read flow into the trade's data and marks
 * the trade as type 920. With network it starts a QpbocTcUpload whose outcome returns through
 * TradeResultForwarder to onTcResult or onTcFailure. Without network it records the flow in the
 * local database and ends with failTrade, which prints for type 920. Read errors go back through
 * OfflineFlowNumCallback2 to the trade's onReaderError.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.ReadAOfflineFlowListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

import java.sql.SQLException;

class ReadOfflineFlowCallback2 implements ReadAOfflineFlowListener {
	final OfflineFlowNumCallback2 offlineCallback;

	ReadOfflineFlowCallback2(OfflineFlowNumCallback2 offlineCallback) {
		this.offlineCallback = offlineCallback;
	}

	 @Override
	 public void onError(int arg0, String arg1) {
		 offlineCallback.onError(arg0, arg1);
	 }

	@Override
	public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult arg0) {
		// 读取脱机流水成功，有网络时执行TC上送
		boolean networkAvailable = FormatUtil
				.isNetworkAvailable(offlineCallback.trade.getContext());
		offlineCallback.trade.jsonTradeData = offlineCallback.trade
				.buildTradeData(arg0);
		// Set before either branch, so failTrade("交易成功") below also takes the 920 print branch.
		offlineCallback.trade.setTransactionType(920);
		if (networkAvailable) {
			// The trade receives socket events while the upload runs.
			offlineCallback.trade.socketOperator.setSocketOperatorListener(offlineCallback.trade);
			// TC上送
			QpbocTcUpload tcUpload = new QpbocTcUpload(offlineCallback.trade.cardReader,
					offlineCallback.trade.socketOperator, offlineCallback.trade.jsonTradeData,
					offlineCallback.trade.requestData.getPan(), arg0.getFlowData(),
					new TradeResultForwarder(this));
			tcUpload.setAmount(offlineCallback.trade.requestData.getAmount());
			tcUpload.setMemberNo(offlineCallback.trade.memberNo);
			tcUpload.setStatusListener(offlineCallback.trade.statusListener);
			tcUpload.setDbHelper(offlineCallback.trade.getDbHelper());
			tcUpload.start();
		} else {
			AipGlobalParams.isTradeProcess = false;
			try {
				offlineCallback.trade.getDbHelper().addOrCutOneQqbpocFlow(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			offlineCallback.trade.failTrade("交易成功");
		}

	}
}
