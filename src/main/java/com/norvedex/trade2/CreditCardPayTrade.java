/*
 * Runs a repayment trade on top of BaseTrade, with two modes chosen by creditCardMode. In
 * credit-card mode, startTrade opens the reader directly, and a PAN read by swipe or EMV is passed
 * to cardListener instead of continuing the base flow. Otherwise startTrade requests a location
 * update, and onPositionResult then starts the base trade, limiting card reads to magnetic stripe.
 * Before each send, the local payment table is cut down to one row describing the current request.
 * Server failures and communication errors each build a TradeResult before handing off to the base
 * class.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.request.ResultStatus;
import com.j256.ormlite.dao.Dao;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class CreditCardPayTrade extends BaseTrade {

	/**
	 * Created in the constructor from the factory for the device name, and used only here for
	 * opening the reader in credit-card mode and for EMV completion.
	 */
	private AIPReaderInterface cardReader = null;

	/**
	 * The listener gets the PAN only in credit-card mode; with no listener set, onPanReceived
	 * drops the PAN, while onEmvProcess still copies it into requestData.
	 */
	public void setCardListener(AffirmClickListener cardListener) {
		this.cardListener = cardListener;
	}

	private AffirmClickListener cardListener;

	/**
	 * The status is ignored, so any position result, failed or not, goes on to the base trade
	 * start; calling super avoids re-entering this class's mode branch.
	 */
	@Override
	public void onPositionResult(ResultStatus status) {
		super.startTrade();
	}

	public CreditCardPayTrade(String host, int port, String certHex,
			String password, int timeout, AIPDeviceInfo deviceInfo,
			Context context, Handler handler) {
		super(host, port, certHex, password, timeout, deviceInfo, context,
				handler);
		// deviceInfo must be non-null because its name selects the reader factory.
		cardReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName())
				.getAIPReaderInstance();
		logTag = "CreditCardPayTrade";
	}

	/**
	 * Outside credit-card mode the requested type is replaced, so only magnetic cards are awaited.
	 */
	@Override
	protected void waitForCard(WaitCardType type) {
		if (creditCardMode) {
			super.waitForCard(type);
		} else {
			super.waitForCard(WaitCardType.MAGNETIC_CARD);
		}

	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	/**
	 * The server answered with a failing code, so the result type records that communication
	 * succeeded and the description comes from the code table. Amount and PANs are filled only
	 * when a reply was parsed.
	 */
	@Override
	protected void failTrade(String errorCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(errorCode);
		serverCode = new ServerCodeCreditCard_TeleRecharge();
		String codeDesc = serverCode.getCodeDesc(errorCode);
		tradeResult.setNeedVoid(false);
		// requestData must already exist, because its trace is read here without a null check.
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setResultDescription(codeDesc);
		tradeResult.setFailedDescription(null);
		if (receivedData != null) {
			tradeResult.setAmount(receivedData.getAmount());
			tradeResult.setPayPan(receivedData.getPan());
			// The receiving PAN is set only when account2 is non-null and non-empty; otherwise it
			// is left unset.
			if (receivedData.getAccount2() != null
					&& !"".equals(receivedData.getAccount2())) {
				tradeResult.setRecivePan(receivedData.getAccount2());
			}
		}

		super.failTrade(errorCode);
	}

	/**
	 * Used when no usable server reply exists: there is no return code, the description is fixed,
	 * and the error text is kept as the failed description.
	 */
	@Override
	protected void endTradeWithError(String error) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(error);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(requestData.getTrace());
		super.endTradeWithError(error);
	}

	@Override
	public void onPanReceived(String pan) {

		if (creditCardMode) {
			if (cardListener != null) {
				cardListener.onSuccess(pan);
			}
		} else {
			super.onPanReceived(pan);
		}

	}

	/**
	 * Writes the same value to terminalId and to the request's business code, so both stay in
	 * step.
	 */
	public void setBusinessCode(String businessCode) {
		terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

	@Override
	public void startTrade() {
		// creditCardMode has to be set before this call because it picks between opening the
		// reader and starting location updates.
		if (creditCardMode) {
			cardReader.openDevice(context,
					deviceInfo,
					new com.norvedex.trade2.ReaderOpenAdapter(this));
		} else {
			startLocationUpdates("02");
			if (statusListener != null) {
				statusListener.onMessage("设备认证中");
			}
		}

	}

	@Override
	protected void startEmvComplete() {

		Log.d(logTag, "emvComplete");

		String emvData = receivedData.getEMVData();
		MPosAIPPBOCOnlineData arpc = new MPosAIPPBOCOnlineData();
		String retCode = receivedData.getReturn_code();
		// Only an exact "00" from the server is passed to the card; any other value, null
		// included, is sent as "01".
		if ("00".equals(retCode)) {
			arpc.setAuthorizationRespCode(retCode.getBytes());
		} else {
			arpc.setAuthorizationRespCode("01".getBytes());
		}
		try {
			// Keys "91", "71" and "72" are looked up in the table returned for emvData, and each
			// entry found fills the matching ARPC field.
			Hashtable<String, com.landicorp.mpos.b.a> map = com.landicorp.mpos.b.e.a(
					com.landicorp.mpos.b.d.a(emvData));
			com.landicorp.mpos.b.a item = map.get("91");
			if (item != null) {
				log("has 91 tag");
				arpc.setIssuerAuthentication(item.b());
			}
			item = map.get("71");
			if (item != null) {
				log("has 71 tag");
				arpc.setScript71(item.b());
			}

			item = map.get("72");
			if (item != null) {
				log("has 72 tag");
				arpc.setScript72(item.b());
			}

		} catch (Exception e) {
			Log.e(logTag, "服务器响应数据解析错误", e);
		}
		
		cardReader.EMVComplete(arpc, new com.norvedex.trade2.EmvCompleteAdapter(this));
	}

	/**
	 * Defaults to false, which selects the location-then-base-trade path.
	 */
	private boolean creditCardMode = false;

	public void setCreditCardMode(boolean creditCardMode) {
		this.creditCardMode = creditCardMode;
	}

	@Override
	public void onEmvProcess(MPosAIPEMVProcessResult emvProceResult) {
		if (creditCardMode) {
			// Storing the PAN here keeps it available for the request after the listener returns.
			requestData.setPan(emvProceResult.getPan());
			if (cardListener != null) {
				cardListener.onSuccess(emvProceResult.getPan());
			}
		} else {
			super.onEmvProcess(emvProceResult);
		}
	}

	/**
	 * account2 becomes the credit card number saved in sendPacket's local record.
	 */
	public void setSecondaryAccount(String sc) {
		requestData.setAccount2(sc);
	}

	@Override
	protected void sendPacket() {
		try {
			Log.d(logTag, "还款数据记录: Date:" + requestData.getPos_date()
					+ " Trace:" + requestData.getTrace());

			getDbHelper().getWritableDatabase();
			Dao<CreditCardPaymentsResult, ?> dao = getDbHelper()
					.getCreditCardPaymentsResultDao();

			// 只保留最近一笔还款记录
			List<CreditCardPaymentsResult> creditCardPaymentsResults = dao
					.queryForAll();
			// Every existing row is deleted before the new one is created, so the table holds at
			// most one record after a successful run.
			if (creditCardPaymentsResults != null
					&& creditCardPaymentsResults.size() > 0) {
				Log.e(logTag, "SIZE:" + creditCardPaymentsResults.size());
				dao.delete(creditCardPaymentsResults);
			} else {
				Log.d(logTag, "There is not credit card payment data");
			}

			CreditCardPaymentsResult creditCardPaymentsResult = new CreditCardPaymentsResult();
			creditCardPaymentsResult.setDate(requestData.getPos_date());
			// Concatenating with "" turns the trace into the String the record field expects.
			creditCardPaymentsResult.setTrace(requestData.getTrace() + "");

			creditCardPaymentsResult.setName(requestData.getHolder_name2());

			creditCardPaymentsResult.setCreditCard(requestData.getAccount2());
			creditCardPaymentsResult.setDebitCard(requestData.getPan());
			creditCardPaymentsResult.setAmount(requestData.getAmount());

			dao.create(creditCardPaymentsResult);
		} catch (SQLException e) {
			Log.e(logTag, "CreditCardPayment add data Error", e);
		}
		super.sendPacket();
	}
}
