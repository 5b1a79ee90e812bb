/*
 * Runs a transfer that waits for a card after the POS time is read, records each send in a small
 * local table, and completes IC card EMV processing with the server's reply. onCardType dispatches
 * by card type. waitForCard shows a prompt and starts the reader's wait with WaitingCardCallback.
 * startEmvComplete hands the issuer data to the reader through SuperTransferEmvCallback. failTrade
 * turns any server reply into a TradeResult, disconnects, finishes, and reports to resultListener
 * before clearing listeners, and the setters store payer details in requestData.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.SuperTransferResult;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.FormatUtil;
import com.j256.ormlite.dao.Dao;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class SuperTransferTrade2 extends TransferTrade {
	/**
	 * When true, sendPacket stores an empty order number in the local record instead of
	 * requestData's value.
	 */
	private boolean skipOrderNumber = false;
	public SuperTransferTrade2(String host, int port, String certHex, String password,
			int timeout, AIPDeviceInfo deviceinfo, Context context,
			Handler activityHandler) {
		super(host, port, certHex, password, timeout, deviceinfo, context, activityHandler);
		logTag = "SuperTransferTrade";
	}

	@Override
	public void onCardType(CardType cardType) {
		Log.d(logTag, "card type " + cardType);
		
		this.cardType = cardType;
		
		// IC cards go to IC configuration, RF cards to the qpboc path, and any other type to
		// getPanPlain.
		if(cardType == CardType.IC_CARD){//IC卡
			startIcCardConfig();
		}else if(cardType == CardType.RF_CARD){//qpboc
			startQpbocTrade();
		}else{
			getPanPlain();
		}
	}
	
	@Override
	protected void waitForCard(WaitCardType wctp) {
		if (statusListener != null) {
			// Any other wait type shows an empty prompt.
			String info = "";
			if(wctp == WaitCardType.MAGNETIC_CARD){
				info = "请刷卡";
			}else if(wctp == WaitCardType.IC_CARD){
				info = "请插IC卡";
			}else if(wctp == WaitCardType.MAGNETIC_IC_CARD){
				info = "请刷卡或插IC卡";
			}else if(wctp == WaitCardType.MAGNETIC_IC_CARD_RFCARD){
				info = "请刷/插/挥卡";
			}
			statusListener.onMessage(info);
		}

		// Ten zeros are sent as the amount when none has been set.
		String amount = "0000000000";
		if(requestData.getAmount()!=null){
			amount = requestData.getAmount();
		}
		
		// 30 is passed as the wait timeout argument; the reader answers through
		// WaitingCardCallback, which calls onCardType or onReaderError.
		cardReader.waitingCard(wctp, amount, 30, new WaitingCardCallback(this));
	}
	public void setSkipOrderNumber(boolean skipOrderNumber) {
		this.skipOrderNumber = skipOrderNumber;
	}
	@Override
	public void onDateTime(String dateTime) {
		if (statusListener != null) {
			statusListener.onMessage("获取POS时间成功");			
		}
		
		requestData.setPos_date(dateTime.substring(0, 8));
		requestData.setPos_time(dateTime.substring(8));
		
		// Only swipe or insert is requested here, though onCardType also handles an RF result.
		waitForCard(WaitCardType.MAGNETIC_IC_CARD);
	}
	@Override
	protected void failTrade(String resultCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(resultCode);
        serverCode = new ServerCode();
		String resultDesc = serverCode.getCodeDesc(resultCode);
		// Amount and card numbers are copied only when a reply exists, and account2 only when it
		// is non-empty.
		if(receivedData != null){
			tradeResult.setAmount(receivedData.getAmount());
			tradeResult.setPayPan(receivedData.getPan());
			if(receivedData.getAccount2() != null &&!"".equals(receivedData.getAccount2())){
				tradeResult.setRecivePan(receivedData.getAccount2());
			}
		}
		Log.e(logTag, transactionType+"超级转账：" +receivedData.getFIELD57Data()) ;
		// Both 00 and o0 (letter o, any case) count as success and are reported as 00.
		if (resultCode.equals("00") || resultCode.equalsIgnoreCase("o0")) {
			tradeResult.setServerReturnCode("00");
			tradeResult.setResultDescription("交易成功");
		}else if(!"".equals(receivedData.getFIELD57Data())){
			try {
				Log.i(logTag, receivedData.getFIELD57Data());
				String returnMsg = receivedData.getFIELD57Data().substring(0, 2);
				Log.i(logTag+"01", receivedData.getFIELD57Data());
				if (returnMsg.equals("AB")) {
					tradeResult.setResultDescription(receivedData.getFIELD57Data().substring(2));
				} else {
					tradeResult.setResultDescription(resultDesc);
				}
			} catch (Exception e) {
				tradeResult.setResultDescription(resultDesc);
			}
		
		}
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(requestData.getTrace());
		tradeResult.setFailedDescription(null);
		AipGlobalParams.isTradeProcess = false;

		// Steps run in order: disconnect, finish, report, then clear listeners, so resultListener
		// is still attached when onSuccess runs.
		disconnectServer();

		finishTrade();
		
		if(resultListener != null)
			resultListener.onSuccess(tradeResult);

		clearListeners();
	}
	public void setHolderName3(String holderName) {
		requestData.setHolder_name(holderName);
	}
	@Override
	public void setAmount(String amount) {
		// Pads one decimal place to two, so 12.0 becomes 12.00.
		if(amount.length() > 2 && amount.substring(amount.length()-2, amount.length()).equals(".0"))
		{
			amount += "0";
		}
		
        this.amount = amount;
        requestData.setAmount(amount);
        /**
         * Check the amount
         */
        if(amount.length() < 11 && FormatUtil.isAmount(amount))
        {
            requestData.setAmount(FormatUtil.padAmount(amount));
        } else
        if(resultListener != null)
            endTradeWithError(ErrorCodes.getMessage("17"));
	}
	@Override
	protected void sendPacket() {
		try {
			Log.d(logTag,
					"超级转账数据记录: Date:" + requestData.getPos_date()
							+ " Trace:" + requestData.getTrace());

			this.getDbHelper().getWritableDatabase();

			Dao<SuperTransferResult, Integer> dao = this.getDbHelper()
					.getSuperTransferResultDao();

			// With more than four rows, the first size-4 rows in queryForAll order are deleted; 6
			// rows lose rows 0 and 1, and after the insert below five rows remain.
			List<SuperTransferResult> result = dao.queryForAll();
			// 只保留最近的4条记录
			if (null != result && result.size() > 4) {
				Log.e(logTag, "SIZE:" + result.size());
				Log.e(logTag, "date:" + result.get(0).getDate());
				for (int i = 0; i < result.size() - 4; i++) {
					Log.e(logTag, "i:" + i + ";date:" + result.get(i).getDate());
					dao.deleteById(result.get(i).getIndex());
				}
			} else {
				Log.d(logTag, "There is not super transfer data");
			}

			SuperTransferResult t = new SuperTransferResult();
			t.setDate(requestData.getPos_date());
			// The trace is stored as text.
			t.setTrace(requestData.getTrace() + "");
			t.setInName(requestData.getHolder_name2());
			t.setPayName(requestData.getHolder_name());
			t.setInCard(requestData.getAccount2());
			t.setPayCard(requestData.getPan());
			t.setAmount(requestData.getAmount());
			t.setHolderId(requestData.getHolder_id());
			t.setTelephone(requestData.getTelephone());
			
			if (!skipOrderNumber) {
				
				t.setOrder_number(requestData.getOrder_number());
				
			} else { // 如果跳过流水号,则数据库中orderNumber字段为空

				t.setOrder_number("");

			}
			t.setTime(requestData.getPos_time());
			dao.create(t);

		} catch (SQLException e) {
			Log.e(logTag, "superTransfer add data Error", e);
		}
		
		// Runs even when recording failed, since a SQLException is only logged.
		super.sendPacket();
	}
	public void setHolderId(String holderId) {
		requestData.setHolder_id(holderId);
	}
	public void setTelephone(String telephone) {
		requestData.setTelephone(telephone);
	}
	public void setOrderNumber(String orderNumber) {
		requestData.setOrder_number(orderNumber);
	}
	@Override
	protected void startEmvComplete() {

        Log.d(logTag, "emvComplete");
        
        String EMVData = receivedData.getEMVData();
        MPosAIPPBOCOnlineData onlineData = new MPosAIPPBOCOnlineData();
        String returnCode = receivedData.getReturn_code();
        // The reader gets 00 only when the server returned 00; any other code is passed as 01.
        if("00".equals(returnCode)){
        	onlineData.setAuthorizationRespCode(returnCode.getBytes());
        }else{
        	onlineData.setAuthorizationRespCode("01".getBytes());
        }
        try {
        	Hashtable<String, com.landicorp.mpos.b.a> ht = com.landicorp.mpos.b.e.a(com.landicorp.mpos.b.d.a(EMVData));
        	
        	// The table is looked up by tags 91, 71 and 72, whose values go to issuer
        	// authentication and the two script setters; absent tags leave those fields unset.
        	com.landicorp.mpos.b.a tlv_91 = ht.get("91");
        	
        	if(tlv_91 != null){
        		log("has 91 tag");
        		onlineData.setIssuerAuthentication(tlv_91.b());
        	}
    		
    		com.landicorp.mpos.b.a tlv_71 = ht.get("71");
    		
    		if(tlv_71 != null){
        		log("has 71 tag");
        		onlineData.setScript71(tlv_71.b());
        	}
    		
    		com.landicorp.mpos.b.a tlv_72 = ht.get("72");
    		
    		if(tlv_72 != null){
        		log("has 72 tag");
        		onlineData.setScript72(tlv_72.b());
        	}
    		
		} catch (Exception e) {
			Log.e(logTag, "服务器响应数据解析错误", e);
		}
		
        // Runs even after a parse failure, with whatever fields were set before it.
        cardReader.EMVComplete(onlineData, new SuperTransferEmvCallback(this));

	}
}
