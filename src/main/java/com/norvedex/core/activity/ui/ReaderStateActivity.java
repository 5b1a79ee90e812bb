/*
 * Runs one card-reader transaction described by the TransactionData sent under "action", and
 * routes the trade's callbacks to the next screen. When AipGlobalParams.TERMLOGINFLAG is not 1 and
 * the type is not 900, onCreate first runs trade 900 through ReaderTradeCallback with the original
 * data; otherwise it calls dispatchTransaction directly. dispatchTransaction fills an
 * ExecutionContext per incoming type and sends it, directly or via sendWithOptionalPrint. Later
 * callbacks then start TradeResultActivity, ReceiptActivity, SignActivity or TradeProcessActivity,
 * and each finishes this screen. Trades hand data to those screens through static fields, such as
 * tradeListener here and the setters on ReceiptActivity and SignActivity.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade.ExecutionContext;
import com.norvedex.trade.TradeDispatcher;
import com.norvedex.trade2.EmvListener;
import com.norvedex.trade2.ErrorListener;
import com.norvedex.trade2.PaperOutEvent;
import com.norvedex.trade2.PrintListener;
import com.norvedex.trade2.PrintStatusListener;
import com.norvedex.trade2.ReceiptCallback;
import com.norvedex.trade2.SignData;
import com.norvedex.trade2.TradeStateListener;
import com.norvedex.utils.DateStamps;
import com.norvedex.utils.HexUtil;
import com.norvedex.utils.ToastUtils;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderStateActivity extends BaseActivity
		implements TradeStateListener, PrintStatusListener, ReceiptCallback, ErrorListener, PrintListener {

	/**
	 * Static, so it holds the activity that most recently called setTradeListener, even after that
	 * activity finishes.
	 */
	static PrintListener tradeListener;
	/**
	 * Initialised when the activity is constructed, before onCreate, from the factory registered
	 * under "M35"; sendWithOptionalPrint uses it to ask for printer state.
	 */
	AIPReaderInterface readerInterface = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

	/**
	 * Sends trade type 928 with the merchant and terminal ids taken from sessionId and
	 * transcationId. The transaction id is "i" followed by the current timestamp string. A
	 * JSONException here is only logged, and the trade is still sent with whichever of business
	 * code and add data were set before it.
	 */
	void executeTransaction(TransactionData data, String sessionId, String transcationId) {
		try {
			// Reads the raw resource into a hex string cached in the static AipGlobalParams.cert;
			// the read is skipped once cert is non-null. The same block appears in onCreate and
			// dispatchTransaction.
			if (AipGlobalParams.cert == null) {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.cmpay);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				AipGlobalParams.cert = HexUtil.bytesToHexString(buffer);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set before dispatching, so the static listener points at this activity while the trade
		// runs.
		setTradeListener(this);
		ExecutionContext context = new ExecutionContext();
		context.setContext(this);
		context.setDeviceInfo(AipSharedPreferences.getInstance(this).getDeviceInfo());
		Log.e("ReaderStateActivity", "交易类型:" + data.getTransactionType());
		context.setUserName(AipSharedPreferences.getInstance(this).getUserName());
		context.setTradeType(928);
		String tmpStr = "i" + DateStamps.formatTimeStamp();
		context.setMerchantId(sessionId);
		context.setTerminalId(transcationId);
		// With a call-in parameter present, business code and add data come from the JSON text
		// under "arg"; otherwise they come straight from the map. A missing key here throws
		// NullPointerException from toString, which is not caught.
		if (AipGlobalParams.callInParameter != null) {
			String jsonString = data.getTransactionMap().get("arg").toString();
			context.setArgument(jsonString);
			try {
				JSONObject jsnobject = new JSONObject(jsonString);
				context.setBusinessCode(jsnobject.getString("businesscode"));
				context.setAddData(jsnobject.getString("add_data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			context.setBusinessCode(data.getTransactionMap().get("businessCode").toString());
			context.setAddData(data.getTransactionMap().get("add_data").toString());
		}
		context.setTransactionId(tmpStr);
		new TradeDispatcher(context, new OrderCheckCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole transaction, which may wait on the reader.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.v2_reader_activity);
		((ImageView) findViewById(R.id.iv_card)).setVisibility(View.INVISIBLE);
		// The incoming type is read from this extra in both branches below, so launching without
		// "action" fails at getTransactionType.
		TransactionData data = getIntent().getParcelableExtra("action");
		statusText = (TextView) findViewById(R.id.tv_reader_status);
		statusText.setText("交易开始");

		// Example: with the flag at 0 and type 901, trade 900 runs first and ReaderTradeCallback
		// gets the 901 data; with the flag at 1, 901 goes straight to dispatchTransaction.
		if (AipGlobalParams.TERMLOGINFLAG != 1) {
			Log.e("ReaderStateActivity", "TERMLOGIN==" + data.getTransactionType());
			switch (data.getTransactionType()) {
			case 900:
				dispatchTransaction(data);
				break;
			default:
				try {
					if (AipGlobalParams.cert == null) {
						InputStream is = getApplicationContext().getResources().openRawResource(R.raw.cmpay);
						byte[] buffer = new byte[is.available()];
						is.read(buffer);
						AipGlobalParams.cert = HexUtil.bytesToHexString(buffer);
						is.close();
					}

					// This context carries only the Android context, type 900 and device info: no
					// user name and no listeners.
					ExecutionContext context2 = new ExecutionContext();
					context2.setContext(this);
					context2.setTradeType(900);
					context2.setDeviceInfo(AipSharedPreferences.getInstance(this).getDeviceInfo());
					new TradeDispatcher(context2, new ReaderTradeCallback(this, data));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			dispatchTransaction(data);
		}
	}

	/**
	 * Static, so the listener outlives any one activity instance.
	 */
	public static void setTradeListener(PrintListener listener) {
		tradeListener = listener;
	}

	/**
	 * Sends with no printer check; the reply goes to ReaderStateCallback.
	 */
	public void sendRequest(ExecutionContext context) {
		new TradeDispatcher(context, new ReaderStateCallback(this));
	}

	/**
	 * Both buttons share one listener, which gets the dialog and the context; it can tell the
	 * buttons apart by the which argument of DialogInterface.OnClickListener.
	 */
	protected void showConfirmDialog(ExecutionContext context, String content) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setTitle("提示");
		dlg.setMessage(content);
		ReaderErrorDialogListener dialogClickListener = new ReaderErrorDialogListener(this, context, dlg);
		dlg.setButton("是", dialogClickListener);
		dlg.setButton2("否", dialogClickListener);
		dlg.show();
	}

	/**
	 * The printer is asked for its state only when needPrint is true and the stored MPOS device
	 * reports print support. For example, 905 passes false and is sent at once, while 901 on a
	 * device without print support is also sent at once.
	 */
	public void sendWithOptionalPrint(ExecutionContext context, boolean needPrint) {
		if (needPrint && AipSharedPreferences.getInstance(getApplicationContext()).getMPosDeviceInfo().getCapability()
				.isSupportPrint()) {
			// The return matters: ReaderPrintStateListener now owns the context, and falling
			// through would send the trade twice.
			readerInterface.getPrintState(new ReaderPrintStateListener(this, context));
			return;
		}
		sendRequest(context);
	}

	@Override
	public void onTradeResult(TradeResult r) {
		// The result travels as an extra, so TradeResult must be Parcelable or Serializable for
		// putExtra to accept it.
		Intent i = new Intent(this, TradeResultActivity.class);
		i.putExtra("TradeResult", r);
		startActivity(i);
		finish();
	}

	/**
	 * Maps the incoming type to trade settings and sends it. A single catch covers every case, so
	 * any failure is logged, nothing is sent and the screen closes. String.valueOf turns a missing
	 * map key into "null": it is passed on as text for strings and throws NumberFormatException in
	 * Integer.valueOf.
	 */
	public void dispatchTransaction(TransactionData data) {
		try {
			if (AipGlobalParams.cert == null) {
				InputStream is = getApplicationContext().getResources().openRawResource(R.raw.cmpay);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				AipGlobalParams.cert = HexUtil.bytesToHexString(buffer);
				is.close();
			}

			setTradeListener(this);
			// Every case below shares this base: Android context, device info and user name.
			ExecutionContext context = new ExecutionContext();
			context.setContext(this);
			context.setDeviceInfo(AipSharedPreferences.getInstance(this).getDeviceInfo());
			Log.e("ReaderStateActivity", "交易类型:" + data.getTransactionType());
			context.setUserName(AipSharedPreferences.getInstance(this).getUserName());
			// There is no default case: an unlisted type sends nothing and leaves the screen open
			// on its start text.
			switch (data.getTransactionType()) {
			case 900:
				context.setTradeType(900);
				context.setUserName(AipSharedPreferences.getInstance(this).getUserName());
				new TradeDispatcher(context, new ReaderStateTradeCallback(this));
				break;
			case 901:
				context.setTradeType(901);
				context.setBusinessCode("0000000001");
				// A missing "Amount" entry becomes the text "null" and is sent as is.
				context.setAmount(String.valueOf(data.getTransactionMap().get("Amount")));
				context.setPrintStatusListener(this);
				context.setErrorListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, true);
				break;
			case 902:
				context.setTradeType(902);
				context.setBusinessCode("0000000001");
				context.setAmount(String.valueOf(data.getTransactionMap().get("Amount")));
				// Integer.valueOf("null") throws here when "OldTraceNumber" is absent, so the
				// outer catch closes the screen.
				context.setOldTrace(Integer.valueOf(
								String.valueOf(data.getTransactionMap().get("OldTraceNumber")))
								.intValue());
				context.setRetriRefNum(String.valueOf(data
						.getTransactionMap().get("RetriRefNum")));
				context.setErrorListener(this);
				context.setPrintStatusListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, true);
				break;
			case 903:
				context.setTradeType(903);
				context.setBusinessCode("0000000001");
				context.setAmount(String.valueOf(data.getTransactionMap().get("Amount")));
				context.setOldTrace(Integer.valueOf(
								String.valueOf(data.getTransactionMap().get("OldTraceNumber")))
								.intValue());
				context.setRetriRefNum(String.valueOf(data
						.getTransactionMap().get("RetriRefNum")));
				context.setErrorListener(this);
				context.setPrintStatusListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, true);
				break;

			case 905:
				context.setTradeType(905);
				// The amount is fixed for this type; 912 below uses a different fixed format,
				// "0.01".
				context.setAmount("000000001");
				context.setBusinessCode("0000000001");
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, false);
				break;

			// Four incoming types share one path and are all sent as trade type 909.
			case 909:
			case 913:
			case 914:
			case 923:
				context.setTradeType(909);
				context.setErrorListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, false);
				break;
			case 910:
				context.setTradeType(910);
				context.setBusinessCode("1300000008");
				context.setTransactionId(String.valueOf(data.getTransactionMap().get(
								"orderid")));
				context.setAmount(String
						.valueOf(data.getTransactionMap().get("Amount")));
				context.setReceiptCallback(this);
				context.setErrorListener(this);
				sendWithOptionalPrint(context, true);
				break;
			case 911:
				context.setTradeType(911);
				context.setBusinessCode("0000000005");
				context.setAmount(String
						.valueOf(data.getTransactionMap().get("Amount")));
				context.setAccount2(String
						.valueOf(data.getTransactionMap().get("account2")));
				context.setErrorListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, false);
				break;
			case 912:
				context.setTradeType(912);
				context.setAmount("0.01");
				context.setBusinessCode("0000000005");
				context.setDate(String.valueOf(data.getTransactionMap().get(
								"date")));
				context.setOldTrace(Integer.valueOf(
								String.valueOf(data.getTransactionMap().get("old_trace")))
								.intValue());
				// No error, receipt or print listener is set for 912; the same holds for 915, 917
				// and 919.
				sendWithOptionalPrint(context, false);
				break;

			case 915:
				context.setTradeType(915);
				context.setBusinessCode("0000000008");
				context.setDeviceInfo(AipSharedPreferences.getInstance(this).getDeviceInfo());
				context.setDate(String.valueOf(data.getTransactionMap().get(
						"date")));
				context.setOldTrace(Integer.valueOf(
								String.valueOf(data.getTransactionMap().get("old_trace")))
								.intValue());
				sendWithOptionalPrint(context,false);
				break;
			case 916:
				context.setBusinessCode("0000000006");
				context.setTradeType(916);
				context.setAmount(String
						.valueOf(data.getTransactionMap().get("Amount")));
				context.setTelephone(String.valueOf(data.getTransactionMap().get(
								"telephone")));
				context.setErrorListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, false);
				break;
			case 917:
				context.setTradeType(917);
				context.setBusinessCode("0000000006");
				context.setDate(String.valueOf(data.getTransactionMap().get(
								"date")));
				context.setOldTrace(Integer.valueOf(
								String.valueOf(data.getTransactionMap().get("old_trace")))
								.intValue());
				sendWithOptionalPrint(context, false);
				break;
			case 918:
				context.setTradeType(918);
				context.setBusinessCode("0000000011");
				context.setAmount(String
						.valueOf(data.getTransactionMap().get("Amount")));
				context.setTelephone(String.valueOf(data.getTransactionMap().get(
								"telephone")));
				context.setErrorListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, false);
				break;
			case 919:
				context.setTradeType(919);
				context.setBusinessCode("0000000011");
				context.setAmount(String
						.valueOf(data.getTransactionMap().get("Amount")));
				context.setDate(String.valueOf(data.getTransactionMap().get(
								"date")));
				context.setOldTrace(Integer.valueOf(
								String.valueOf(data.getTransactionMap().get("old_trace")))
								.intValue());
				context.setPan(String.valueOf(data.getTransactionMap().get("pan")));
				sendWithOptionalPrint(context, false);
				break;
			case 927:
				// Same field mapping as executeTransaction, but a JSONException here reaches the
				// outer catch, so nothing is sent and the screen finishes.
				String tmpStr27 = "i" + DateStamps.formatTimeStamp();
				context.setTradeType(927);
				if(AipGlobalParams.callInParameter != null){
					String jsonString = data.getTransactionMap().get("arg").toString();
					context.setArgument(jsonString);
					JSONObject jsnobject27;
					jsnobject27 = new JSONObject(jsonString);
					context.setBusinessCode(jsnobject27.getString("businesscode"));
					context.setAddData(jsnobject27.getString("add_data"));
				}else{
					context.setBusinessCode(data.getTransactionMap().get("businessCode").toString());
					context.setAddData(data.getTransactionMap().get("add_data").toString());
				}
				context.setTransactionId(tmpStr27);
				context.setAmount(String.valueOf(data.getTransactionMap().get("Amount")));
				context.setReceiptCallback(this);
				context.setErrorListener(this);
				sendWithOptionalPrint(context,true);
				break;
			case 929:
				context.setTradeType(929);
				context.setBusinessCode(String.valueOf(data.getTransactionMap().get("businessCode")));
				context.setAmount(String.valueOf(data.getTransactionMap().get("Amount")));
				context.setDiscount(String.valueOf(data.getTransactionMap().get("discount")));
				// Only 929 and 934 register this activity as TradeStateListener as well.
				context.setTradeStateListener(this);
				context.setReceiptCallback(this);
				context.setPrintStatusListener(this);
				context.setUserName(AipSharedPreferences.getInstance(this).getUserName());
				sendWithOptionalPrint(context,true);
				break;

			case 930:
				context.setTradeType(930);
				context.setBusinessCode("0000000013");
				context.setAmount(String
						.valueOf(data.getTransactionMap().get("Amount")));
				context.setErrorListener(this);
				context.setReceiptCallback(this);
				sendWithOptionalPrint(context, true);
				break;

            case 933:
                context.setTradeType(933);
                context.setBusinessCode("6100000008");
                context.setAmount(String.valueOf(data.getTransactionMap().get("Amount")));
                // The "inpan" entry is stored as the second account.
                context.setAccount2(String.valueOf(data.getTransactionMap().get("inpan")));
                context.setUserName(AipSharedPreferences.getInstance(this).getUserName());
                context.setPrintStatusListener(this);
                context.setErrorListener(this);
                context.setReceiptCallback(this);
                sendWithOptionalPrint(context,false);
                break;
			case 934:
				context.setTradeType(934);
				context.setBusinessCode("1500000012");
				context.setAmount(String.valueOf(data.getTransactionMap().get("Amount")));
				context.setDiscount(String.valueOf(data.getTransactionMap().get("discount")));
				context.setTradeStateListener(this);
				context.setReceiptCallback(this);
				context.setPrintStatusListener(this);
				context.setUserName(AipSharedPreferences.getInstance(this).getUserName());
				sendWithOptionalPrint(context,true);
				break;
            case 935:
                context.setTradeType(935);
                // 935 takes its TraceData from the launching intent's "traceData" extra rather
                // than from the transaction map.
                Intent intent = getIntent();
                TraceData traceData = intent.getParcelableExtra("traceData");
                context.setTraceData(traceData);
                context.setPrintStatusListener(this);
                sendWithOptionalPrint(context,true);
                break;
			case 937:
				context.setTradeType(937);
				context.setBusinessCode("0000000004");
				// Like 900, type 937 skips the printer check and goes straight to a dispatcher,
				// here with ReaderStateRouteCallback and the original data.
				new TradeDispatcher(context, new ReaderStateRouteCallback(
						this, data));
				break;

			case 9261:
				context.setTradeType(9261);
				// Keys here are lower case ("amount", "pan"), unlike "Amount" elsewhere. The order
				// goes through sendRequest with no listeners and no printer check.
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setJsonString(String.valueOf(data.getTransactionMap().get("jsonString")));
				orderInfo.setRetriRefNum(String.valueOf(data.getTransactionMap().get("retriRefNum")));
				orderInfo.setMember_no(String.valueOf(data.getTransactionMap().get("member_no")));
				orderInfo.setBusiness_code(String.valueOf(data.getTransactionMap().get("business_code")));
				orderInfo.setAmount(String.valueOf(data.getTransactionMap().get("amount")));
				orderInfo.setPan(String.valueOf(data.getTransactionMap().get("pan")));
				context.setOrderInfo(orderInfo);
				sendRequest(context);
				break;
			}
		} catch (Exception e) {
			Log.e("ReaderStateActivity", e.toString());
			finish();
		}
	}

	@Override
	public void onPaperOut(PaperOutEvent paperOutEvent) {
		// The positive button hands the paper-out event to ReaderStateDialogClickListener, which
		// continues the print.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("打印提示")
				.setMessage("打印机缺纸，请放纸，成功后，按确认继续打印！")
				.setPositiveButton("确定", new ReaderStateDialogClickListener(this, paperOutEvent)).show();
	}

	@Override
	public void onReceiptReady(EmvListener trade) {
		// The trade is passed through a static setter before ReceiptActivity starts, since it is
		// not put into the Intent.
		ReceiptActivity.setPendingTrade(trade);
		startActivity(new Intent(this, ReceiptActivity.class));
		finish();
	}

	@Override
	public void onSignRequired(SignData trade, TradeInfoForSign forSign) {
		// The trade type name shown on the sign screen is looked up in the global map by forSign's
		// trade type.
		String tradeType = AipGlobalParams.tradeTypeMap.get(forSign
				.getTradeType());
		Log.e("ReaderStateActivity", "forSign:" + forSign);
		// Like the receipt trade, the sign trade reaches SignActivity through a static setter.
		SignActivity.setTrade(trade);
		Intent signIntent = new Intent(this, SignActivity.class);
		signIntent.putExtra("Amount", forSign.getAmount());
		signIntent.putExtra("paycard", forSign.getPayCard());
		signIntent.putExtra("tradetype", tradeType);
		startActivity(signIntent);

		if (AipGlobalParams.mCurrentTrade == null) {
			Log.e("ReaderStateActivity", "oh! it is impossible NULL point");
		}
		// Null is passed as the current trade's error listener before this activity finishes.
		AipGlobalParams.mCurrentTrade.setErrorListener((ErrorListener) null);
		finish();
	}

	/**
	 * Assigned in onCreate; onPrintStart depends on it.
	 */
	TextView statusText;

	@Override
	public void onPrintStart() {
		// Uses statusText, which onCreate assigns before any trade is dispatched.
		statusText.setText("正在打印签购单,请稍候...");
	}

	@Override
	public void onConnecting() {
		// The trade continues in TradeProcessActivity; this screen closes.
		startActivity(new Intent(this, TradeProcessActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never closes this screen; cancelling is left to the
		// device's own button.
		ToastUtils.show(this, "请单击设备取消按钮，取消交易", Toast.LENGTH_SHORT);
	}

	@Override
	protected void onPause() {
		// Toasts are cancelled and cleared so none keeps showing after the activity leaves the
		// foreground.
		ToastUtils.cancel();
		ToastUtils.clear();
		super.onPause();
	}
}
