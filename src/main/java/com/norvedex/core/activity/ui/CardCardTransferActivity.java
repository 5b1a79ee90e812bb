/*
 * Confirmation screen for a card-to-card transfer. It shows the holder name, masked inbound card
 * number and amount from the TransactionData passed in under "action". The "receive" control
 * creates a transfer trade, stores it in AipGlobalParams.mCurrentTrade, and starts
 * GetPanStateActivity with request code 3. The swiped card number comes back in onActivityResult.
 * The confirm control forwards the same TransactionData, set to type 933, to ReaderStateActivity.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.SuperTransferTrade2;
import com.norvedex.trade2.TransferDirection;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.StringUtil2;

/**
 * 卡卡转账界面的 活动类
 * 
 */
public class CardCardTransferActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Must be present in the "action" extra, because initViews dereferences it at once.
	 */
	private TransactionData transactionData;

	private EditText outAccountEdit;

	/**
	 * Card number from the last successful swipe; here it only fills the out-account field.
	 */
	private String pan;

	/**
	 * 数据初始化
	 */
	private void initViews() {
		transactionData = (TransactionData) getIntent().getParcelableExtra(
				"action");
		findViewById(R.id.kaka_transfer_back_ll).setOnClickListener(this);
		findViewById(R.id.kaka_transfer_bt).setOnClickListener(this);
		findViewById(R.id.transfer_number_rec_pb).setOnClickListener(this);

		outAccountEdit = (EditText) findViewById(R.id.transfer_number_out_et);
		TextView inPanTv = (TextView) findViewById(R.id.in_pan_tv);
		TextView nameTv = (TextView) findViewById(R.id.in_pan_name_tv);
		TextView amountTv = (TextView) findViewById(R.id.amount_tv);

		// String.valueOf turns a missing map entry into the text "null" instead of throwing.
		nameTv.setText(String.valueOf(transactionData.getTransactionMap().get(
				"holder_name")));
		String inPan = String.valueOf(transactionData.getTransactionMap().get(
				"inpan"));
		String outPan = String.valueOf(transactionData.getTransactionMap().get(
				"outpan"));

		// Only the masked form of the inbound card number is displayed.
		inPanTv.setText(FormatUtil.maskCardNumber(inPan));
		amountTv.setText(String.valueOf(transactionData.getTransactionMap()
				.get("Amount")));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches the request code used when starting GetPanStateActivity. The same "GetPanResult"
		// extra holds the card number on RESULT_OK and the failure text on RESULT_CANCELED.
		case 3:
			String str = data.getStringExtra("GetPanResult");
			if (resultCode == RESULT_OK) {// 刷卡成功返回卡号
				pan = str;
				// The card number is shown in groups of four digits; the pan field keeps the
				// ungrouped value.
				outAccountEdit.setText(StringUtil2.groupByFour(pan));
			} else if (resultCode == RESULT_CANCELED) { // 刷卡失败返回编码
				Toast.makeText(this, str + "\n请重新刷卡", Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kaka_transfer_back_ll:
			finish();
			break;
		case R.id.transfer_number_rec_pb:
			Handler handler = new Handler();
			Intent intent = new Intent(this, GetPanStateActivity.class);
			// A new trade is built on every tap and then stored in the static mCurrentTrade before
			// the swipe screen starts. It is set to type 914 and device mode on, and the
			// IN_ACCOUNT direction is passed as extra.
			SuperTransferTrade2 trade = new SuperTransferTrade2(
					"203.0.113.20",
					29100,
					AipGlobalParams.cert,
					"CERT_PASSWORD",
					AipGlobalParams.SOCKETTIMEOUT * 1000,
					AipSharedPreferences.getInstance(this).getDeviceInfo(),
					this, handler);
			trade.setTransactionType(914);
			AipGlobalParams.mCurrentTrade = trade;
			trade.setDeviceMode(true);
			intent.putExtra("accountType", TransferDirection.IN_ACCOUNT);
			startActivityForResult(intent, 3);
			break;

		case R.id.kaka_transfer_bt:

			Intent intentReaderTrade = new Intent(this,
					ReaderStateActivity.class);
			// The type is changed to 933 on the received object, and the map is forwarded as it
			// arrived.
			transactionData.setTransactionType(933);
			intentReaderTrade.putExtra("action", transactionData);
			startActivity(intentReaderTrade);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_card_info_affirm_ui);
		initViews();
	}

}
