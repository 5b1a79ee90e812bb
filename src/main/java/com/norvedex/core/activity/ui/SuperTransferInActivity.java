/*
 * First step of a transfer: collects the payee's card number, typed or read from a card through
 * GetPanStateActivity, and the payee's name. It then starts SuperTransferOutActivity with them in
 * a TransactionData. Reading a card creates a SuperTransferTrade2 with transaction type 914 and
 * stores it as the global current trade, which later screens cast and fill in. Backing out aborts
 * and clears that trade. Request code 3 returns the read card number, and request code 5 closes
 * this screen when the next step is cancelled.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.SuperTransferTrade2;
import com.norvedex.trade2.TransferDirection;
import com.norvedex.utils.CardUtil;
import com.norvedex.utils.StringUtil2;

import java.util.HashMap;

/**
 * 输入收款人信息页面
 */
public class SuperTransferInActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout backLayout; // 返回按钮布局
	private LinearLayout typeLayout; // 转账类型布局
	private EditText cardNumberEdit; // 输入卡号
	private EditText nameEdit; // 输入姓名
	/**
	 * Tapping it starts a card read, so it serves as a button.
	 */
	private ProgressBar progressBar; // 获取卡号，目前为刷卡
	private Button submitButton; // 提交按钮
	private Button searchButton; // 查询按钮

	/**
	 * 
	 * @name bindViews
	 * @description 绑定组件
	 * @return void
	 */
	private void bindViews() {
		backLayout = (LinearLayout) this
				.findViewById(R.id.surper_transfer_in_back_ll);
		typeLayout = (LinearLayout) this.findViewById(R.id.transfer_type_ll);
		cardNumberEdit = (EditText) this.findViewById(R.id.transfer_in_number_et);
		nameEdit = (EditText) this.findViewById(R.id.surper_transfer_in_name_et);
		progressBar = (ProgressBar) this.findViewById(R.id.transfer_in_number_pb);
		submitButton = (Button) this.findViewById(R.id.surper_transfer_in_bt);
		searchButton = (Button) this.findViewById(R.id.super_transfer_search_bt);
	}

	private void setListeners() {
		backLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		progressBar.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// Keeps the card field formatted while typing; submit strips spaces again before
		// validating.
		CardUtil.attachCardNumberFormatter(cardNumberEdit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("SuperTransferInActivity", "onActivityResult " + resultCode);
		switch (requestCode) {
		case 3:
			// On success the extra holds the card number; on cancel it holds a message that is
			// shown in the toast.
			String result = data.getStringExtra("GetPanResult");
			if (resultCode == RESULT_OK) {
				// groupByFour shows the read number in blocks of four, e.g. 1234567890123456 as
				// 1234 5678 9012 3456.
				this.cardNumberEdit.setText(StringUtil2.groupByFour(result));
				// 自动移动焦点
				this.nameEdit.requestFocus();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, result + "\n请重新刷卡", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case 5:
			if (resultCode == RESULT_CANCELED) {
				// A cancelled next step closes this screen rather than returning to it.
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Aborts and clears any trade a card read left in AipGlobalParams, so later screens do not
		// pick up a stale one.
		if (AipGlobalParams.mCurrentTrade != null) {
			Log.d("SuperTransferInActivity", "Trade Cancel");
			AipGlobalParams.mCurrentTrade.abortTrade();
			AipGlobalParams.mCurrentTrade = null;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// A new Handler is made on every click; only the card-read branch uses it, passing it to
		// the trade.
		Handler handler = new Handler();
		switch (view.getId()) {
		case R.id.surper_transfer_in_back_ll:
			finish();
			break;
		case R.id.transfer_type_ll:
			Intent intent = new Intent(SuperTransferInActivity.this,
					SuperTransferOutActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.transfer_in_number_pb:
			Intent getpan = new Intent(SuperTransferInActivity.this,
					GetPanStateActivity.class);
			SuperTransferTrade2 trade = new SuperTransferTrade2(
					"203.0.113.10", 29100,
					AipGlobalParams.cert, "CERT_PASSWORD",
					AipGlobalParams.SOCKETTIMEOUT * 1000,
					AipSharedPreferences.getInstance(this).getDeviceInfo(),
					this, handler);
			// Type 914 matches the type stored in the TransactionData on submit.
			trade.setTransactionType(914);
			// Stored globally before the read starts, so later screens, including
			// SuperTransferActivity's confirm step, can reach it through
			// AipGlobalParams.mCurrentTrade.
			AipGlobalParams.mCurrentTrade = trade;
			trade.setDeviceMode(true);
			getpan.putExtra("accountType",
					TransferDirection.IN_ACCOUNT);
			startActivityForResult(getpan, 3);
			break;
		case R.id.surper_transfer_in_bt:
			String cardNumberString = cardNumberEdit.getText().toString()
					.replace(" ", "");
			String nameString = nameEdit.getText().toString();
			if ("".equals(cardNumberString)) {
				Toast.makeText(getApplicationContext(), "请输入收款人卡号",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Length is checked after spaces are removed: 7 to 24 digits pass, so a 6-digit or
			// 25-digit number is rejected.
			if (cardNumberString.length() < 7 || cardNumberString.length() > 24) {
				Toast.makeText(SuperTransferInActivity.this,
						"请检查收款人卡号是否正确输入", Toast.LENGTH_LONG).show();
				return;
			}
			if ("".equals(nameString)) {
				Toast.makeText(getApplicationContext(), "请输入收款人姓名",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Only the payee entries, account2 and holder_name2, are put here, while
			// SuperTransferActivity later requires the payer keys as well.
			TransactionData transactionData = new TransactionData();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account2", cardNumberString);
			map.put("holder_name2", nameString);
			transactionData.setTransactionType(914);
			transactionData.setTransactionData(map);
			Intent intent1 = new Intent(SuperTransferInActivity.this,
					SuperTransferOutActivity.class);
			intent1.putExtra("action", transactionData);
			// Started for result with code 5, so a cancellation there also closes this screen.
			startActivityForResult(intent1, 5);
			break;

		case R.id.super_transfer_search_bt:
			Intent toListActivity = new Intent(SuperTransferInActivity.this,
					SuperTransferListActivity.class);
			startActivity(toListActivity);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.super_transfer_in);

		this.bindViews();
		this.setListeners();
	}
}
