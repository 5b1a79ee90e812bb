/*
 * Collects a customer name, phone number and amount and checks that each one is filled in. It then
 * shows a confirm dialog listing them. Its cancel and confirm buttons are handled by
 * DismissClickListener and by PayClickListener, which receives the amount.
 */
package com.norvedex.core.activity.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.XinJiangErMuData;
import com.norvedex.utils.AmountTextWatcher;

public class XinJiangErMuActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText customNameEt;
	private EditText phoneNumEt;
	private EditText amountEt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinjiang_ermu_order_ui);
		initViews();
	}
	private void initViews() {
		customNameEt = (EditText) findViewById(R.id.custom_name_et);
		phoneNumEt = (EditText) findViewById(R.id.phone_num_et);
		amountEt = (EditText) findViewById(R.id.amount_et);
		// AmountTextWatcher is attached to the amount field, which is later checked against
		// "0.00".
		amountEt.addTextChangedListener(new AmountTextWatcher(amountEt));
		findViewById(R.id.back_ll).setOnClickListener(this);
		findViewById(R.id.shuaka_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.shuaka_bt:
			// Fields are checked in order: name, phone, amount. The first empty one shows a toast
			// and returns without opening the dialog.
			String customName = customNameEt.getText().toString().trim();
			if(customName.equals("")){
				Toast.makeText(this, "请输入客户姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			String phoneNum = phoneNumEt.getText().toString().trim();
			if(phoneNum.equals("")){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			String amount = amountEt.getText().toString().trim();
			// Exactly "0.00" is rejected like an empty field, while "0" or "0.0" would pass this
			// check.
			if("".equals(amount) || "0.00".equals(amount)){
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The data object holds only name and phone. The amount goes to PayClickListener
			// separately.
			erMuData = new XinJiangErMuData();
			erMuData.setCustom_name(customName);
			erMuData.setPhone_num(phoneNum);
			
			showConfirmDialog(amount,customName,phoneNum);
			break;
		default:
			break;
		}
	}
	Dialog confirmDialog;
	XinJiangErMuData erMuData;
	private void showConfirmDialog(String amount, String customName,
			String phoneNum) {
		confirmDialog = new Dialog(this, R.style.dialDialog);
		// Not cancelable, so the dialog closes only through its own buttons.
		confirmDialog.setCancelable(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View cleanCard = mInflater.inflate(R.layout.affirm_ui, null);
		
		TextView customView = (TextView) cleanCard.findViewById(R.id.title_tv);
		customView.setText("订单确认信息");
		
		TextView contentView = (TextView) cleanCard.findViewById(R.id.content_tv);
		// Lines are joined with \r\n, giving one line each for name, phone and amount.
		contentView.setText("● 客户姓名:" + customName
				+"\r\n● 手机号:" + phoneNum 
				+"\r\n● 金额:" + amount);

		cleanCard.findViewById(R.id.cancle_bt)
				.setOnClickListener(new DismissClickListener(this));
		cleanCard.findViewById(R.id.affirm_bt)
				.setOnClickListener(
						new PayClickListener(this, amount));

		confirmDialog.setContentView(cleanCard);
		confirmDialog.show();
		
		
	}


}
