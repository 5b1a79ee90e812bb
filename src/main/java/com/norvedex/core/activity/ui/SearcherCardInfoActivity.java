/*
 * Collects a recipient card number and a transfer amount, then runs a trade of type 932 through
 * TradeDispatcher while a progress dialog is shown. The card number can be typed, or read by a
 * card reader in GetPanStateActivity, which returns it under request code 3. That read uses a
 * trade of type 914 that is stored in AipGlobalParams.mCurrentTrade before the reader screen
 * starts. Results come back to SearcherCardInfoCallback.
 */
package com.norvedex.core.activity.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.trade.ExecutionContext;
import com.norvedex.trade.TradeDispatcher;
import com.norvedex.trade2.SuperTransferTrade2;
import com.norvedex.trade2.TransferDirection;
import com.norvedex.utils.AmountTextWatcher;
import com.norvedex.utils.StringUtil2;

public class SearcherCardInfoActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText recipientCardInput;
	private EditText amountInput;
	/**
	 * Created once in initViews and reused for every query; it is shown as non-cancelable, so this
	 * class never closes it itself.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Hold the values from the most recent press of next, with the card number already stripped of
	 * spaces.
	 */
	String amount ;
	String recipientCard ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_card_info_ui);
		initViews();
	}

	private void initViews(){
		findViewById(R.id.kaka_transfer_back_ll).setOnClickListener(this);
		findViewById(R.id.kaka_transfer_next_bt).setOnClickListener(this);
		findViewById(R.id.charg_standard).setOnClickListener(this);
		findViewById(R.id.transfer_in_number_pb).setOnClickListener(this);
		recipientCardInput = (EditText) findViewById(R.id.transfer_number_rec_et);
		amountInput = (EditText) findViewById(R.id.transfer_money_et);
		amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			// For request code 5, a cancelled result closes this screen as well; any other result
			// is ignored.
			if(resultCode==RESULT_CANCELED){
				finish();
			}
			break;
		case 3:
			// The extra is read before the result code is checked, so both outcomes expect data to
			// be present. On success the card number is shown in groups of four; on cancel the
			// returned text is shown with a prompt to swipe again.
			String result = data.getStringExtra("GetPanResult");
			if (resultCode == RESULT_OK) {
				recipientCardInput.setText(StringUtil2.groupByFour(result));
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(SearcherCardInfoActivity.this,
						result + "\n请重新刷卡", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// A new Handler is made on each click on the UI thread and is given to the card-reader
		// trade.
		final Handler handler = new Handler();
		switch (v.getId()) {
		case R.id.transfer_in_number_pb:
			Intent intent2 = new Intent(SearcherCardInfoActivity.this,
					GetPanStateActivity.class);
			// The timeout setting is in seconds and is multiplied by 1000 to get milliseconds. The
			// trade is stored in the shared global before the reader screen opens.
			SuperTransferTrade2 trade = new SuperTransferTrade2(
					"203.0.113.20", 29100, AipGlobalParams.cert, 
					"CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000, 
					AipSharedPreferences.getInstance(SearcherCardInfoActivity.this).getDeviceInfo(), 
					SearcherCardInfoActivity.this, handler);
			trade.setTransactionType(914);
			AipGlobalParams.mCurrentTrade = trade;
			trade.setDeviceMode(true);
			intent2.putExtra("accountType", TransferDirection.IN_ACCOUNT);
			startActivityForResult(intent2, 3);
			break;
		case R.id.kaka_transfer_back_ll:
			finish();
			break;
		case R.id.charg_standard:
			Intent intent = new Intent(SearcherCardInfoActivity.this,
					CardCardChargeRoleActivity.class);
			startActivity(intent);
			break;
		case R.id.kaka_transfer_next_bt:
			amount = amountInput.getText().toString().trim();
			// Spaces from the grouped display are removed, so "6222 0000 1111" is sent as
			// "622200001111".
			recipientCard = recipientCardInput.getText().toString().trim().replace(" ","");
			if (recipientCard.equals("")) {
				Toast.makeText(SearcherCardInfoActivity.this, "请输入收款人卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The amount must be non-empty and not exactly the text "0.00".
			if (amount.equals("") || amount.equals("0.00")) {
				Toast.makeText(SearcherCardInfoActivity.this, "请输入转账金额", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The context carries the screen, amount, card number, business code, trade type 932,
			// user name and device info into the dispatcher.
			ExecutionContext ec = new ExecutionContext();
			ec.setContext(this);
			ec.setAmount(amount);
			ec.setPan(recipientCard);
			ec.setBusinessCode("6100000008");
			ec.setTradeType(932);
			ec.setUserName(AipSharedPreferences.getInstance(this).getUserName());
			progressDialog.setMessage("查询中...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			ec.setDeviceInfo(AipSharedPreferences.getInstance(this).getDeviceInfo());
			// The dispatcher object is not kept; the outcome reaches SearcherCardInfoCallback,
			// which holds a reference to this activity.
			new TradeDispatcher(ec, new SearcherCardInfoCallback(this));
			break;
		}
	}
}
