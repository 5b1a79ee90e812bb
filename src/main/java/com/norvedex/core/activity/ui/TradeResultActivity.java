/*
 * Shows the outcome of a card trade, or hands that outcome back to an outside caller. onCreate
 * reads the TradeResult from the launching intent. When AipGlobalParams.callInParameter is set,
 * handleResult sends a success, cancel or failure intent to LoginActivity and then calls
 * returnToWebCaller, which may write the result as JSON and shut the app down. Otherwise
 * displayResult fills the screen, picking the success or failure layout from the result type and
 * the visible rows from the transaction type. The success and failure intents each carry the
 * caller's fields and an MD5 sign over a fixed key=value string, and building either one closes
 * the reader device.
 */
package com.norvedex.core.activity.ui;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.ResultFileWriter;
import com.norvedex.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;

/**
 * @ClassName: TradeResultActivity 
 * @Description: 消费交易成功和失败，统一使用这个Activity来做显示。
 *               当交易失败的时候，将失败原因显示在界面上。
 */
public class TradeResultActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set once in onCreate from the "TradeResult" parcelable extra. Every display method reads it,
	 * and buildSuccessSignSource reads this field rather than taking the result as an argument.
	 */
	private TradeResult tradeResult;
	private Button repealButton;
	/**
	 * While true, the confirm button only shows a wait toast and does not leave the screen.
	 */
	private boolean repealing = false;
	/**
	 * Created along with the activity. It is closed while the success or failure intent is built,
	 * and again in closeAndExit if it is still connected.
	 */
	private AIPReaderInterface device = LoginActivity.createReaderInterface();
	
	private ImageView resultImage = null;
	
	/**
	 * Builds the reply for a failed trade. The caller's own appid, tradetype, orderid, amount and
	 * arg are echoed back, the device-side fields are blank, and result is "1".
	 */
	private Intent buildFailureIntent(TradeResult result) {
		
		// The device close starts before the intent exists, and the listener is given this
		// activity.
		device.closeDevice(new TradeResultCloseListener2(this));
		
		Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
		// CLEAR_TOP brings an existing LoginActivity to the front and removes the activities above
		// it, instead of stacking a new copy.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// A non-null failed description wins. Otherwise the general result description is used,
		// and that one may also be null.
		String message = null;
		if (result.getFailedDescription() != null) {
			message = result.getFailedDescription();
		} else {
			message = result.getResultDescription();
		}
		
		// The code "1" passed here matches the result extra put below. The fields a failure has no
		// data for appear as empty key= pairs in the signed text.
		StringBuffer signSourceBuffer = buildFailureSignSource("1", message);

		// 生成sign
		String sign = Md5Util.md5(signSourceBuffer.toString());
		Log.e("TradeResultActivity", signSourceBuffer.toString() + "\n" + sign);

		// Each null caller field is sent as "" so the receiver always finds a String under the
		// key.
		if (AipGlobalParams.callInParameter.getAppid() != null)
			mIntent.putExtra("appid", AipGlobalParams.callInParameter.getAppid());
		else
			mIntent.putExtra("appid", "");
		
		if (AipGlobalParams.callInParameter.getTradeType() != null)
			mIntent.putExtra("tradetype", AipGlobalParams.callInParameter.getTradeType());
		else
			mIntent.putExtra("tradetype", "");
		
		if (AipGlobalParams.callInParameter.getOrderid() != null)
			mIntent.putExtra("orderid", AipGlobalParams.callInParameter.getOrderid());
		else
			mIntent.putExtra("orderid", "");
		
		// These extras are always blank for a failure. posSN, payPan, expire_date, merchant_name,
		// old_trace and lBathch_no are sent but are not part of the signed string.
		mIntent.putExtra("mid", "");
		mIntent.putExtra("tid", "");
		mIntent.putExtra("expire_date", "");
		mIntent.putExtra("merchant_name", "");
		mIntent.putExtra("old_trace", "");
		mIntent.putExtra("lBathch_no", "");
		mIntent.putExtra("posSN", "");
		mIntent.putExtra("payPan", "");
		
		if (AipGlobalParams.callInParameter.getAmount() != null)
			mIntent.putExtra("amount", AipGlobalParams.callInParameter.getAmount());
		else
			mIntent.putExtra("amount", "");
		
		mIntent.putExtra("tradedate", "");
		mIntent.putExtra("tradetime", "");
		
		if ("1" != null)
			mIntent.putExtra("result", "1");
		else
			mIntent.putExtra("result", "");
		
		if (message != null)
			mIntent.putExtra("resultdesc", message);
		else
			mIntent.putExtra("resultdesc", "");
		
		mIntent.putExtra("tradenum", "");
		mIntent.putExtra("systemnum", "");
		mIntent.putExtra("authnum", "");
		
		if (AipGlobalParams.callInParameter.getArg() != null)
			mIntent.putExtra("arg", AipGlobalParams.callInParameter.getArg());
		else
			mIntent.putExtra("arg", "");
		
		// The sign is computed from the separate sign-source string, so the order of the putExtra
		// calls does not affect it.
		mIntent.putExtra("sign", sign);
		
		return mIntent;
	}
	
	/**
	 * 首先定义交易失败的时候Sign字段的拼装格式。 
	 * 组装成符合规范的<strong>待签名字符串（signSource）</strong>.<br>
	 * <strong>注意点：</strong>参数之间用&连接。最后是key，直接用<strong>qpos</strong>代替
	 * @param resultCode 交易的返回码
	 * @param resultDesc 交易的返回码描述
	 * @return 返回待签名字符串
	 */
	private StringBuffer buildFailureSignSource(String resultCode, String resultDesc) {
		
		// Key order is fixed, and changing it or any key name changes the MD5. For example, with
		// appid a1, tradetype t, orderid o1, amount 100, desc x and null arg, the result is
		// appid=a1&tradetype=t&orderid=o1&mid=&tid=&amount=100&tradedate=&tradetime=&result=1&resultdesc=x&tradenum=&systemnum=&authnum=&arg=qpos.
		StringBuffer signSourceBuffer = new StringBuffer();
		
		if (AipGlobalParams.callInParameter.getAppid() != null)
			signSourceBuffer.append("appid=" + AipGlobalParams.callInParameter.getAppid());
		else
			signSourceBuffer.append("appid=");
		
		if (AipGlobalParams.callInParameter.getTradeType() != null)
			signSourceBuffer.append("&tradetype=" + AipGlobalParams.callInParameter.getTradeType());
		else
			signSourceBuffer.append("&tradetype=");
		
		if (AipGlobalParams.callInParameter.getOrderid() != null)
			signSourceBuffer.append("&orderid=" + AipGlobalParams.callInParameter.getOrderid());
		else
			signSourceBuffer.append("&orderid=");
		
		signSourceBuffer.append("&mid=");
		
		signSourceBuffer.append("&tid=");
		
		if (AipGlobalParams.callInParameter.getAmount() != null)
			signSourceBuffer.append("&amount=" + AipGlobalParams.callInParameter.getAmount());
		else
			signSourceBuffer.append("&amount=");
		
		signSourceBuffer.append("&tradedate=");
		
		signSourceBuffer.append("&tradetime=");
		
		signSourceBuffer.append("&result=" + resultCode);
		
		signSourceBuffer.append("&resultdesc=" + resultDesc);
		
		signSourceBuffer.append("&tradenum=");
		
		signSourceBuffer.append("&systemnum=");
		
		signSourceBuffer.append("&authnum=");
		
		if (AipGlobalParams.callInParameter.getArg() != null)
			signSourceBuffer.append("&arg=" + AipGlobalParams.callInParameter.getArg());
		else
			signSourceBuffer.append("&arg=");
		
		// The literal is appended directly after the arg value, with no & or key name. With arg g
		// the string ends in &arg=gqpos.
		signSourceBuffer.append("qpos");
		
		return signSourceBuffer;
	}

	/**
	 * Builds the reply for a trade whose server code was "00". The merchant, terminal, amount,
	 * date, time, card and reference fields come from the result, and result is "0".
	 */
	private Intent buildSuccessIntent(TradeResult result) {
		
		// Uses a different close listener from the failure path, but the device is closed just the
		// same before the intent is filled.
		device.closeDevice(new TradeResultCloseListener3(this));
		
		Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		String message = null;
		if (result.getFailedDescription() != null) {
			message = result.getFailedDescription();
		} else {
			message = result.getResultDescription();
		}
		
		if (AipGlobalParams.callInParameter.getAppid() != null)
			mIntent.putExtra("appid", AipGlobalParams.callInParameter.getAppid());
		else
			mIntent.putExtra("appid", "");
		
		if (AipGlobalParams.callInParameter.getTradeType() != null)
			mIntent.putExtra("tradetype", AipGlobalParams.callInParameter.getTradeType());
		else
			mIntent.putExtra("tradetype", "");
		
		if (AipGlobalParams.callInParameter.getOrderid() != null)
			mIntent.putExtra("orderid", AipGlobalParams.callInParameter.getOrderid());
		else
			mIntent.putExtra("orderid", "");
		
		if (result.getMerchant_id() != null)
			mIntent.putExtra("mid", result.getMerchant_id());
		else
			mIntent.putExtra("mid", "");
		
		if (result.getTerminal_id() != null)
			mIntent.putExtra("tid", result.getTerminal_id());
		else
			mIntent.putExtra("tid", "");
		
		// Unlike the failure reply, amount here comes from the trade result, not from the caller's
		// parameters.
		if (result.getAmount() != null)
			mIntent.putExtra("amount", result.getAmount());
		else
			mIntent.putExtra("amount", "");
		
		if (result.getTradedate() != null)
			mIntent.putExtra("tradedate", result.getTradedate());
		else
			mIntent.putExtra("tradedate", "");
		
		if (result.getTradetime() != null)
			mIntent.putExtra("tradetime", result.getTradetime());
		else
			mIntent.putExtra("tradetime", "");
		
		if (result.getPosSN() != null)
			mIntent.putExtra("posSN", result.getPosSN());
		else
			mIntent.putExtra("posSN", "");
		
		// Only the masked card number leaves the app. The raw PAN is never put in the intent.
		if (result.getPayPan() != null) {
			//交易成功的payPan需要掩码
			String maskPayPan = FormatUtil.maskCardNumber(result.getPayPan());
			mIntent.putExtra("payPan", maskPayPan);
		}
		else
			mIntent.putExtra("payPan", "");
		
		// bank_id and bank_name are sent only on success and are not covered by the sign.
		if (result.getBank_id() != null)
			mIntent.putExtra("bank_id", result.getBank_id());
		else
			mIntent.putExtra("bank_id", "");
		
		if (result.getBank_name() != null)
			mIntent.putExtra("bank_name", result.getBank_name());
		else
			mIntent.putExtra("bank_name", "");
		
		if (result.getExpire_date() != null)
			mIntent.putExtra("expire_date", result.getExpire_date());
		else
			mIntent.putExtra("expire_date", "");
		
		if (result.getlBathch_no() != null)
			mIntent.putExtra("lBathch_no", result.getlBathch_no());
		else
			mIntent.putExtra("lBathch_no", "");
		
		if (result.getOld_trace() != null)
			mIntent.putExtra("old_trace", result.getOld_trace());
		else
			mIntent.putExtra("old_trace", "");
		
		if (result.getMerchant_name() != null)
			mIntent.putExtra("merchant_name", result.getMerchant_name());
		else
			mIntent.putExtra("merchant_name", "");
		
		if ("0" != null)
			mIntent.putExtra("result", "0");
		
		if (message != null)
			mIntent.putExtra("resultdesc", message);
		else
			mIntent.putExtra("resultdesc", "");
		
		// The trace number is a primitive, so 0 stands for absent. A trace of 123 is sent as
		// "123", and a trace of 0 is sent as "".
		if (result.getTraceNumber() != 0)
			mIntent.putExtra("tradenum", "" + result.getTraceNumber());
		else
			mIntent.putExtra("tradenum", "");
		
		if (result.getRetriRefNumber() != null)
			mIntent.putExtra("systemnum", result.getRetriRefNumber());
		else
			mIntent.putExtra("systemnum", "");
		
		if (result.getAuthNumber() != null)
			mIntent.putExtra("authnum", result.getAuthNumber());
		else
			mIntent.putExtra("authnum", "");
		
		if (AipGlobalParams.callInParameter.getArg() != null)
			mIntent.putExtra("arg", AipGlobalParams.callInParameter.getArg());
		else
			mIntent.putExtra("arg", "");
		
		// buildSuccessSignSource reads this.tradeResult instead of the result parameter.
		// handleResult passes that same object, so the two agree.
		StringBuffer signSourceBuffer = buildSuccessSignSource("0", message);

		// 生成sign
		String sign = Md5Util.md5(signSourceBuffer.toString());
		Log.e("TradeResultActivity", signSourceBuffer.toString() + "\n" + sign);
		mIntent.putExtra("sign", sign);
		
		return mIntent;
	}
	
	/**
	 * 首先定义交易结果返回的时候Sign字段的拼装格式。 
	 * 组装成符合规范的<strong>待签名字符串（signSource）</strong>.<br>
	 * <strong>注意点：</strong>参数之间用&连接。最后是key，直接用<strong>qpos</strong>代替
	 * @param resultCode 交易的返回码
	 * @param resultDesc 交易的返回码描述
	 * @return 返回待签名字符串
	 */
	private StringBuffer buildSuccessSignSource(String resultCode, String resultDesc) {
		
		// The fields line up with the extras above. For example, it produces
		// appid=a1&tradetype=t&orderid=o1&mid=m&tid=t1&amount=100&tradedate=d&tradetime=h&result=0&resultdesc=ok&tradenum=12&systemnum=r&authnum=n&arg=gqpos.
		// Null fields leave an empty value after their key.
		StringBuffer signSourceBuffer = new StringBuffer();
		
		if (AipGlobalParams.callInParameter.getAppid() != null)
			signSourceBuffer.append("appid=" + AipGlobalParams.callInParameter.getAppid());
		else
			signSourceBuffer.append("appid=");
		
		if (AipGlobalParams.callInParameter.getTradeType() != null)
			signSourceBuffer.append("&tradetype=" + AipGlobalParams.callInParameter.getTradeType());
		else
			signSourceBuffer.append("&tradetype=");
		
		if (AipGlobalParams.callInParameter.getOrderid() != null)
			signSourceBuffer.append("&orderid=" + AipGlobalParams.callInParameter.getOrderid());
		else
			signSourceBuffer.append("&orderid=");
		
		if (tradeResult.getMerchant_id() != null)
			signSourceBuffer.append("&mid=" + tradeResult.getMerchant_id());
		else
			signSourceBuffer.append("&mid=");
		
		if (tradeResult.getTerminal_id() != null)
			signSourceBuffer.append("&tid=" + tradeResult.getTerminal_id());
		else
			signSourceBuffer.append("&tid=");
		
		if (tradeResult.getAmount() != null)
			signSourceBuffer.append("&amount=" + tradeResult.getAmount());
		else
			signSourceBuffer.append("&amount=");
		
		if (tradeResult.getTradedate() != null)
			signSourceBuffer.append("&tradedate=" + tradeResult.getTradedate());
		else
			signSourceBuffer.append("&tradedate=");
		
		if (tradeResult.getTradetime() != null)
			signSourceBuffer.append("&tradetime=" + tradeResult.getTradetime());
		else
			signSourceBuffer.append("&tradetime=");
		
		signSourceBuffer.append("&result=" + resultCode);
		
		if (resultDesc != null)
			signSourceBuffer.append("&resultdesc=" + resultDesc);
		else
			signSourceBuffer.append("&resultdesc=");
		
		// A trace number of 0 yields an empty tradenum, matching the extra in buildSuccessIntent.
		if (tradeResult.getTraceNumber() != 0)
			signSourceBuffer.append("&tradenum=" + tradeResult.getTraceNumber());
		else
			signSourceBuffer.append("&tradenum=");
		
		if (tradeResult.getRetriRefNumber() != null)
			signSourceBuffer.append("&systemnum=" + tradeResult.getRetriRefNumber());
		else
			signSourceBuffer.append("&systemnum=");
		
		if (tradeResult.getAuthNumber() != null)
			signSourceBuffer.append("&authnum=" + tradeResult.getAuthNumber());
		else
			signSourceBuffer.append("&authnum=");
		
		if (AipGlobalParams.callInParameter.getArg() != null)
			signSourceBuffer.append("&arg=" + AipGlobalParams.callInParameter.getArg());
		else
			signSourceBuffer.append("&arg=");
		
		signSourceBuffer.append("qpos");
		
		return signSourceBuffer;
	}
	
	/**
	 * Does nothing unless AipGlobalParams.isWebCall is true. Otherwise it serialises tradeResult
	 * with fastjson, saves it through ResultFileWriter, clears the call-in parameters and shuts
	 * the app down.
	 */
	private void returnToWebCaller(String message) {
		
		if (AipGlobalParams.isWebCall == true) {
			ResultFileWriter writer = new ResultFileWriter();
			Intent data = new Intent();
			data.setAction(Intent.ACTION_VIEW);
			// The sign is taken before the object is changed. The sign source never reads payPan
			// or the result's orderid, so the later setters do not alter it.
			if ("00".equals(tradeResult.getServerReturnCode())) {
				String payPan = FormatUtil.maskCardNumber(tradeResult.getPayPan());
				String signSource = buildSuccessSignSource("0", message).toString();
				String sign = Md5Util.md5(signSource);
				// Overwriting the stored PAN with its mask means the JSON written below never
				// holds the full card number.
				tradeResult.setPayPan(payPan);
				tradeResult.setSign(sign);
				tradeResult.setOrderid(AipGlobalParams.callInParameter.getOrderid());
				String jsStr = JSON.toJSONString(tradeResult);
				writer.saveResult(jsStr);
			} else {
				// This branch guards against missing call-in parameters before reading the order
				// id. The success branch reads them without a check.
				if (AipGlobalParams.callInParameter != null)
					tradeResult.setOrderid(AipGlobalParams.callInParameter.getOrderid());
				String jsStr = JSON.toJSONString(tradeResult);
				writer.saveResult(jsStr);
			}
			Log.e("SmartPosIC", "");
			// With this cleared, the next onCreate of this activity takes the displayResult path
			// instead of handleResult.
			AipGlobalParams.callInParameter  = null;
			closeAndExit();
		}
	}
	
	/**
	 * Closes the reader if it is connected and cancels notification id 0. It then finishes, ends
	 * the package's processes and stops the upload service.
	 */
	private void closeAndExit() {
		
		if (device.isConnected()) {
			device.closeDevice(new TradeResultCloseListener(this));
		}
		
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    manager.cancel(0);
		
		String packageName = getPackageName();  
		ActivityManager activityMgr= (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// finish() only schedules teardown, so the steps after it still run in this call.
		finish();
		// ApkUtil.getVersionCode is compared with 8 to choose between restartPackage and
		// killBackgroundProcesses.
		if (ApkUtil.getVersionCode(TradeResultActivity.this) < 8) {
			activityMgr.restartPackage(getPackageName());
		} else {
			activityMgr.killBackgroundProcesses(packageName);
		}
		
		// Nulling the static after stopSelf keeps later exits from stopping the same service
		// again.
		if(AipGlobalParams.tcUploadService != null) {
			AipGlobalParams.tcUploadService.stopSelf();
			AipGlobalParams.tcUploadService = null;
		}
	}
	
	/**
	 * Only RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER reaches the success screen. A server reply
	 * other than "00" is still shown there, in red, while every other result type gets the failure
	 * screen.
	 */
	public void displayResult() {
		
		Log.d("TradeResultActivity", "TradeType:" + tradeResult.getTransactionType());
		Log.d("TradeResultActivity", "ResultType:" + tradeResult.getResultType());
		Log.d("TradeResultActivity", "ResultDescription:" + tradeResult.getResultDescription());
		Log.d("TradeResultActivity", "ServerReturnCode:" + tradeResult.getServerReturnCode());
		Log.d("TradeResultActivity", "FailedReturnCode:" + tradeResult.getFailedDescription());
		
		if ( tradeResult.getResultType() == TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER )
		{
			showSuccessResult();
		} 
		else
		{
			showFailureResult();
		}
	}
	
    /**
     * The icon and colour come first, then the type label and description. Transaction types 917
     * and 912 put the description in tv_result and stop. Type 900 stops after the result value.
     * The remaining types fill amount and card, then the switch adjusts the rows.
     */
    public void showSuccessResult() {
    	
    	TextView tvResultValue = (TextView) findViewById(R.id.tv_result_value);
    	TextView tvTradeType = (TextView) findViewById(R.id.tv_trade_type);
    	View llTradeType = findViewById(R.id.ll_trade_type);
    	llTradeType.setVisibility(View.VISIBLE);
    	
    	if (tradeResult.getTransactionType() != 904) {
    		// A non-null server return code is required here, because equals is called on it
    		// directly.
    		if (tradeResult.getServerReturnCode().equals("00"))
        		resultImage.setImageResource(R.drawable.aip_success);
        	else
        		resultImage.setImageResource(R.drawable.aip_failed);
    		if (!tradeResult.getServerReturnCode().equals("00")) {
    			
    			tvTradeType.setTextColor(Color.RED);
        		tvResultValue.setTextColor(Color.RED);
    		}
    	} else {
    		// Type 904 always gets the failed icon and red text, whatever the server code.
    		resultImage.setImageResource(R.drawable.aip_failed);
    		tvTradeType.setTextColor(Color.RED);
    		tvResultValue.setTextColor(Color.RED);
    	}
		tvTradeType.setText(AipGlobalParams.tradeTypeMap.get(tradeResult.getTransactionType()));
		if (tradeResult.getTransactionType() == 917 || tradeResult.getTransactionType() == 912) {
			TextView tvResult = (TextView) findViewById(R.id.tv_result);
			tvResult.setText(tradeResult.getResultDescription());
			Log.d("TradeResultActivity", "查询类交易");
		} else {
			tvResultValue.setText(tradeResult.getResultDescription());
			
			if (tradeResult.getTransactionType() != 900) {
				TextView tvAmount = (TextView) findViewById(R.id.tv_amount);
		    	TextView ttPayPan = (TextView) findViewById(R.id.tv_pay_pan);
		    	// The amount row stays hidden when amount is null. Otherwise it shows
		    	// FormatUtil.recoverAmount(amount) followed by 元.
		    	if (tradeResult.getAmount() != null) {
		    		tvAmount.setVisibility(View.VISIBLE);
		    		String amount = tradeResult.getAmount();
		    		String disMountText = "交易金额：" + FormatUtil.recoverAmount(amount) + "元";
		    		tvAmount.setText(disMountText);
		    	}
		    	if (tradeResult.getPayPan() != null) {
		    		ttPayPan.setVisibility(View.VISIBLE);
		    		String cardNum = FormatUtil.maskCardNumber(tradeResult.getPayPan());
		    		// A mask result of "" is shown as 无 instead of an empty card number.
		    		if ("".equals(cardNum)) {
		    			String disPayPanText = "交易卡号：无";
		    			ttPayPan.setText(disPayPanText);
		    		} else {
		    			String disPayPanText = "交易卡号：" + cardNum;
		    			ttPayPan.setText(disPayPanText);
		    		}
		    	}
		    	TextView tvOth = (TextView) findViewById(R.id.tv_other);
				// This switch runs after the generic amount and card rows are filled, so each case
				// can hide or relabel them.
				switch (tradeResult.getTransactionType()) {
				case 904:
					tvAmount.setVisibility(View.GONE);
					ttPayPan.setVisibility(View.GONE);
					// The label comes from the original transaction's type, and the result value
					// is prefixed with this transaction's own type label.
					tvTradeType.setText(AipGlobalParams.tradeTypeMap.get(tradeResult.getOld_trans_type()));
					tvResultValue.setText(AipGlobalParams.tradeTypeMap.get(tradeResult.getTransactionType())
							+ tradeResult.getResultDescription());
					break;
				case 909:
				case 913:
				case 914:
					// For these types the card row is relabelled as the outgoing card, and
					// tv_other shows the receiving card, also masked.
					ttPayPan.setText("转出卡号：" + FormatUtil.maskCardNumber(tradeResult.getPayPan()));
			    	tvOth.setVisibility(View.VISIBLE);
			    	tvOth.setText("收款卡号：" + FormatUtil.maskCardNumber(tradeResult.getRecivePan()));
					break;
				case 911:
					ttPayPan.setText("转出卡号：" + FormatUtil.maskCardNumber(tradeResult.getPayPan()));
					tvOth.setVisibility(View.VISIBLE);
					tvOth.setText("信用卡卡号：" + FormatUtil.maskCardNumber(tradeResult.getRecivePan()));
					break;
				case 916:
					tvOth.setVisibility(View.VISIBLE);
			    	tvOth.setText("充值卡号：" + tradeResult.getTelephone());
					break;
				case 935:
					// Hides the trade-type row, tv_result, amount, card and the extra line.
					llTradeType.setVisibility(View.GONE);
					findViewById(R.id.tv_result).setVisibility(View.GONE);
			    	tvAmount.setVisibility(View.GONE);
			    	ttPayPan.setVisibility(View.GONE);
			    	tvOth.setVisibility(View.GONE);
					break;
				case 9261:
					// The label and description are the same as before; the effect of this case is
					// to hide amount and card.
					tvAmount.setVisibility(View.GONE);
					ttPayPan.setVisibility(View.GONE);
					tvTradeType.setText(AipGlobalParams.tradeTypeMap.get(tradeResult.getTransactionType()));
		    		tvResultValue.setText(tradeResult.getResultDescription());
					break;
				default:
					tvOth.setVisibility(View.GONE);
					break;
				}
			}
		}
    }
    
    /**
     * The failure screen shows only the failed icon and the failed description, prefixed with 错误原因
     * and centred.
     */
    public void showFailureResult() {
    	
    	TextView tvResult = (TextView) findViewById(R.id.tv_result);
    	resultImage.setImageResource(R.drawable.aip_failed);
        tvResult.setGravity(Gravity.CENTER_HORIZONTAL);
        tvResult.setText("错误原因:" + tradeResult.getFailedDescription());
    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
			// The back key also ends up here through performClick in onKeyDown.
			case R.id.btn_repeal_one :
				if(repealing)
				{
					ToastUtils.show(TradeResultActivity.this , "正在冲正，请稍等...",Toast.LENGTH_LONG);
				}
				else
				{
					Intent mIntent = new Intent(TradeResultActivity.this,MainGroup.class);
					// CLEAR_TOP returns to an existing MainGroup and removes this screen and
					// anything above it.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
					finish();
					// The global current trade is cleared after finish(), which only schedules
					// teardown, so this line still runs.
					AipGlobalParams.mCurrentTrade = null;
					Log.e("TradeResultActivity", "set CurrentTrade null!");
				}
				break;
		}
	}
	
    /**
     * The result text prefers the failed description. A server code of "00" takes the success
     * path. A trimmed description equal to 用户取消操作 takes the cancel path, and anything else takes
     * the failure path. After any branch, returnToWebCaller runs with the same text.
     */
    public void handleResult() {
    	
    	String result = "";
		if (tradeResult.getFailedDescription() != null) {
			result = tradeResult.getFailedDescription();
		} else {
			result = tradeResult.getResultDescription();
		}
		
		if ("00".equals(tradeResult.getServerReturnCode())) {
			startActivity(buildSuccessIntent(tradeResult));
			finish();
			Log.e("TradeResultActivity", "set CurrentTrade null!");
		} else {
			Log.e("TradeResultActivity", "第三方调用交易失败");
			// Trimming lets the cancel text match even with surrounding whitespace.
			if (result != null && "用户取消操作".equals(result.trim())) {
				// buildCancelIntent clears the call-in parameters
				tradeResult.setOrderid(AipGlobalParams.callInParameter.getOrderid());
				startActivity(buildCancelIntent());
				finish();
				Log.e("TradeResultActivity", "set CurrentTrade null!");
			} else {
				startActivity(buildFailureIntent(tradeResult));
				finish();
				Log.e("TradeResultActivity", "set CurrentTrade null!");
			}
		}
		
		//返回到第三方调用处
		returnToWebCaller(result);
    }
	
    /***
     * onCreate 事件处理
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_result_activity);
		// Keeps the screen on while the result is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tradeResult = (TradeResult) getIntent().getParcelableExtra("TradeResult");
    	repealButton = (Button)findViewById(R.id.btn_repeal_one);
		// The repeal button is relabelled 确认交易 and acts as the confirm button.
		repealButton.setText("确认交易");
    	repealButton.setOnClickListener(this);
    	// resultImage must be set before handleResult or displayResult runs, because the display
    	// methods use it.
    	resultImage = (ImageView) findViewById(R.id.iv_image);
    	repealing = false;
    	/*
    	 * 添加判断是否为调用接口的刷卡，是：则跳转到调用方，否：则显示支付结果
    	 */
    	if(AipGlobalParams.callInParameter!=null){
    		// The caller's parameters decide whether the result is returned to them or only shown
    		// here.
    		handleResult();
    	}else{
    		displayResult();
    	}
	}
	
	/***
	 * KeyDown 事件监听
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
		// Back is routed to the confirm button. Because true is returned for every key, no key
		// press reaches the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{  
			repealButton.performClick();
		}  
	 	return true;
	}

	@Override
	protected void onDestroy() {
		Log.e("TradeResultActivity", "onDestroy");
		super.onDestroy();
	}
}
