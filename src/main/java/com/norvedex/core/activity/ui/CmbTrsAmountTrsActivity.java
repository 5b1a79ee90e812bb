/*
 * Card-to-card transfer entry screen. The user swipes the receiving card first, types the receiver
 * name and amount, then swipes the paying card. Each swipe builds a new TransferTrade, stores it
 * in AipGlobalParams.mCurrentTrade, and waits for GetPanStateActivity to return the card number
 * with request code 3. Submit checks the inputs and the minimum from QuotaParser.quotas, loads the
 * last trade with the amount, name and both card numbers, and opens MoneyTransferActivity with a
 * display map.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.QuotaParser;
import com.norvedex.trade2.TransferDirection;
import com.norvedex.trade2.TransferTrade;
import com.norvedex.utils.AmountTextWatcher;
import com.norvedex.utils.StringUtil2;

import java.util.HashMap;

/**
 * 转账业务
 */

public class CmbTrsAmountTrsActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/** 转账金额 */
	private EditText amountEdit = null;

	/** 卡号（付方） */
	private EditText outAccountEdit = null;
	/** 账号（收方） */
	private EditText inAccountEdit = null;
	/** 户名（收方） */
	private EditText inAccountNameEdit = null;
	/** 后退按钮 */
	private LinearLayout backLayout = null;
	/** 提交按钮 */
	private Button submitButton = null;

	/**
	 * Replaced on each card-field tap. After a normal flow it is the trade built for the paying
	 * card, and submit refuses to continue while it is null.
	 */
	TransferTrade trade = null;

	/**
	 * Remembers which field the pending swipe result should fill.
	 */
	private TransferDirection accountType = TransferDirection.IN_ACCOUNT;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("CmbTrsAmountTrsActivity", "onActivityResult " + resultCode);
		switch (requestCode) {
		case 3:
			String str = data.getStringExtra("GetPanResult");
			// A paying-card result fills the out field; otherwise the receiving field is filled
			// and focus moves to the name field.
			if (resultCode == RESULT_OK) {// 刷卡成功返回卡号
				if (accountType == TransferDirection.OUT_ACCOUNT) {
					outAccountEdit.setText(StringUtil2.groupByFour(str));
				} else {
					inAccountEdit.setText(StringUtil2.groupByFour(str));
					inAccountNameEdit.requestFocus();
				}
			} else if (resultCode == RESULT_CANCELED) { // 刷卡失败返回编码
				Toast.makeText(this, str + "\n请重新刷卡", Toast.LENGTH_LONG).show();
			}

			break;
		}

	}

	@Override
	public void onClick(View view) {
		// Both values are read on every click, including back, because the out-card branch also
		// needs the receiving number.
		String inAccName = this.inAccountNameEdit.getText().toString();
		String inAccNum = this.inAccountEdit.getText().toString();

		Intent intent = new Intent(CmbTrsAmountTrsActivity.this,
				GetPanStateActivity.class);
		Handler h = new Handler();
		switch (view.getId()) {
		case R.id.linear_back:	//后退
			finish();
			break;
		case R.id.btn_submit:
			String amount = amountEdit.getText().toString();
			String outPan = this.outAccountEdit.getText().toString();
			
			//判断是否为空
			if ("0.00".equals(amount) || amount.equalsIgnoreCase("")) {
				Toast.makeText(CmbTrsAmountTrsActivity.this, "请输入转账金额",
						Toast.LENGTH_LONG).show();
				break;
			}
			// The quota stored under business code "6100000009" is a minimum, and it is skipped
			// when absent or "0". With a quota of "10", "5.00" is rejected and "10.00" passes; a
			// value that cannot be parsed as a number shows a conversion-error toast.
			if (QuotaParser.quotas.get("6100000009") != null &&  !"0".equals(QuotaParser.quotas.get("6100000009"))) {
				try {
					if (Double.valueOf(amount).compareTo(Double.valueOf(QuotaParser.quotas.get("6100000009"))) < 0) {
						Toast.makeText(
								CmbTrsAmountTrsActivity.this,
								"转账金额必须大于等于" + QuotaParser.quotas.get("6100000009") + "元",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(CmbTrsAmountTrsActivity.this, QuotaParser.quotas.get("6100000009") +"：限额转换 异常！", Toast.LENGTH_LONG).show();
					break;
				}
			}
			// The checks run in order: amount, minimum, receiving card, receiver name, paying
			// card, trade. The first failure shows its toast and stops the submit.
			if (inAccNum == null || inAccNum.equalsIgnoreCase("")) {
				Toast.makeText(CmbTrsAmountTrsActivity.this, "请刷转入卡",
						Toast.LENGTH_LONG).show();
				break;
			}
			
			if (inAccName == null || inAccName.equalsIgnoreCase("")) {
				Toast.makeText(CmbTrsAmountTrsActivity.this, 
						"请输入转入卡户名", 
						Toast.LENGTH_LONG).show();
				break;
			}
			
			if (outPan == null || outPan.equalsIgnoreCase("")) {
				Toast.makeText(CmbTrsAmountTrsActivity.this, "请刷转出卡",
						Toast.LENGTH_LONG).show();
				break;
			}
			
			if (trade == null) {
				Toast.makeText(CmbTrsAmountTrsActivity.this, "请刷转出卡",
						Toast.LENGTH_LONG).show();
				break;
			}
			
			// 交易明细
			HashMap<String, Object> map = new HashMap<String, Object>();
			TransactionData transactionData = new TransactionData();
			transactionData
					.setTransactionType(909);
			map.put("pan", outPan);
			map.put("account2", inAccNum);
			map.put("holder_name", inAccName);
			map.put("amount", amount);

			trade.setBusinessCode("6100000009");	// 额外功能码
			trade.setAmount(amount);	// 交易金额
			trade.setHolderName(inAccName);	// 转账卡户名
			trade.setPan(outPan.replace(" ", ""));     // 转出卡卡号
			trade.setAccount2(inAccNum.replace(" ", ""));      // 转入卡卡号
			
			transactionData.setTransactionData(map);
			Intent intent3 = new Intent(CmbTrsAmountTrsActivity.this,
					MoneyTransferActivity.class);
			intent3.putExtra("action", transactionData);
			startActivity(intent3);
			// Only the paying-card field is cleared, so another transfer needs a new paying-card
			// swipe.
			outAccountEdit.setText("");
			break;
		case R.id.et_in_account_num:	//转入卡账号（刷卡）
			// Swiping the receiving card starts over: a new trade with device mode on, and both
			// card fields cleared. The paying card must then be swiped again.
			trade = new TransferTrade("203.0.113.20", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, AipSharedPreferences.getInstance(this).getDeviceInfo(), CmbTrsAmountTrsActivity.this, h);
			
			trade.setTransactionType(909);
			
			AipGlobalParams.mCurrentTrade = trade;
			outAccountEdit.setText("");	//将转出卡的Edit框内容清除
			inAccountEdit.setText("");	//将转入卡的Edit框内容清除
			trade.setDeviceMode(true);
			accountType = TransferDirection.IN_ACCOUNT;
			intent.putExtra("accountType", accountType);
			startActivityForResult(intent, 3);
			break;
		case R.id.et_out_account_num:	//转出卡账号（刷卡）
			// The paying card is accepted only after a receiving card is shown. Its new trade,
			// with device mode off, replaces the one from the receiving swipe.
			if (inAccNum == null || inAccNum.equalsIgnoreCase("")) {
				Toast.makeText(CmbTrsAmountTrsActivity.this, "请先刷转入卡",	//转出卡之前要先刷转入卡
						Toast.LENGTH_LONG).show();
				break;
			}

			trade = new TransferTrade("203.0.113.20", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, AipSharedPreferences.getInstance(this).getDeviceInfo(), CmbTrsAmountTrsActivity.this, h);
			
			trade.setTransactionType(909);
			
			AipGlobalParams.mCurrentTrade = trade;
			trade.setDeviceMode(false);
			accountType = TransferDirection.OUT_ACCOUNT;
			intent.putExtra("accountType", accountType); //转出卡
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmb_trs_amount_trs_activity);

		backLayout = (LinearLayout) this.findViewById(R.id.linear_back);
		submitButton = (Button) this.findViewById(R.id.btn_submit);

		outAccountEdit = (EditText) this.findViewById(R.id.et_out_account_num);

		inAccountEdit = (EditText) this.findViewById(R.id.et_in_account_num);

		amountEdit = (EditText) this.findViewById(R.id.et_trs_amount);

		inAccountNameEdit = (EditText) this
				.findViewById(R.id.et_in_account_name);

		// The card fields take clicks, not typing, so each field's click starts a swipe.
		backLayout.setOnClickListener(CmbTrsAmountTrsActivity.this);
		submitButton.setOnClickListener(CmbTrsAmountTrsActivity.this);
		outAccountEdit.setOnClickListener(CmbTrsAmountTrsActivity.this);
		inAccountEdit.setOnClickListener(CmbTrsAmountTrsActivity.this);

		// 对输入框进行监听
		amountEdit.addTextChangedListener(new AmountTextWatcher(amountEdit));

	}

}
