/*
 * Shows a transfer confirmation built from the TransactionData passed in the "action" extra. The
 * receiving name, receiving account, amount and card number are read from its map and shown in
 * four text views. Confirming stamps the same object as type 909 and forwards it to
 * ReaderStateActivity, and the back area closes the screen.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.TransferTrade;

import java.util.HashMap;

public class MoneyTransferActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout backLayout = null;
	private Button transferButton = null;

	private TextView holderNameView = null;
	private TextView accountView = null;
	private TextView amountView = null;
	private TextView panView = null;

	TransferTrade tradeSession = null;

	String targetAccount, pan, holderName, amountText;
	private TransactionData transactionData;

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.transfer_affirm_back_ll);
		transferButton = (Button) findViewById(R.id.surper_transfer_out_bt);

		holderNameView = (TextView) findViewById(R.id.transfer_in_name_tv);
		accountView = (TextView) findViewById(R.id.transfer_in_num_tv);
		amountView = (TextView) findViewById(R.id.transfer_out_account_tv);
		panView = (TextView) findViewById(R.id.surper_transfer_out_num_tv);

		backLayout.setOnClickListener(this);
		transferButton.setOnClickListener(this);

		transactionData = (TransactionData) getIntent().getParcelableExtra("action");
		// Without an extra or a map, the views stay empty. With a map, each of the keys account2,
		// pan, holder_name and amount must be present, since toString on a missing entry throws
		// NullPointerException.
		if (transactionData != null) {
			HashMap map = transactionData.getTransactionMap();
			if (map != null) {
				targetAccount = map.get("account2").toString();
				pan = map.get("pan").toString();
				holderName = map.get("holder_name").toString();
				amountText = map.get("amount").toString();
				holderNameView.setText(holderName);
				accountView.setText(targetAccount);
				amountView.setText(amountText);
				panView.setText(pan);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transfer_affirm_back_ll:
			finish();
			break;
		case R.id.surper_transfer_out_bt:

			// Whatever type arrived with the object is replaced with 909 before the card reader
			// screen starts.
			transactionData.setTransactionType(909);
			Intent it1 = new Intent(MoneyTransferActivity.this, ReaderStateActivity.class);
			it1.putExtra("action", transactionData);
			startActivity(it1);

			break;

		default:
			break;
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_transfer_comfire);
		initViews();
	}

}
