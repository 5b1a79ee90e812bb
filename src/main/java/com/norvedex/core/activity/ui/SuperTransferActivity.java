/*
 * Confirmation screen for a transfer. It reads a TransactionData from the action extra and shows
 * payer and payee details, with card and ID numbers masked. On confirm it copies the values into
 * the global SuperTransferTrade2 and opens ReaderStateActivity with the same TransactionData.
 * onCreate binds views, sets listeners and loads data in that order, because loadTransaction
 * writes into the views that bindViews looks up. A missing TransactionData or map ends the screen
 * with a toast.
 */
package com.norvedex.core.activity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.SuperTransferTrade2;
import com.norvedex.utils.FormatUtil;

import java.util.HashMap;

/**
 * 超级转账确认页面
 */
public class SuperTransferActivity extends Activity implements View.OnClickListener{
	private LinearLayout backLayout;// 返回按钮布局
	private Button outButton; // 确认转出按钮
	private TextView outNameView; // 付款人姓名
	private TextView outIdView; // 付款人身份证号
	private TextView outNumView; // 付款人卡号
	private TextView outPhoneView; // 电话号码
	private TextView outAccountView; // 转账金额
	private TextView inNameView; // 收款人姓名
	private TextView inNumView; // 收款人卡号

	private String holderName; // 付款人姓名
	private String holderId; // 付款人身份证号
	private String payAccount; // 付款人卡号
	private String telephone; // 电话号码
	private String amount; // 转账金额

	private String inHolderName; // 收款人姓名
	private String inAccount; // 收款人卡号

	/**
	 * Kept so the same object can be forwarded unchanged to ReaderStateActivity on confirm.
	 */
	private TransactionData transactionData;

	/**
	 * 
	 * @name bindViews
	 * @description 绑定组件
	 * @return void
	 */
	private void bindViews() {
		backLayout = (LinearLayout) this
				.findViewById(R.id.surper_transfer_affirm_back_ll);
		outButton = (Button) this.findViewById(R.id.surper_transfer_out_bt);
		outNameView = (TextView) this
				.findViewById(R.id.surper_transfer_out_name_tv);
		outIdView = (TextView) this
				.findViewById(R.id.surper_transfer_out_id_tv);
		outNumView = (TextView) this
				.findViewById(R.id.surper_transfer_out_num_tv);
		outPhoneView = (TextView) this
				.findViewById(R.id.surper_transfer_out_phnum_tv);
		outAccountView = (TextView) this
				.findViewById(R.id.surper_transfer_out_account_tv);
		
		inNameView = (TextView) this.findViewById(R.id.surper_transfer_in_name_tv);
		inNumView = (TextView) this.findViewById(R.id.surper_transfer_in_num_tv);
	}

	/**
	 * 设置点击事件
	 */
	private void setListeners() {
		backLayout.setOnClickListener(this);
		outButton.setOnClickListener(this);
	}

	/**
	 * 从Intent中取数据
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadTransaction() {
		// The map must hold all seven keys read below (holder_name, holder_id, account, telephone,
		// Amount, holder_name2, account2); a missing one makes toString throw a
		// NullPointerException instead of reaching the toast.
		this.transactionData = getIntent().getParcelableExtra("action");
		if (transactionData != null) {
			HashMap map = transactionData.getTransactionMap();
			if(map != null){
				//转出信息
				holderName = map.get("holder_name")
						.toString();
				holderId = map.get("holder_id").toString();
				payAccount = map.get("account").toString();
				telephone = map.get("telephone").toString();
				amount = map.get("Amount").toString();
				
				//转入信息
				inHolderName = map.get("holder_name2").toString();
				inAccount = map.get("account2").toString();
				
				outNameView.setText(holderName);
				outIdView.setText(FormatUtil
						.maskCardNumber(holderId));
				outNumView.setText(FormatUtil
						.maskCardNumber(payAccount));
				outPhoneView.setText(telephone);
				outAccountView.setText(amount);
				
				inNameView.setText(inHolderName);
				inNumView.setText(FormatUtil.maskCardNumber(inAccount));
				// Returning here skips the toast and finish that handle a missing TransactionData
				// or map.
				return;
			}
		}
		Toast.makeText(getApplicationContext(), "收款人信息不全，请重新输入", Toast.LENGTH_LONG)
		.show();
		this.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.surper_transfer_affirm_back_ll:
			this.finish();
			break;
		case R.id.surper_transfer_out_bt:
			// mCurrentTrade must hold a SuperTransferTrade2 here, such as the one
			// SuperTransferInActivity creates before reading a card; any other type fails the
			// cast.
			SuperTransferTrade2 trade2 = (SuperTransferTrade2) AipGlobalParams.mCurrentTrade;
			trade2.setBusinessCode("0000000008");
			trade2.setAmount(amount);
			// The trade's holder name is set to the payee, while the payer's name goes to
			// setHolderName3.
			trade2.setHolderName(inHolderName);
			// Spaces are stripped from both card numbers, so 1234 5678 9012 is sent as
			// 123456789012.
			trade2.setPan(payAccount.replace(" ", ""));
			trade2.setAccount2(inAccount.replace(" ", ""));
			trade2.setHolderName3(holderName);
			trade2.setHolderId(holderId);
			trade2.setTelephone(telephone);

			Intent intent1 = new Intent(SuperTransferActivity.this,
					ReaderStateActivity.class);
			// ReaderStateActivity receives the same TransactionData this screen was launched with.
			intent1.putExtra("action", transactionData);
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.super_transfer_affirm);

		this.bindViews();
		this.setListeners();
		this.loadTransaction();
	}

}
