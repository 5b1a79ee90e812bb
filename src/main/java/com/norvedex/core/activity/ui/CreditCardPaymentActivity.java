/*
 * Collects a credit card repayment: the bank name, a card number that is typed or read through a
 * reader, and an amount. The screen validates them and passes them to CreditCardEnterActivity.
 * Tapping the progress bar stores a CreditCardPayTrade in AipGlobalParams.mCurrentTrade and starts
 * GetPanStateActivity for result 3, and onActivityResult then fills the card field from
 * "GetPanResult". The search button opens the first stored repayment record from the database.
 * onCreate restores its fields either from a "bank_name" extra or from an "action" TransactionData
 * extra.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.QuotaParser;
import com.norvedex.trade2.CreditCardPayTrade;
import com.norvedex.utils.AmountTextWatcher;
import com.norvedex.utils.CardUtil;
import com.norvedex.utils.StringUtil2;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 信用卡还款类
 */
public class CreditCardPaymentActivity extends BaseActivity implements View.OnClickListener{

	private TextView cardNameTv;
	private LinearLayout backLl;
	private Button paymentSearchBt;
	private Button paymentBt;
	private ProgressBar waitingCardPb;
	EditText payNumbEt;
	TransactionData transactionData;
	private EditText accountNumEt;
	private String bankName;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("CreditCardPaymentActivity", "onActivityResult "+resultCode);
		switch(requestCode){
		case 3:
			// Read before the result code is checked; on cancel the same string is shown as the
			// error text, followed by a prompt to swipe again.
			String strCardNumber = data.getStringExtra("GetPanResult");
			if(resultCode==Activity.RESULT_OK){
				payNumbEt.setText(StringUtil2.groupByFour(strCardNumber));
			}else if(resultCode==Activity.RESULT_CANCELED){
				Toast.makeText(CreditCardPaymentActivity.this, strCardNumber+"\n请重新刷卡", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		// Both values are read for every click; spaces are stripped from the card number, so "6222
		// 0200 1234" becomes "622202001234".
		String tempAmount = accountNumEt.getText().toString();
		String cardNumText = payNumbEt.getText().toString().replace(" ", "");
		// A new Handler is made on each click, bound to the main looper because onClick runs
		// there; only the card-reading branch hands it to a trade.
		Handler handler = new Handler();
		switch(v.getId()){
		case R.id.credit_card_payment_back_ll:
			// Back goes explicitly to the bank selection screen and then closes this one.
			Intent intent = new Intent(this,CreditCardSelectActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.waiting_card_pb:
			intent = new Intent(this,GetPanStateActivity.class);
			// The trade is stored globally because GetPanStateActivity picks it up from
			// AipGlobalParams.mCurrentTrade and chooses its listeners by its type.
			CreditCardPayTrade trade = new CreditCardPayTrade("203.0.113.10", 29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT*1000, AipSharedPreferences.getInstance(this).getDeviceInfo(), this, handler);
			trade.setTransactionType(911);
			AipGlobalParams.mCurrentTrade = trade;
			// Cleared before reading, so a cancelled read leaves the field empty instead of
			// holding the previous number.
			payNumbEt.setText("");
			trade.setCreditCardMode(true);
			startActivityForResult(intent, 3);
			break;
		case R.id.payment_bt:
			// Rejects only an empty amount or exactly "0.00"; other zero spellings such as "0"
			// pass this check.
			if("0.00".equals(tempAmount) || tempAmount.equalsIgnoreCase("")){
				Toast.makeText(this, "请输入还款金额", Toast.LENGTH_LONG).show();
				return;
			}
			// The minimum amount comes from the quota table and is skipped when absent or "0".
			// With limit "100", amount "50.00" gives 50.0 < 100.0 and is rejected, while "100.00"
			// passes because an equal amount is allowed.
			String limit = QuotaParser.quotas.get("0000000005");
			if(limit != null && !"0".equals(limit)){
				try{
					Double tempAmou = Double.valueOf(tempAmount);
					Double tempqotas = Double.valueOf(limit);
					if(tempAmou.compareTo(tempqotas)<0){
						Toast.makeText(this, "还款金额必须大于等于"+ limit+"元", Toast.LENGTH_LONG).show();
						return ;
					}
				}catch(Exception e){
					Toast.makeText(this, limit+"：限额转换 异常！", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// The space-free number must have 6 to 19 characters, inclusive.
			if(cardNumText.length()<6 || cardNumText.length()>19){
				Toast.makeText(this, "请检查信用卡卡号是否正确输入", Toast.LENGTH_LONG).show();
				return;
			}

			String bankNameText = cardNameTv.getText().toString();
			if(bankNameText==null || bankNameText.equalsIgnoreCase("")){
				Toast.makeText(this, "请选择发卡银行", Toast.LENGTH_LONG).show();
				return;
			}
			// Uses the keys card_num, pay_amount and bank_name that CreditCardEnterActivity reads.
			// This screen is not finished, so going back returns to it.
			transactionData = new TransactionData();
			HashMap<String,Object> transMap = new HashMap<String,Object>();
			transMap.put("card_num", cardNumText);
			transMap.put("pay_amount",tempAmount);
			transMap.put("bank_name", bankNameText);
			transactionData.setTransactionData(transMap);

			intent = new Intent(this,CreditCardEnterActivity.class);
			intent.putExtra("action", transactionData);
			startActivity(intent);
			
			break;
		case R.id.payment_search_bt:
			CreditCardPaymentsResult result = null;
			try {
				Log.e("CreditCardPaymentActivity", "db's open state:"+getDbHelper().isOpen());
				// Opens the database if needed before querying; the log line above records whether
				// it was already open.
				getDbHelper().getWritableDatabase();
				// Only the first record returned by queryForAll is used, in whatever order the DAO
				// gives.
				List<CreditCardPaymentsResult> records = getDbHelper().getCreditCardPaymentsResultDao().queryForAll();
				if(records != null && records.size()>0){
					result = records.get(0);
					Log.e("CreditCardPaymentActivity", result.toString());
				}
			} catch (SQLException e) {
				Log.e("CreditCardPaymentActivity", "查询还款记录", e);
			}
			if(result!=null){
				intent = new Intent(this, RepaymentResultQueryActivity.class);
				intent.putExtra("paymentqueryaction", result);
				startActivity(intent);
			}else{
				Toast.makeText(this, "无还款记录", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_payment);
		cardNameTv = (TextView) findViewById(R.id.credit_card_name_tv);
		accountNumEt = (EditText) findViewById(R.id.et_in_account_num);
		backLl = (LinearLayout) findViewById(R.id.credit_card_payment_back_ll);
		paymentBt = (Button) findViewById(R.id.payment_bt);
		paymentSearchBt = (Button) findViewById(R.id.payment_search_bt);
		waitingCardPb = (ProgressBar) findViewById(R.id.waiting_card_pb);
		backLl.setOnClickListener(this);
		paymentBt.setOnClickListener(this);
		paymentSearchBt.setOnClickListener(this);
		waitingCardPb.setOnClickListener(this);
		payNumbEt = (EditText)findViewById(R.id.credit_card_pay_numb_et);
		CardUtil.attachCardNumberFormatter(payNumbEt);
		payNumbEt.setOnFocusChangeListener(new CardNumFocusListener(this));
		// A non-null "bank_name" extra sets only the bank; otherwise all three fields are restored
		// from a TransactionData extra when present.
		bankName = getIntent().getStringExtra("bank_name");
		if(bankName == null){
			transactionData = (TransactionData)getIntent().getParcelableExtra("action");
			if(transactionData!=null){
				HashMap<String, Object> temMap = transactionData.getTransactionMap();
				String cardNum = temMap.get("card_num").toString().replace(" ", "");
				accountNumEt.setText(temMap.get("pay_amount").toString().trim());
				cardNameTv.setText(temMap.get("bank_name").toString());
				payNumbEt.setText(cardNum);
			}
		}else{
			cardNameTv.setText(bankName);
		}
		// The amount watcher is attached after the restored text is set.
		accountNumEt.addTextChangedListener(new AmountTextWatcher(accountNumEt));
	}
}
