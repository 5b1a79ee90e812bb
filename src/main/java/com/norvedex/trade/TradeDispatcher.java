/*
 * Turns one ExecutionContext into one running trade. The constructor switches on getTradeType, and
 * the chosen builder creates a trade object with the shared connection settings from
 * AipGlobalParams, copies the request fields it needs from the context, attaches adapters that
 * relay start, progress and result events to the caller's TradeCallback, and starts it. Most
 * builders also store the trade in the global AipGlobalParams.mCurrentTrade before starting it,
 * and the transfer resume path for 909, 913, 914 and 923 works only on a TransferTrade already
 * held there. The call-in globals isOther and callInParameter decide where three builders take
 * their business code and additional data.
 */
package com.norvedex.trade;

import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.CallInParameter;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.trade2.BalanceTrade;
import com.norvedex.trade2.CardTrade;
import com.norvedex.trade2.CardTrade2;
import com.norvedex.trade2.CardTradeTask;
import com.norvedex.trade2.CheckInTrade;
import com.norvedex.trade2.CreditCardPayTrade;
import com.norvedex.trade2.CreditCardQueryTrade;
import com.norvedex.trade2.JsonTrade;
import com.norvedex.trade2.OrderNotifyTrade;
import com.norvedex.trade2.PlainTrade;
import com.norvedex.trade2.PlainTradeSession;
import com.norvedex.trade2.PrintSalesSlipTrade;
import com.norvedex.trade2.PrintSalesSlipTrade2;
import com.norvedex.trade2.QpbocConsumeTrade;
import com.norvedex.trade2.QpbocTrade;
import com.norvedex.trade2.QpbocTrade2;
import com.norvedex.trade2.ReaderOnlineTrade;
import com.norvedex.trade2.ReceiptCallback;
import com.norvedex.trade2.RevokeTrade;
import com.norvedex.trade2.SuperTransferTrade;
import com.norvedex.trade2.TelephoneRechargeNewTrade;
import com.norvedex.trade2.TelephoneRechargeNewTrade2;
import com.norvedex.trade2.TelephoneRechargeTrade;
import com.norvedex.trade2.TelephoneRechargeTrade2;
import com.norvedex.trade2.TobaccoConsumeTrade;
import com.norvedex.trade2.TradeCallback;
import com.norvedex.trade2.TransferTrade;
import com.norvedex.utils.DateStamps;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeDispatcher {

	/**
	 * All the work happens in this constructor, and the instance keeps no state of its own. For a
	 * null context or an unmatched trade type no trade is built and the listener is never called,
	 * so a caller waiting on the callback gets nothing.
	 */
	public TradeDispatcher(final ExecutionContext executionContext
			, final TradeCallback listener){
		// The no-argument Android Handler binds to the calling thread's Looper and throws if that
		// thread has none, so this constructor must run on a Looper thread even when the context
		// is null. The same handler goes into every builder that creates a connected trade.
		final Handler handler = new Handler();

		if(executionContext == null){
			return;
		}

		// Several codes share one builder: 909, 913, 914 and 923 all resume the stored transfer
		// trade, and 929 and 934 both go to startQpbocTrade, which passes the code through as the
		// transaction type.
		switch (executionContext.getTradeType()) {
		case 900:
			// A trade called in from another app remembers where it came from
			if (AipGlobalParams.isOther) {
				// The new CallInParameter replaces any earlier one in the global. The later
				// call-in branches of the POS, card and card-task builders read this global
				// whenever isOther is false.
				AipGlobalParams.callInParameter = new CallInParameter();
				AipGlobalParams.callInParameter.setTradeOrin(executionContext.getTradeOrin());
				AipGlobalParams.callInParameter.setTradeOrinKey(executionContext.getTradeOrinKey());
			}
			// The check-in runs whether or not the call-in record was written above.
			startCheckInTrade(executionContext, handler, listener);
			break;
		case 901:
			startQpbocConsumeTrade(executionContext, handler, listener);
			break;
		case 902:
			startQpbocTrade2(executionContext, handler, listener);
			break;
		case 903:
			startRevokeTrade(executionContext, handler, listener);
			break;
		case 905:
			startBalanceTrade(executionContext, handler, listener);
			break;
		case 909:
		case 913:
		case 914:
		case 923:
			// No handler is passed because this path builds no new trade; it rewires the trade
			// kept from an earlier dispatch.
			resumeTransferTrade(executionContext, listener);
			break;
		case 910:
			startTobaccoConsumeTrade(executionContext, handler, listener);
			break;
		case 911:
			startCreditCardPayTrade(executionContext, handler, listener);
			break;
		case 912:
			startCreditCardQueryTrade(executionContext, handler, listener);
			break;
		case 915:
			startSuperTransferTrade(executionContext, handler, listener);
			break;
		case 916:
			startTelephoneRechargeTrade2(executionContext, handler, listener);
			break;
		case 917:
			startTelephoneRechargeTrade(executionContext, handler, listener);
			break;
		case 918:
			startTelephoneRechargeNewTrade2(executionContext, handler, listener);
			break;
		case 919:
			startTelephoneRechargeNewTrade(executionContext, handler, listener);
			break;
		case 927:
			// A JSONException from parsing the call-in argument stops this builder before any
			// listener is attached or the trade starts. It is only printed, so the constructor
			// returns normally and the caller gets no callback.
			try {
				startCardTrade(executionContext, handler, listener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 928:
			try {
				// Note the reversed parameter order here and in several other builders: listener
				// comes before handler.
				startPosTrade(executionContext, listener, handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 929:
		case 934:
			startQpbocTrade(executionContext, handler, listener);
			break;
		case 930:
			startPlainTradeSession(executionContext, handler, listener);
			break;
		case 932:
			startCardPanTrade(executionContext, listener, handler);
			break;
		case 933:
			startReaderOnlineTrade(executionContext, listener, handler);
			break;
		case 935:
			startPrintSalesSlipTrade(executionContext, listener);
			break;
		case 936:
			queryTrace(executionContext, listener);
			break;
		case 937:
			try {
				startPlainTrade(executionContext, listener, handler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9011:
			startQpbocConsumeReversal(executionContext, handler, listener);
			break;
		case 9261:
			startOrderNotifyTrade(executionContext, handler, listener);
			break;
		case 9271:
			try {
				startCardTradeTask(executionContext, handler, listener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Any other code falls through without building a trade.
		default:
			break;
		}
	}
	
	
	/**
	 * Builds a JsonTrade for dispatch code 928 but sets transaction type 926 and order type
	 * "2101". The business code and additional data come from the context either when the call is
	 * from another app or when no call-in record exists. Otherwise they come from the context's
	 * argument JSON, unless callInParameter.getArg() equals "", in which case neither is set.
	 */
	private void startPosTrade(final ExecutionContext executionContext, TradeCallback listener, Handler handler) throws JSONException{
		JsonTrade trade;
		// The timeout is AipGlobalParams.SOCKETTIMEOUT multiplied by 1000, so a value of 30 gives
		// 30000. Every connected builder in this class uses the same host, port, certificate and
		// timeout arguments.
		trade = new JsonTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setExtraData(executionContext.getExtraData());
		trade.setTransactionType(926);
		trade.setMerchantId(executionContext.getMerchantId());
		trade.setTerminalId(executionContext.getTerminalId());
		trade.setOrderNumber(executionContext.getTransactionId());
		trade.setOrderType("2101");
		// Outside a call-in the context supplies the business data, otherwise the call-in argument JSON does
		if (AipGlobalParams.isOther) {
			trade.setBusinessCode(executionContext.getBusinessCode());
			trade.setRequestAddtnlData(executionContext.getAddData());
		}else if(AipGlobalParams.callInParameter==null){
			trade.setBusinessCode(executionContext.getBusinessCode());
			trade.setRequestAddtnlData(executionContext.getAddData());
		}else {
			// The emptiness test reads the global's getArg, but the parsed text comes from the
			// context's getArgument. getString and getJSONObject throw JSONException when
			// "businesscode" or the "add_data" object is missing, and that exception propagates to
			// the constructor's catch.
			if (!AipGlobalParams.callInParameter.getArg().equals("")) {
				JSONObject jsonObject = new JSONObject(executionContext.getArgument());
				trade.setBusinessCode(jsonObject.getString("businesscode"));
				trade.setRequestAddtnlData(jsonObject.getJSONObject("add_data").toString());
			}
		}
		// Each listener slot gets a fresh adapter around the caller's listener, so no adapter
		// instance is shared between trades.
		trade.setCompletionListener(new CompletionForwarderB(listener));
		trade.setMessageListener(new MessageForwarderB(listener));
		trade.setResultListener(new ResultForwarderB(listener));
		// The global is assigned before startTrade, so it already refers to this trade once the
		// trade starts, and it replaces whatever trade was stored before.
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}
			 
	/**
	 * Prints a sales slip from the context's trace data without any server connection. It starts
	 * by opening the reader rather than calling startTrade, and it does not touch mCurrentTrade.
	 */
	private void startPrintSalesSlipTrade(ExecutionContext executionContext, TradeCallback listener){
		PrintSalesSlipTrade mTrade = new PrintSalesSlipTrade(executionContext.getContext(),
				executionContext.getTraceData());
		mTrade.setStartListener(new CompletionForwarder(listener));
		mTrade.setStatusListener(new MessageForwarderC(listener));
		mTrade.setResultListener(new ResultForwarderC(listener));
		// The context's print-status listener is wired as the retry listener; the other printing
		// builders do the same.
		mTrade.setRetryListener(executionContext.getPrintStatusListener());
		mTrade.openReader();
	}
		

	/**
	 * Serves dispatch code 937 and passes that code through as the transaction type. It sets only
	 * the business code and extra data from the context. Although it declares JSONException, no
	 * JSON is parsed here.
	 */
	private void startPlainTrade(final ExecutionContext executionContext, TradeCallback listener, Handler handler) throws JSONException{
		PlainTrade trade = new PlainTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setExtraData(executionContext.getExtraData());
		trade.setTransactionType(executionContext.getTradeType());
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setCompletionListener(new CompletionForwarderC(listener));
		trade.setMessageListener(new MessageForwarderD(listener));
		trade.setResultListener(new ResultForwarderD(listener));
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}

		
	
	/**
	 * Builds a QueryTraceRequest from global version and device fields, the context's user
	 * credentials and buffer, and a fixed app code "10000". It then runs the query through
	 * PrintSalesSlipTrade2 with startQuery instead of startTrade, and the query is not stored in
	 * mCurrentTrade.
	 */
	private void queryTrace(ExecutionContext executionContext, TradeCallback listener){
		QueryTraceRequest request = new QueryTraceRequest();
		request.setAppver(AipGlobalParams.appVersionName);
		request.setHwver(AipGlobalParams.hardware);
		request.setAppcd("10000");
		request.setDevicecd(AipGlobalParams.POSSN);
		request.setUsername(executionContext.getUserName());
		request.setPassword(executionContext.getUserPassword());
		// Start and end dates come from two separate calls to the same DateStamps day stamp, which
		// bounds the query to the current day stamp.
		request.setStartdate(DateStamps.formatDayStamp());
		request.setEnddate(DateStamps.formatDayStamp());
		request.setBuffer(executionContext.getBuffer());

		PrintSalesSlipTrade2 mTrade = new PrintSalesSlipTrade2(
				executionContext.getContext());
		mTrade.setPreCheckListener(new CompletionForwarderD(listener));
		mTrade.setStatusListener(new MessageForwarderE(listener));
		mTrade.setResultListener(new ResultForwarderE(listener));
		mTrade.setRetryListener(executionContext.getPrintStatusListener());
		mTrade.startQuery(request);
	}
		
	
	/**
	 * Charges an amount to a card number supplied in the context instead of one read from a card.
	 * The entry mode is fixed to "0000" and the transaction type to 932.
	 */
	private void startCardPanTrade(ExecutionContext executionContext, TradeCallback listener, Handler handler) {
		CardTrade2 trade = new CardTrade2("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setAmount(executionContext.getAmount());
		trade.setEntryMode("0000");
		trade.setPan(executionContext.getPan());
		trade.setExtraData(executionContext.getExtraData());
		trade.setTransactionType(932);
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setCompletionListener(new CompletionForwarderE(listener));
		trade.setMessageListener(new MessageForwarderF(listener));
		trade.setResultListener(new ResultForwarderF(listener));
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}


	/**
	 * Dispatch code 9261 builds an OrderNotifyTrade with transaction type 926. The context's order
	 * info goes straight to startTrade instead of through setters, and this trade is not stored in
	 * mCurrentTrade.
	 */
	private void startOrderNotifyTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		OrderNotifyTrade trade = new OrderNotifyTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(),
				executionContext.getContext(), handler);
		trade.setTransactionType(926);
		trade.setCompletionListener(new CompletionForwarderF(listener));
		trade.setMessageListener(new MessageForwarderG(listener));
		trade.setResultListener(new ResultForwarderG(listener));
		trade.startTrade(executionContext.getOrderInfo());
	}
		
	
	/**
	 * Check-in for code 900 sets only the extra data and the transaction type on the trade. It is
	 * not stored in mCurrentTrade, so a trade stored earlier stays there.
	 */
	private void startCheckInTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener){
		CheckInTrade trade = new CheckInTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(),
				executionContext.getContext(), handler);

		if(executionContext.getExtraData() != null){
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setTransactionType(900);

		if(executionContext.getExtraData() != null){
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setCompletionListener(new CompletionForwarderG(listener));
		trade.setMessageListener(new MessageForwarderH(listener));
		trade.setResultListener(new ResultForwarder(listener));
		trade.startTrade();
	}


	/**
	 * The result listener is a router that receives the trade and the context as well as the
	 * caller's listener, unlike the plain forwarders used elsewhere. The order number comes from
	 * getTransactionId.
	 */
	private void startTobaccoConsumeTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		TobaccoConsumeTrade trade = new TobaccoConsumeTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setTransactionType(910);
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setOrderNumber(executionContext.getTransactionId());
		trade.setAmount(executionContext.getAmount());
		if (executionContext.getExtraData() != null) {
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setCompletionListener(new CompletionForwarderH(listener));
		trade.setMessageListener(new MessageForwarderI(listener));
		trade.setResultListener(new VoidAwareResultRouterB(trade, listener, executionContext));
		trade.setErrorListener(executionContext.getErrorListener());
		// The receipt listener is cleared with a cast null, then set to the context's callback;
		// the same two calls appear in most builders below.
		trade.setReceiptListener((ReceiptCallback) null);
		trade.setReceiptListener(executionContext.getReceiptCallback());
		trade.setRetryListener(executionContext.getPrintStatusListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}

	/**
	 * Handles both 929 and 934 by passing the dispatched code through as the transaction type. The
	 * context's discount becomes the additional amount. The completion slot gets an adapter built
	 * with no reference to the caller's listener, and the context's trade-state listener fills the
	 * status slot. No error listener is set.
	 */
	public void startQpbocTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		QpbocTrade trade = new QpbocTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setTransactionType(executionContext.getTradeType());
		trade.setAmount(executionContext.getAmount());
		trade.setAdditionalAmount(executionContext.getDiscount());
		if (executionContext.getExtraData() != null) {
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setCompletionListener(new CompletionNoopB());
		trade.setMessageListener(new MessageForwarderJ(listener));
		trade.setResultListener(new VoidAwareResultRouterC(trade, listener, executionContext));
		trade.setStatusListener(executionContext.getTradeStateListener());
		trade.setReceiptListener((ReceiptCallback) null);
		trade.setReceiptListener(executionContext.getReceiptCallback());
		trade.setRetryListener(executionContext.getPrintStatusListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}

	/**
	 * Resumes the transfer trade that an earlier dispatch left in mCurrentTrade. If the global
	 * holds nothing, or a trade of another kind, this returns without calling the listener.
	 * Otherwise it attaches new adapters for the current caller and calls onEnterTransfer instead
	 * of startTrade, and mCurrentTrade stays unchanged.
	 */
	public void resumeTransferTrade(ExecutionContext executionContext, TradeCallback listener){
		if(!(AipGlobalParams.mCurrentTrade instanceof TransferTrade)){
			return;
		}
		TransferTrade mTrade = (TransferTrade) AipGlobalParams.mCurrentTrade;
		if(executionContext.getExtraData() != null){
			mTrade.setExtraData(executionContext.getExtraData());
		}
		mTrade.setCompletionListener(new CompletionForwarderI(listener));
		mTrade.setMessageListener(new MessageForwarderK(listener));
		mTrade.setResultListener(new ResultForwarderH(listener));
		mTrade.setErrorListener(executionContext.getErrorListener());
		mTrade.setReceiptListener((ReceiptCallback) null);
		mTrade.setReceiptListener(executionContext.getReceiptCallback());
		mTrade.onEnterTransfer();
	}
		
	/**
	 * qPBOC consume, type 901. The order number comes from getOrderNo, not getTransactionId.
	 */
	public void startQpbocConsumeTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {				
		QpbocConsumeTrade trade = new QpbocConsumeTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(),
				executionContext.getContext(), handler);
		if(executionContext.getExtraData() != null){
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setAmount(executionContext.getAmount());
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setTransactionType(901);
		trade.setOrderNumber(executionContext.getOrderNo());
		trade.setCompletionListener(new CompletionForwarderJ(listener));
		trade.setMessageListener(new MessageForwarderL(listener));
		// Like the tobacco and qPBOC builders, the result router gets the trade and context so it
		// can act on the result with more than the caller's listener.
		trade.setResultListener(new VoidAwareResultRouterD(trade, listener, executionContext));
		trade.setErrorListener(executionContext.getErrorListener());
		trade.setReceiptListener((ReceiptCallback) null);
		trade.setReceiptListener(executionContext.getReceiptCallback());
		trade.setRetryListener(executionContext.getPrintStatusListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}

	/**
	 * Serves dispatch code 9011 with the same QpbocConsumeTrade class and the same fields as the
	 * 901 builder. It differs only in setting transaction type 927 and in its own adapter
	 * instances.
	 */
	public void startQpbocConsumeReversal(final ExecutionContext executionContext, Handler handler, TradeCallback listener){
		QpbocConsumeTrade trade = new QpbocConsumeTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(),
				executionContext.getContext(), handler);
		if(executionContext.getExtraData() != null){
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setAmount(executionContext.getAmount());
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setTransactionType(927);
		trade.setOrderNumber(executionContext.getOrderNo());
		trade.setCompletionListener(new CompletionForwarderK(listener));
		trade.setMessageListener(new MessageForwarderM(listener));
		trade.setResultListener(new VoidAwareResultRouterE(trade, listener, executionContext));
		trade.setErrorListener(executionContext.getErrorListener());
		trade.setReceiptListener((ReceiptCallback) null);
		trade.setReceiptListener(executionContext.getReceiptCallback());
		trade.setRetryListener(executionContext.getPrintStatusListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}

	/**
	 * Serves code 933 and passes it through as the transaction type, with the second account and
	 * holder name from the context. Extra data is set even when null, unlike most builders. The
	 * trade is not stored in mCurrentTrade, and no retry listener is set.
	 */
	private void startReaderOnlineTrade(final ExecutionContext executionContext, TradeCallback listener, Handler handler) {
		ReaderOnlineTrade mTrade = new ReaderOnlineTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		mTrade.setAccount2(executionContext.getAccount2());
		mTrade.setBusinessCode(executionContext.getBusinessCode());
		mTrade.setTransactionType(executionContext.getTradeType());
		mTrade.setAmount(executionContext.getAmount());
		mTrade.setExtraData(executionContext.getExtraData());
		mTrade.setHolderName2(executionContext.getHolderName());
		mTrade.setCompletionListener(new CompletionForwarderL(listener));
		mTrade.setMessageListener(new MessageForwarderN(listener));
		mTrade.setResultListener(new ResultForwarderI(listener));
		mTrade.setErrorListener(executionContext.getErrorListener());
		mTrade.setReceiptListener((ReceiptCallback) null);
		mTrade.setReceiptListener(executionContext.getReceiptCallback());
		mTrade.startTrade();
	}

/**
 * Runs the same three-way business-data choice as startPosTrade, writing through setAddtnlData,
 * and parse failures propagate to the constructor. The order number falls back to the transaction
 * id: getOrderNo null with transaction id "T1" gives order number "T1". Order type "2502", trans
 * code "927", type 927 and online mode are fixed.
 */
public void startCardTradeTask(final ExecutionContext executionContext, Handler handler, TradeCallback listener) throws JSONException{
	CardTradeTask trade = new CardTradeTask("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);

	if (AipGlobalParams.isOther) {
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setAddtnlData(executionContext.getAddData());
	}else if(AipGlobalParams.callInParameter==null){
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setAddtnlData(executionContext.getAddData());
	}else {
		if (!AipGlobalParams.callInParameter.getArg().equals("")) {
			JSONObject jsonObject = new JSONObject(executionContext.getArgument());
			trade.setBusinessCode(jsonObject.getString("businesscode"));
			trade.setAddtnlData(jsonObject.getJSONObject("add_data").toString());
		}
	}

	if (executionContext.getOrderNo() != null){
		trade.setOrderNo(executionContext.getOrderNo());
	} else {
		trade.setOrderNo(executionContext.getTransactionId());
	}
	trade.setOrderType("2502");
	trade.setTransCode("927");
	trade.setOnlineMode(true);
	trade.setTransactionType(927);
	trade.setAmount(executionContext.getAmount());
	if (executionContext.getExtraData() != null) {
		trade.setExtraData(executionContext.getExtraData());
	}
	trade.setCompletionListener(new CompletionForwarder(listener));
	trade.setMessageListener(new MessageForwarder(listener));
	trade.setResultListener(new VoidAwareResultRouterF(trade, listener, executionContext));
	trade.setErrorListener(executionContext.getErrorListener());
	trade.setReceiptListener((ReceiptCallback) null);
	trade.setReceiptListener(executionContext.getReceiptCallback());
	trade.setRetryListener(executionContext.getPrintStatusListener());
	AipGlobalParams.mCurrentTrade = trade;
	trade.startTrade();
}


/**
 * Uses the same business-data choice as startCardTradeTask but with setAdditionalData, and it
 * enables JSON mode instead of online mode. Both order numbers can be set at once because they go
 * to different setters.
 */
public void startCardTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) throws JSONException{
	CardTrade trade = new CardTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);

	if (AipGlobalParams.isOther) {
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setAdditionalData(executionContext.getAddData());
	}else if(AipGlobalParams.callInParameter==null){
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setAdditionalData(executionContext.getAddData());
	}else {
		if (!AipGlobalParams.callInParameter.getArg().equals("")) {
			JSONObject jsonObject = new JSONObject(executionContext.getArgument());
			trade.setBusinessCode(jsonObject.getString("businesscode"));
			trade.setAdditionalData(jsonObject.getJSONObject("add_data").toString());
		}
	}

	// getOrderNo goes to setOrderNumber2 only when non-null, while getTransactionId always goes to
	// setOrderNo.
	if(executionContext.getOrderNo() != null){
		trade.setOrderNumber2(executionContext.getOrderNo());
	}
	trade.setOrderNo(executionContext.getTransactionId());
	trade.setOrderType("2502");
	trade.setTransCode("927");
	trade.setJsonMode(true);
	trade.setTransactionType(927);
	trade.setAmount(executionContext.getAmount());
	// The context's user name is sent as the member number.
	trade.setMemberNo(executionContext.getUserName());
	if (executionContext.getExtraData() != null) {
		trade.setExtraData(executionContext.getExtraData());
	}
	trade.setCompletionListener(new CompletionForwarder(listener));
	trade.setMessageListener(new MessageForwarder(listener));
	trade.setResultListener(new VoidAwareResultRouterG(trade, listener, executionContext));
	trade.setErrorListener(executionContext.getErrorListener());
	trade.setReceiptListener((ReceiptCallback) null);
	trade.setReceiptListener(executionContext.getReceiptCallback());
	trade.setRetryListener(executionContext.getPrintStatusListener());
	AipGlobalParams.mCurrentTrade = trade;
	trade.startTrade();
}
	
	

	/**
	 * Type 916 sends the context's telephone number and amount. It has receipt and error listeners
	 * but no retry listener, unlike the qPBOC and card builders.
	 */
	public void startTelephoneRechargeTrade2(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		TelephoneRechargeTrade2 trade = new TelephoneRechargeTrade2("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
        trade.setTransactionType(916);
        trade.setBusinessCode(executionContext.getBusinessCode());
        trade.setTelephone(executionContext.getTelephone());
        trade.setAmount(executionContext.getAmount());
        if (executionContext.getExtraData() != null) {
        	trade.setExtraData(executionContext.getExtraData());
        }
        trade.setCompletionListener(new CompletionForwarder(listener));
        trade.setMessageListener(new MessageForwarder(listener));
        trade.setResultListener(new ResultForwarder(listener));
        trade.setErrorListener(executionContext.getErrorListener());
        trade.setReceiptListener((ReceiptCallback) null);
        trade.setReceiptListener(executionContext.getReceiptCallback());
        AipGlobalParams.mCurrentTrade = trade;
        trade.startTrade();
	}
		
	
	/**
	 * Type 911 runs with credit-card mode switched off and takes the secondary account from the
	 * context's getAccount2.
	 */
	public void startCreditCardPayTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		CreditCardPayTrade mTrade = new CreditCardPayTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
        mTrade.setTransactionType(911);
        mTrade.setBusinessCode(executionContext.getBusinessCode());
        mTrade.setCreditCardMode(false);
        mTrade.setAmount(executionContext.getAmount());
        if (executionContext.getExtraData() != null) {
            mTrade.setExtraData(executionContext.getExtraData());
        }
        mTrade.setSecondaryAccount(executionContext.getAccount2());
        mTrade.setCompletionListener(new CompletionForwarder(listener));
        mTrade.setMessageListener(new MessageForwarder(listener));
        mTrade.setResultListener(new ResultForwarder(listener));
        mTrade.setErrorListener(executionContext.getErrorListener());
        mTrade.setReceiptListener((ReceiptCallback) null);
        mTrade.setReceiptListener(executionContext.getReceiptCallback());
        AipGlobalParams.mCurrentTrade = mTrade;
        mTrade.startTrade();
	}
		
	
	
	
	/**
	 * Type 912 is a query: the amount is fixed at "0.00", and the lookup uses the context's date
	 * and old trace. Only the completion, message and result listeners are attached.
	 */
	public void startCreditCardQueryTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		CreditCardQueryTrade mTrade = new CreditCardQueryTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		mTrade.setTransactionType(912);
		mTrade.setBusinessCode(executionContext.getBusinessCode());
		mTrade.setAmount("0.00");
		mTrade.setDate(executionContext.getDate());
		if (executionContext.getExtraData() != null) {
			mTrade.setExtraData(executionContext.getExtraData());
		}
		mTrade.setOldTrace(executionContext.getOldTrace());
		mTrade.setCompletionListener(new CompletionForwarder(listener));
		mTrade.setMessageListener(new MessageForwarder(listener));
		mTrade.setResultListener(new ResultForwarder(listener));
		AipGlobalParams.mCurrentTrade = mTrade;
		mTrade.startTrade();
	}
		
	

	/**
	 * Type 917 sends the date and old trace from the context but sets no amount, and it attaches
	 * no error or receipt listener.
	 */
	public void startTelephoneRechargeTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		TelephoneRechargeTrade mTrade = new TelephoneRechargeTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		mTrade.setTransactionType(917);
		mTrade.setBusinessCode(executionContext.getBusinessCode());
		mTrade.setDate(executionContext.getDate());
		if (executionContext.getExtraData() != null) {
			mTrade.setExtraData(executionContext.getExtraData());
		}
		mTrade.setOldTrace(executionContext.getOldTrace());
		mTrade.setCompletionListener(new CompletionForwarder(listener));
		mTrade.setMessageListener(new MessageForwarder(listener));
		mTrade.setResultListener(new ResultForwarder(listener));
		AipGlobalParams.mCurrentTrade = mTrade;
		mTrade.startTrade();
	}
	
		
	/**
	 * Type 915 takes the same fields as the 917 builder: date, old trace and optional extra data,
	 * with no amount.
	 */
	public void startSuperTransferTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		SuperTransferTrade mTrade = new SuperTransferTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		mTrade.setTransactionType(915);
		mTrade.setBusinessCode(executionContext.getBusinessCode());
		mTrade.setDate(executionContext.getDate());
		if (executionContext.getExtraData() != null) {
			mTrade.setExtraData(executionContext.getExtraData());
		}
		mTrade.setOldTrace(executionContext.getOldTrace());
		mTrade.setCompletionListener(new CompletionForwarder(listener));
		mTrade.setMessageListener(new MessageForwarder(listener));
		mTrade.setResultListener(new ResultForwarder(listener));
		AipGlobalParams.mCurrentTrade = mTrade;
		mTrade.startTrade();
	}
		
	
	
	/**
	 * Type 902 carries the original retrieval reference number and trace so the earlier
	 * transaction can be matched. It shares the VoidAwareResultRouterC class with startQpbocTrade,
	 * and its completion adapter gets no reference to the caller's listener.
	 */
	public void startQpbocTrade2(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		QpbocTrade2 trade = new QpbocTrade2("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setTransactionType(902);
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setAmount(executionContext.getAmount());
		trade.setOldRetriRefNum(executionContext.getRetriRefNum());
		trade.setOldTrace(executionContext.getOldTrace());
		if (executionContext.getExtraData() != null) {
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setCompletionListener(new CompletionNoop());
		trade.setMessageListener(new MessageForwarder(listener));
		trade.setResultListener(new VoidAwareResultRouterC(trade, listener, executionContext));
		trade.setErrorListener(executionContext.getErrorListener());
		trade.setReceiptListener((ReceiptCallback) null);
		trade.setReceiptListener(executionContext.getReceiptCallback());
		trade.setRetryListener(executionContext.getPrintStatusListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}
		
	
	/**
	 * Type 903 passes the context's retrieval reference number through setOldRetrievalRef and its
	 * old trace through setOldTrace, with the amount from the context.
	 */
	public void startRevokeTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		RevokeTrade trade = new RevokeTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(),
				executionContext.getContext(), handler);
		trade.setTransactionType(903);
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setAmount(executionContext.getAmount());
		trade.setOldRetrievalRef(executionContext.getRetriRefNum());
		trade.setOldTrace(executionContext.getOldTrace());
		if (executionContext.getExtraData() != null) {
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setCompletionListener(new CompletionForwarder(listener));
		trade.setMessageListener(new MessageForwarder(listener));
		trade.setResultListener(new ResultForwarder(listener));
		trade.setErrorListener(executionContext.getErrorListener());
		trade.setReceiptListener((ReceiptCallback) null);
		trade.setReceiptListener(executionContext.getReceiptCallback());
		trade.setRetryListener(executionContext.getPrintStatusListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}
		
	
	/**
	 * Type 905 fixes the amount at "0.00". It uses this package's adapters: trade start reaches
	 * onStart, messages reach onProgress, and success or failure reach onComplete or onFailed.
	 */
	public void startBalanceTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		BalanceTrade trade = new BalanceTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setTransactionType(905);
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setAmount("0.00");
		if (executionContext.getExtraData() != null) {
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setCompletionListener(new FinishCallback(this, listener));
		trade.setMessageListener(new MessageCallback(this, listener));
		trade.setResultListener(new ResultCallback(this, listener));
		trade.setErrorListener(executionContext.getErrorListener());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}
		
	
	
	/**
	 * Type 918 sends the telephone number and amount. Its start and message adapters come from
	 * this package and map onComplete to onStart and messages to onProgress.
	 */
	public void startTelephoneRechargeNewTrade2(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		TelephoneRechargeNewTrade2 trade = new TelephoneRechargeNewTrade2("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		trade.setTransactionType(918);
		trade.setBusinessCode(executionContext.getBusinessCode());
		trade.setTelephone(executionContext.getTelephone());
		trade.setAmount(executionContext.getAmount());
		if (executionContext.getExtraData() != null) {
			trade.setExtraData(executionContext.getExtraData());
		}
		trade.setCompletionListener(new ExitCallback(this, listener));
		trade.setMessageListener(new StatusCallback(this, listener));
		trade.setResultListener(new ResultForwarder(listener));
		trade.setErrorListener(executionContext.getErrorListener());
		trade.setReceiptListener((ReceiptCallback) null);
		trade.setReceiptListener(executionContext.getReceiptCallback());
		AipGlobalParams.mCurrentTrade = trade;
		trade.startTrade();
	}


	
	/**
	 * Type 919 combines the date, old trace, amount and card number from the context. Its adapters
	 * are the notifier and broadcaster classes, and no error or receipt listener is attached.
	 */
	public void startTelephoneRechargeNewTrade(final ExecutionContext executionContext, Handler handler, TradeCallback listener) {
		TelephoneRechargeNewTrade mTrade = new TelephoneRechargeNewTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		mTrade.setTransactionType(919);
		mTrade.setBusinessCode(executionContext.getBusinessCode());
		mTrade.setDate(executionContext.getDate());
		mTrade.setOldTrace(executionContext.getOldTrace());
		mTrade.setAmount(executionContext.getAmount());
		mTrade.setPan(executionContext.getPan());
		if (executionContext.getExtraData() != null) {
			mTrade.setExtraData(executionContext.getExtraData());
		}
        mTrade.setCompletionListener(new CompletionNotifier(listener));
        mTrade.setMessageListener(new MessageNotifier(listener));
        mTrade.setResultListener(new ResultBroadcaster(listener));
		AipGlobalParams.mCurrentTrade = mTrade;
		mTrade.startTrade();
	}		
	

	 /**
	  * Code 930 passes through as the transaction type. The completion slot gets a no-op adapter,
	  * so only messages and the router-handled result reach the caller through this trade's
	  * listeners.
	  */
	 public void startPlainTradeSession(final ExecutionContext executionContext, Handler handler,TradeCallback listener) {
		 PlainTradeSession mTrade = new PlainTradeSession("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT
	                 * 1000, executionContext.getDeviceInfo(), executionContext.getContext(), handler);
		 mTrade.setBusinessCode(executionContext.getBusinessCode());
	        mTrade.setTransactionType(executionContext
	                .getTradeType());
	        mTrade.setAmount(executionContext.getAmount());
	        if (executionContext.getExtraData() != null) {
	            mTrade.setExtraData(executionContext.getExtraData());
	        }
	        mTrade.setCompletionListener(new CompletionNoop());
	        mTrade.setMessageListener(new MessageForwarder(listener));
	        mTrade.setResultListener(new VoidAwareResultRouter(mTrade, listener, executionContext));
	        mTrade.setErrorListener(executionContext.getErrorListener());
	        mTrade.setReceiptListener((ReceiptCallback) null);
	        mTrade.setReceiptListener(executionContext.getReceiptCallback());
	        mTrade.setRetryListener(executionContext.getPrintStatusListener());
	        AipGlobalParams.mCurrentTrade = mTrade;
	        mTrade.startTrade();
	    }		
	
}
