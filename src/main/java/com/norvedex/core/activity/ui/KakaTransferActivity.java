/*
 * Runs the card-to-card transfer form. Tapping the receive or send progress indicator starts a new
 * TransferTrade session of type 909, publishes it as AipGlobalParams.mCurrentTrade, clears that
 * side's fields and opens GetPanStateActivity with request code 3 to read a card. accountType
 * records which side was tapped, and onActivityResult uses it to put the returned card number into
 * the matching field. The amount field is formatted by an AmountTextWatcher attached in onCreate.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.trade2.TransferDirection;
import com.norvedex.trade2.TransferTrade;
import com.norvedex.utils.AmountTextWatcher;
import com.norvedex.utils.StringUtil2;

public class KakaTransferActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backLayout = null;

	private EditText receiveNumberEt = null;
	private EditText receiveNameEt = null;
	private ProgressBar receiveNumberProgress = null;

	private EditText sendNumberEt = null;
	private EditText sendNameEt = null;
	private ProgressBar sendNumberProgress = null;

	private EditText accountEt = null;

	private Button transferButton = null;
	TransferTrade tradeSession = null;
	/**
	 * The side that the next card read fills; it is set before each read is launched and defaults
	 * to the receiving side.
	 */
	private TransferDirection accountType = TransferDirection.IN_ACCOUNT;

	private void findViews() {
		backLayout = (LinearLayout) findViewById(R.id.kaka_transfer_back_ll);
		receiveNumberEt = (EditText) findViewById(R.id.transfer_number_rec_et);
		receiveNameEt = (EditText) findViewById(R.id.transfer_name_rec_et);
		receiveNumberProgress = (ProgressBar) findViewById(R.id.transfer_number_rec_pb);

		sendNumberEt = (EditText) findViewById(R.id.transfer__number_send_et);
		sendNameEt = (EditText) findViewById(R.id.transfer_name_send_et);
		sendNumberProgress = (ProgressBar) findViewById(R.id.transfer_number_send_pb);

		accountEt = (EditText) findViewById(R.id.kaka_transfer_account);

		transferButton = (Button) findViewById(R.id.kaka_transfer_bt);
	}

	private void setListeners() {
		backLayout.setOnClickListener(this);
		transferButton.setOnClickListener(this);
		receiveNumberProgress.setOnClickListener(this);
		sendNumberProgress.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			// The card number, or on cancel a message, comes back in the GetPanResult extra.
			String result = data.getStringExtra("GetPanResult");
			if (resultCode == Activity.RESULT_OK) {
				if (accountType == TransferDirection.OUT_ACCOUNT) {
					// Shrinks the font for longer numbers by integer division, e.g. 16 digits give
					// size 22 and 19 digits give 19; the click handlers reset it to 18 before each
					// new read.
					sendNumberEt.setTextSize(365 / result.length());
					sendNumberEt.setText(StringUtil2.groupByFour(result));
				} else {
					receiveNumberEt.setTextSize(365 / result.length());
					receiveNumberEt.setText(StringUtil2.groupByFour(result));
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// On cancel the returned text is shown with a prompt to swipe again, and the field
				// stays as the click handler cleared it.
				Toast.makeText(KakaTransferActivity.this, result + "\n请重新刷卡",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		Intent it = new Intent(this, GetPanStateActivity.class);
		Handler dialogHandler = new Handler();
		switch (v.getId()) {
		case R.id.transfer_number_rec_pb:
			// Each tap builds a fresh session, replacing both this field and the global current
			// trade, so only the latest read is tied to a session.
			tradeSession = new TransferTrade("203.0.113.20", 29100,
					AipGlobalParams.cert, "CERT_PASSWORD",
					AipGlobalParams.SOCKETTIMEOUT * 1000,
					AipSharedPreferences.getInstance(this).getDeviceInfo(),
					this, dialogHandler);
			tradeSession.setTransactionType(909);// 设置交易类型为卡卡转账
			AipGlobalParams.mCurrentTrade = tradeSession;
			receiveNumberEt.setText("");
			receiveNameEt.setText("");
			receiveNumberEt.setTextSize(18);
			receiveNameEt.setTextSize(18);
			tradeSession.setDeviceMode(true);
			accountType = TransferDirection.IN_ACCOUNT;
			// The direction goes to GetPanStateActivity and is also kept in the field that
			// onActivityResult reads.
			it.putExtra("accountType", accountType);
			startActivityForResult(it, 3);
			break;
		case R.id.transfer_number_send_pb:
			tradeSession = new TransferTrade("203.0.113.20", 29100,
					AipGlobalParams.cert, "CERT_PASSWORD",
					AipGlobalParams.SOCKETTIMEOUT * 1000,
					AipSharedPreferences.getInstance(this).getDeviceInfo(),
					this, dialogHandler);
			tradeSession.setTransactionType(909);// 设置交易类型为卡卡转账

			AipGlobalParams.mCurrentTrade = tradeSession;
			sendNumberEt.setText("");
			sendNameEt.setText("");
			sendNumberEt.setTextSize(18);
			sendNameEt.setTextSize(18);
			tradeSession.setDeviceMode(true);
			accountType = TransferDirection.OUT_ACCOUNT;
			it.putExtra("accountType", accountType);
			startActivityForResult(it, 3);
			break;
		case R.id.kaka_transfer_back_ll:
			finish();
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaka_transfer);
		// findViews must run first, since setListeners and the watcher use the fields it fills.
		findViews();
		setListeners();
		accountEt.addTextChangedListener(new AmountTextWatcher(accountEt));
	}
}
