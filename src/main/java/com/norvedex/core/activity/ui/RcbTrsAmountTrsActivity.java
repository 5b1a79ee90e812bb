/*
 * Collects a card-to-card transfer: the incoming card is read first, then the outgoing card, and
 * then the amount and payee name are entered and submitted. Tapping either card field creates a
 * new TransferTrade, stores it in AipGlobalParams.mCurrentTrade and starts GetPanStateActivity
 * with request code 3. onActivityResult writes the returned card number into the field chosen by
 * accountType. Submit checks the amount against a minimum from QuotaParser, copies the amount,
 * name and both card numbers onto the latest trade, and opens ReaderStateActivity. accountType and
 * trade are the state shared between these steps, so the order of taps decides which trade object
 * is submitted.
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

public class RcbTrsAmountTrsActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText amountEdit = null;
	private EditText outAccountEdit = null;
	private EditText inAccountEdit = null;
	private EditText inAccountNameEdit = null;

	private LinearLayout backLayout = null;
	private Button submitButton = null;
	TransferTrade trade = null;

	/**
	 * Decides which field the next card read fills; it is set just before each GetPanStateActivity
	 * launch.
	 */
	private TransferDirection accountType = TransferDirection.IN_ACCOUNT;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Log.d("InnerMongTrsAmountTrsActivity", "onActivityResult " + resultCode);
		switch (requestCode) {
		case 3:
			// The same extra serves both outcomes: the card number on success, and the text shown
			// in the toast on cancel.
			String pan = data.getStringExtra("GetPanResult");
			if (resultCode == RESULT_OK) {
				if (accountType == TransferDirection.OUT_ACCOUNT) {
					outAccountEdit.setText(StringUtil2.groupByFour(pan));
				} else {
					inAccountEdit.setText(StringUtil2.groupByFour(pan));
					// After the incoming card is read, focus moves to the payee name field.
					inAccountNameEdit.requestFocus();
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, pan+"\n请重新刷卡", Toast.LENGTH_LONG).show();
			}
			break;
		}
    }
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		Handler handler = null;
		HashMap<String, Object> map = null;
		TransactionData data = null;
		
		// Both values are read on every click, including the back click.
		String inCardNum = inAccountEdit.getText().toString();
		String inCardName = inAccountNameEdit.getText().toString();
		
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			return;

		case R.id.et_out_account_num:
			// The outgoing card cannot be read before an incoming card number is present.
			if (inCardNum == null || inCardNum.equalsIgnoreCase("")) {
				Toast.makeText(this, "请先刷转入卡", Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent(this, GetPanStateActivity.class);
			handler = new Handler();
			trade = new TransferTrade("203.0.113.20", 29100, AipGlobalParams.cert, "CERT_PASSWORD",
					AipGlobalParams.SOCKETTIMEOUT * 1000, AipSharedPreferences
							.getInstance(this).getDeviceInfo(), this, handler);
			trade.setTransactionType(913);
			AipGlobalParams.mCurrentTrade = trade;
			// The outgoing read uses device mode false, while the incoming read uses device mode
			// true.
			trade.setDeviceMode(false);
			accountType = TransferDirection.OUT_ACCOUNT;
			intent.putExtra("accountType",accountType);
			
			this.startActivityForResult(intent, 3);
			return;

		case R.id.et_in_account_num:
			intent = new Intent(this, GetPanStateActivity.class);
			handler = new Handler();
			trade = new TransferTrade("203.0.113.20", 29100, AipGlobalParams.cert, "CERT_PASSWORD",
					AipGlobalParams.SOCKETTIMEOUT * 1000, AipSharedPreferences
							.getInstance(this).getDeviceInfo(), this, handler);
			trade.setTransactionType(913);
			AipGlobalParams.mCurrentTrade = trade;

			// Reading a new incoming card clears both card fields and replaces trade, so the
			// outgoing card must be read again afterwards.
			outAccountEdit.setText("");
			inAccountEdit.setText("");
			trade.setDeviceMode(true);
			accountType = TransferDirection.IN_ACCOUNT;
			intent.putExtra("accountType",accountType);
			
			this.startActivityForResult(intent, 3);
			return;

		case R.id.btn_submit:
			String amountText = amountEdit.getText().toString();
			String outCardNum = outAccountEdit.getText().toString();

			// An empty amount or "0.00" is rejected before any other check.
			if ("0.00".equals(amountText) || amountText.equalsIgnoreCase("")) {
				Toast.makeText(this, "请输入转账金额", Toast.LENGTH_LONG).show();
			} else {
				// minimum amount in yuan, compared against the amount in fen
				String limits = QuotaParser.quotas.get("1500000009");
				// A missing limit, or a limit of "0", skips the minimum check.
				if(limits!=null && !"0".equals(limits)){
					try {
						// The minimum is checked only for amounts of at most eight characters;
						// longer strings skip it.
						if(amountText.length()<=8){
							// Dropping the dot gives the amount in fen, and appending "00" gives
							// the limit in fen. For example, 12.50 against a limit of 10 compares
							// 1250 with 1000 and passes, while 8.00 gives 800 and is refused.
							int amountInt = Integer.valueOf(amountText.replace(".", ""));
							int ltInt = Integer.valueOf(limits+"00");
							if (amountInt < ltInt) {
								Toast.makeText(this, "转账金额必须大于等于"+limits+"元", Toast.LENGTH_LONG).show();
								return;
							}
						}
					} catch (Exception e) {
						Toast.makeText(this, limits+"：限额转换 异常！", Toast.LENGTH_LONG).show();
						return;
					}
				}
				if (inCardNum == null || inCardNum.equalsIgnoreCase("")) {
					Toast.makeText(this, "请刷转入卡", Toast.LENGTH_LONG).show();
				} else if (inCardName == null || inCardName.equalsIgnoreCase("")) {
					Toast.makeText(this, "请输入转入卡户名", Toast.LENGTH_LONG).show();
				} else if (outCardNum == null || outCardNum.equalsIgnoreCase("") || trade == null) {
					Toast.makeText(this, "请刷转出卡", Toast.LENGTH_LONG).show();
				} else {
					map = new HashMap<String, Object>();
					data = new TransactionData();
					data.setTransactionType(913);
					// The map stays empty; the transfer details are set on trade, the same object
					// this class stored in AipGlobalParams.mCurrentTrade.
					data.setTransactionData(map);

					trade.setBusinessCode("1500000009");
					trade.setAmount(amountText);
					trade.setHolderName(inCardName);

					// Spaces in the displayed card numbers are removed before the numbers are set
					// on the trade.
					outCardNum = outCardNum.replace(" ", "");
					trade.setPan(outCardNum);
					inCardNum = inCardNum.replace(" ", "");
					trade.setAccount2(inCardNum);

					intent = new Intent(this, ReaderStateActivity.class);
					intent.putExtra("action", data);

					startActivity(intent);
					// Clearing the outgoing field means a further transfer needs a fresh outgoing
					// card read.
					outAccountEdit.setText("");
				}
			}
			return;
		default:
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rcb_trs_amount_trs_activity);
		backLayout = (LinearLayout) findViewById(R.id.linear_back);
		submitButton = (Button) findViewById(R.id.btn_submit);
		outAccountEdit = (EditText) findViewById(R.id.et_out_account_num);
		inAccountEdit = (EditText) findViewById(R.id.et_in_account_num);
		amountEdit = (EditText) findViewById(R.id.et_trs_amount);
		inAccountNameEdit = (EditText) findViewById(R.id.et_in_account_name);
		
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		outAccountEdit.setOnClickListener(this);
		inAccountEdit.setOnClickListener(this);
		amountEdit.addTextChangedListener(new AmountTextWatcher(amountEdit));
	}

}
