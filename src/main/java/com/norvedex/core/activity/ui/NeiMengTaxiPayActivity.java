/*
 * Collects a taxi fare and starts a type-934 payment, attaching a discount that applies only once
 * a limit is reached. loadDiscountInfo takes the limit and discount from quota entry 1500000012,
 * or hides the discount row when that entry is absent. A TaxiAmountWatcher is given this activity
 * and the amount field, and the payment reads the amount from payAmountView rather than from the
 * field itself. While offline records upload the payment is refused; otherwise ReaderStateActivity
 * is started and this screen finishes.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.QuotaParser;
import com.norvedex.utils.ToastUtils;

import java.util.HashMap;

public class NeiMengTaxiPayActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;
	private TextView limitView;
	private TextView discountView;
	TextView payAmountView;
	EditText amountEt;
	private Button paymentButton;
	/**
	 * Limit and discount are whole amounts shown with the 元 suffix, and both stay 0 unless the
	 * quota entry parses.
	 */
	int limit;
	private LinearLayout discountLayout;
	int discount = 0;
	/**
	 * Starts at 0 and is compared against limit when paying.
	 */
	int accumulated = 0;

	private void initViews() {
		amountEt = (EditText) findViewById(R.id.amount_et);
		backLayout = (LinearLayout) findViewById(R.id.back_ll);
		paymentButton = (Button) findViewById(R.id.payment_bt);
		limitView = (TextView) findViewById(R.id.limit_tv);
		discountView = (TextView) findViewById(R.id.discount_tv);
		payAmountView =(TextView) findViewById(R.id.pay_amount_tv);
		discountLayout = (LinearLayout) findViewById(R.id.youhui_ll);
		loadDiscountInfo();
		amountEt.addTextChangedListener(new TaxiAmountWatcher(NeiMengTaxiPayActivity.this, amountEt));
		backLayout.setOnClickListener(this);
		paymentButton.setOnClickListener(this);
	}
	
	/**
	 * 加载优惠信息：限额数据的后三位为优惠金额，其余部分为限额；没有限额数据时隐藏优惠栏
	 */
	private void loadDiscountInfo() {
		String limitInfo = QuotaParser.quotas.get("1500000012");
		if (limitInfo != null) {
			// Splits off the last three characters as the discount, e.g. '50005' gives limit 50
			// and discount 5. A value of three characters or fewer makes the parse or substring
			// fail, which the catch logs while both fields keep their defaults.
			int indexOfLimit = limitInfo.length() - 3;
			try {
				limit = Integer.parseInt(limitInfo.substring(0, indexOfLimit));
				discount = Integer.parseInt(limitInfo.substring(indexOfLimit));
				Log.e("TaxiPayActivity", new StringBuffer("limit:").append(limit)
						.append(",discont:").append(discount).toString());
				limitView.setText(limit + "元");
				discountView.setText(new StringBuilder(String.valueOf(discount)).append("元")
						.toString());
			} catch (Exception e) {
				Log.e("TaxiPayActivity", "折扣信息格式错误：" + limitInfo);
				e.printStackTrace();
			}
		} else {
			discountLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.payment_bt:
			String amountStr = payAmountView.getText().toString();
			// Rejects a blank or zero display before any transaction is built.
			if ("0.00".equals(amountStr) || amountStr.equalsIgnoreCase("")) {
				Toast.makeText(NeiMengTaxiPayActivity.this, "请输入金额", Toast.LENGTH_LONG).show();
				return;
			}
			//折扣信息
			int payDiscount = discount;
			// Below the limit no discount is sent; with no quota entry both limit and discount are
			// 0, so 0 is sent either way.
			if (accumulated < limit) {
				payDiscount = 0;
			}
			
			HashMap<String, Object> transactionMap = new HashMap<String, Object>();
			//交易金额
			transactionMap.put("Amount", amountStr);
			//折扣信息
			transactionMap.put("discount", new Double(payDiscount));
			//设置交易类型
			TransactionData transactionData = new TransactionData();
			transactionData.setTransactionType(934);
			transactionData.setTransactionData(transactionMap);
			
			if (AipGlobalParams.isTcUploading) {
				ToastUtils.show(this, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
			} else {
				Intent it = new Intent(NeiMengTaxiPayActivity.this,
						ReaderStateActivity.class);
				it.putExtra("action", transactionData);
				startActivity(it);
				// Finishing here means that leaving the reader screen does not return to this
				// form.
				finish();
			}


			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neimeng_taxi_pay_activity);
		initViews();
	}

}
