/*
 * Shows the outcome of an order query and lets the user pay the order. onCreate must take the
 * TradeResult extra before initViews runs, because initViews reads it. When the server code is
 * "00", the additional data is parsed into proData and its amount and query number are displayed.
 * Pressing pay builds a type 927 TransactionData from the shown amount and from proData serialized
 * back to JSON. It then opens ReaderStateActivity unless an offline upload or an order notice is
 * in progress.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AnHuiProData;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.alibaba.fastjson.JSON;
import com.norvedex.utils.ToastUtils;

import java.util.HashMap;

public class OrderCheckResultActivity extends BaseActivity implements View.OnClickListener {

	private TradeResult tradeResult;
	private AnHuiProData proData;
	private TextView amountText;
	private TextView orderNumText;

	private void initViews() {
		findViewById(R.id.back_ll).setOnClickListener(this);
		findViewById(R.id.pay_bt).setOnClickListener(this);

		amountText = (TextView) findViewById(R.id.order_amount_tv);
		orderNumText = (TextView) findViewById(R.id.order_num_tv);

		// For any other server code, proData stays null and both text views keep their layout
		// text.
		if (tradeResult.getServerReturnCode().equals("00")) {
			proData = com.alibaba.fastjson.JSON.parseObject(tradeResult.getAddtnl_data(), AnHuiProData.class);
			if (proData.getOrder_amount() != null) {
				String amount;
				// whole amounts get two decimal places
				if (proData.getOrder_amount().indexOf(".") == -1) {
					// Example: "25" becomes "25.00". The padded value is also written back into
					// proData, so the add_data sent on pay carries it.
					amount = proData.getOrder_amount() + ".00";
					proData.setOrder_amount(amount);
				} else
					amount = proData.getOrder_amount();
				amountText.setText(amount);
			}
			if (proData.getQuary_no() != null)
				orderNumText.setText(proData.getQuary_no());
		}
	}

	@Override
	public void onClick(View v) {
		String amount;
		String string = new String();
		TransactionData data;
		Intent intent;

		switch (v.getId()) {
			case R.id.back_ll:
				finish();
				return;
			case R.id.pay_bt:
				// The amount comes from the displayed text rather than from proData, so it is
				// whatever initViews set or the layout's default text.
				amount = amountText.getText().toString().trim();
				string = JSON.toJSONString(proData);
				HashMap<String, Object> map = new HashMap<>();
				map.put("Amount", amount);
				map.put("businessCode","0000000004");
				map.put("add_data", string);
				data = new TransactionData();
				data.setTransactionType(927);
				data.setTransactionData(map);

				// Both flags are checked after the data is built; if either one is set, only a
				// toast appears and no activity starts.
				if (AipGlobalParams.isTcUploading) {
					ToastUtils.show(OrderCheckResultActivity.this, "正在上送脱机流水，请稍等", Toast.LENGTH_LONG);
					break;
				}
				if (AipGlobalParams.isSendOrderInfo) {
					ToastUtils.show(OrderCheckResultActivity.this, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
					break;
				}
				intent = new Intent(this, ReaderStateActivity.class);
				intent.putExtra("action", data);

				startActivity(intent);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_check_result_ui);
		tradeResult = getIntent().getParcelableExtra("TradeResult");
		initViews();
	}

}
