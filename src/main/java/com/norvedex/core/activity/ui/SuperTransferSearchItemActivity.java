/*
 * Shows a read-only summary of a transfer taken from the "action" TransactionData, and on
 * confirmation forwards it to the card reader. onCreate binds the views and listeners, then
 * loadTransactionData copies each map entry into a string field, defaulting to empty. It then
 * fills the views, showing ID and card numbers masked, and hides rows whose values are empty. OK
 * sets transaction type 915 on the same data and starts ReaderStateActivity. Back and cancel
 * simply close the screen.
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

import com.norvedex.R;
import com.norvedex.core.model.TransactionData;
import com.norvedex.utils.FormatUtil;

import java.util.HashMap;

public class SuperTransferSearchItemActivity extends Activity implements View.OnClickListener {

	private LinearLayout  backLayout; //返回
	private LinearLayout  orderNumberLayout; //业务编号
	private LinearLayout  phoneLayout; //电话号码
	private LinearLayout  receiverLayout; //收款人账号详细信息
	private Button  okButton; //确认
	private Button  cancelButton; //取消
	private TextView outNameText; //付款人姓名
	private TextView holderIdText;  //付款人身份证号码
	private TextView outPanText;  //付款人卡号
	private TextView phoneText;  //手机号码
	private TextView orderNumberText;  //业务编号
	private TextView amountText; //转账金额
	private TextView inNameText; //收款人姓名
	private TextView inPanText; //收款人卡号
	private TextView traceNumText; //上次交易编号
	private TextView traceDateText; //上此交易日期
	
	/**
	 * Each field starts as "" so a key missing from the map leaves an empty string, and the empty
	 * checks in loadTransactionData use that to hide rows.
	 */
	private String holderName = "";
	private String holderId = "";
	private String account = "";
	private String telephone = "";
	private String orderNumber = "";
	private String  amount = "";
	private String inName = "";
	private String inAccount = "";
	private String oldTrace = "";
	private String date = "";
	private String time = "";

	private TransactionData transactionData;

	private void bindViews() {
		// 获取所有控件
		orderNumberLayout = (LinearLayout) findViewById(R.id.order_number_ll);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_ll);
		backLayout = (LinearLayout) findViewById(R.id.surper_transfer_affirm_back_ll);
		receiverLayout = (LinearLayout) findViewById(R.id.reciver_msg_ll);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cansel);

		outNameText = (TextView) findViewById(R.id.outname_tv);
		holderIdText = (TextView) findViewById(R.id.holeder_id_tv);
		outPanText = (TextView) findViewById(R.id.outpan_tv);
		phoneText = (TextView) findViewById(R.id.phone_tv);
		orderNumberText = (TextView) findViewById(R.id.order_number_tv);
		amountText = (TextView) findViewById(R.id.amount_tv);
		inNameText = (TextView) findViewById(R.id.inname_tv);
		inPanText = (TextView) findViewById(R.id.inpan_tv);
		traceNumText = (TextView) findViewById(R.id.tracenum_tv);
		traceDateText = (TextView) findViewById(R.id.tracedate_tv);
	}

	private void bindListeners() {
		// 实现接口
		backLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Views are filled only when both the extra and its map are non-null. Otherwise the screen
	 * keeps the layout's own text.
	 */
	private void loadTransactionData(){
		transactionData = getIntent().getParcelableExtra("action");
		if(transactionData!=null){
			HashMap<String,Object> hashMap = transactionData.getTransactionMap();
			if(hashMap!=null){
				if(hashMap.get("holder_name")!=null){
					holderName = hashMap.get("holder_name").toString();
				}

				if(hashMap.get("holder_id")!=null){
					holderId = hashMap.get("holder_id").toString();
				}

				if(hashMap.get("account")!=null){
					account = hashMap.get("account").toString();
				}

				if(hashMap.get("telephone")!=null){
					telephone = hashMap.get("telephone").toString();
				}

				if(hashMap.get("order_number")!=null){
					orderNumber = hashMap.get("order_number").toString();
				}

				if(hashMap.get("Amount")!=null){
					amount = hashMap.get("Amount").toString();
				}
				
				if(hashMap.get("holder_name2")!=null){
					inName = hashMap.get("holder_name2").toString();
				}

				if(hashMap.get("account2")!=null){
					inAccount = hashMap.get("account2").toString();
				}

				if(hashMap.get("old_trace")!=null){
					oldTrace = hashMap.get("old_trace").toString();
				}

				if(hashMap.get("date")!=null){
					date = hashMap.get("date").toString();
				}
				
				if(hashMap.get("time")!=null){
					time = hashMap.get("time").toString();
				}
				
				outNameText.setText(holderName);
				// The payer ID and both card numbers are shown through maskCardNumber. Name,
				// phone, order number and amount are shown as stored.
				holderIdText.setText(FormatUtil.maskCardNumber(holderId));
				outPanText.setText(FormatUtil.maskCardNumber(account));
				phoneText.setText(telephone);
				orderNumberText.setText(orderNumber);
				amountText.setText(amount);
				
				//设置控件显示情况
				if("".equals(telephone)){
					phoneLayout.setVisibility(View.GONE);
				}else
					phoneLayout.setVisibility(View.VISIBLE);
				
				if("".equals(orderNumber)){
					orderNumberLayout.setVisibility(View.GONE);
				}else
					orderNumberLayout.setVisibility(View.VISIBLE);
				
				// The receiver row needs both a name and an account. If either is empty the whole
				// row is hidden.
				if(!"".equals(inName)&&!"".equals(inAccount)){
					receiverLayout.setVisibility(View.VISIBLE);
					inNameText.setText(inName);
					inPanText.setText(FormatUtil.maskCardNumber(inAccount));
				}else
					receiverLayout.setVisibility(View.GONE);
				
				traceNumText.setText(oldTrace);
				// Date and time are formatted separately and joined with a space. When both keys
				// are missing, the empty strings are still passed to the formatters.
				traceDateText.setText(FormatUtil.formatChineseDate(date)+" "+FormatUtil.formatTime(time));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surper_transfer_affirm_back_ll:
		// Back and cancel both close the screen without setting a result.
		case R.id.btn_cansel:
			finish();
			break;
		case R.id.btn_ok:
			// Reuses the received TransactionData, map included, changing only its type to 915
			// before passing it on.
			transactionData.setTransactionType(915);
			Intent okIntent = new Intent(this,ReaderStateActivity.class);
			okIntent.putExtra("action", transactionData);
			startActivity(okIntent);
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_transfer_search_item);
		// 获取所有控件
		bindViews();
		// 实现接口
		bindListeners();
		//初始化数据
		loadTransactionData();
	}
}
