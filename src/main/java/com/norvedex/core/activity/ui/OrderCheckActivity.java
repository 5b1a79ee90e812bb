/*
 * Lets the user enter an order number and starts an order query by launching ReaderStateActivity
 * with a TransactionData of type 937 under request code 10. initViews wires the back area and the
 * check button to onClick. It also reads the order field's current text into orderNum once, and
 * registers OrderCheckTextWatcher for later edits. When ReaderStateActivity returns with data,
 * onActivityResult toasts the description of the TradeResult it carries.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AnHuiProData;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class OrderCheckActivity extends BaseActivity implements View.OnClickListener {

	Button checkButton;
	EditText orderNumEdit;
	String orderNum;
	private AnHuiProData orderData = null;

	private void initViews() {
		checkButton = (Button) findViewById(R.id.order_check_bt);
		checkButton.setOnClickListener(this);
		findViewById(R.id.back_ll).setOnClickListener(this);
		orderNumEdit = (EditText)findViewById(R.id.order_num_et);
		orderNum  = orderNumEdit.getText().toString().trim();
		orderNumEdit.addTextChangedListener(new OrderCheckTextWatcher(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent is read, whatever the requestCode or resultCode, and it is expected
		// to carry a TradeResult under "TradeResult".
		if (data != null) {
			TradeResult result = data.getParcelableExtra("TradeResult");
			Toast.makeText(this, result.getResultDescription(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

			case R.id.back_ll:
				finish();
				return;

			case R.id.order_check_bt:
				// An empty orderNum only shows a prompt, and nothing is launched.
				if(orderNum.equals("")){
					Toast.makeText(OrderCheckActivity.this, "请输入订单号", Toast.LENGTH_SHORT).show();
				}else{
					orderData = new AnHuiProData();
					orderData.setOrder_no(orderNum);
					// The order number is sent twice: once inside add_data as the JSON of an
					// AnHuiProData holding only order_no, and once as the plain order_num entry.
					String string = JSON.toJSONString(orderData);
					HashMap<String, Object> map = new HashMap<>();
					map.put("businessCode","0000000004");
					map.put("add_data", string);
					map.put("order_num", orderNum);
					TransactionData data = new TransactionData();
					data.setTransactionType(937);
					data.setTransactionData(map);
					intent = new Intent(this, ReaderStateActivity.class);
					intent.putExtra("action", data);
					startActivityForResult(intent, 10);
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_check_ui);
		initViews();
	}

}
