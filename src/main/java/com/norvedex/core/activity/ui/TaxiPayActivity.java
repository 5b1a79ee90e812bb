/*
 * Takes a taxi fare, shows the configured discount threshold and discount, and sends a payment of
 * type 929 to ReaderStateActivity. bindViews reads the threshold and discount from a QuotaParser
 * quota string, then attaches TaxiPayAmountWatcher, which receives this activity and the amount
 * field. The pay button reads payAmountText, not amountEdit, and builds the transaction map from
 * it. That map holds the amount, the discount (possibly zeroed) and a business code. While
 * AipGlobalParams.isTcUploading is set, payment is refused with a toast.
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

/**
 * 出租车支付：按配置的限额和折扣计算支付金额
 */
public class TaxiPayActivity extends BaseActivity implements View.OnClickListener{
	
	//付款金额和确认付款
	private Button paymentButton;
	private LinearLayout backLayout;
	private TextView limitText;
	private TextView discountText;
	TextView payAmountText;
	EditText amountEdit;
	/**
	 * Filled by loadLimitAndDiscount. At payment, the discount sent is zeroed when accumulatedAmount is
	 * below limitAmount.
	 */
	int limitAmount,discount;
	/**
	 * Starts at 0, and nothing in this class changes it. The fields are package-visible, and the
	 * watcher is handed this activity.
	 */
	int accumulatedAmount = 0;  
	
	private void bindViews() {
		amountEdit=(EditText) findViewById(R.id.amount_et);
		backLayout = (LinearLayout) findViewById(R.id.back_ll);
		paymentButton = (Button) findViewById(R.id.payment_bt);
		limitText = (TextView) findViewById(R.id.limit_tv);
		discountText = (TextView) findViewById(R.id.discount_tv);
		payAmountText = (TextView)findViewById(R.id.pay_amount_tv);

		//从参数配置类中获取达到优惠的限额和折扣金额
		loadLimitAndDiscount();
		//添加文本变化
		amountEdit.addTextChangedListener(new TaxiPayAmountWatcher(this, amountEdit));
		backLayout.setOnClickListener(this);
		paymentButton.setOnClickListener(this);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_pay_activity);
		bindViews();
	}
	
	private void loadLimitAndDiscount(){
		String taxiLimit;
		// Prefers quota "5000000013" and falls back to "5000000012".
		if(QuotaParser.quotas.get("5000000013")!=null){
			taxiLimit = QuotaParser.quotas.get("5000000013");
		}else{
			taxiLimit = QuotaParser.quotas.get("5000000012");
		}

		// 末三位为折扣金额，其余为限额
		// Example: "50005" splits at index 2 into limit 50 and discount 5. Strings under four
		// characters fail parsing; the error is logged and the fields keep their prior values, 0
		// at first.
		try {
			// If neither quota is present, taxiLimit is null and the length call throws. The same
			// catch logs it, and the fields stay as they were.
			int split = taxiLimit.length() - 3;
			limitAmount = Integer.parseInt(taxiLimit.substring(0, split));
			discount = Integer.parseInt(taxiLimit.substring(split));
			Log.e("TaxiPayActivity",new StringBuffer("limit:").append(limitAmount).append(",discont:").append(discount).toString() );
			limitText.setText(limitAmount + "元");
			discountText.setText(discount + "元");
		} catch (Exception e) {
			Log.e("TaxiPayActivity", "折扣信息格式错误：" + taxiLimit);
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.payment_bt:
			
			// The amount sent is whatever payAmountText shows. An empty value or "0.00" stops with
			// a toast, and break leaves the switch without paying.
			String str = payAmountText.getText() .toString();
			if("0.00".equals(str)||str.equalsIgnoreCase("")){
				Toast.makeText(this, "请输入金额", Toast.LENGTH_LONG).show();
				break;
			}
			// Uses a local copy, so the field keeps the configured discount.
			int payDiscount = discount;
			if(accumulatedAmount < limitAmount){
				//实际消费低于限额，不能获得折扣
				payDiscount = 0;
			}
			
			// The discount is stored as a Double. Example: a configured 5 with accumulatedAmount 0
			// and limitAmount 50 sends 0.0.
			HashMap<String, Object>map = new HashMap<String, Object>();
			map.put("Amount", str+"");//支付金额
			map.put("discount", new Double(payDiscount));//折扣金额
			// This order checks "5000000012" first, the reverse of loadLimitAndDiscount. With
			// neither quota present, no businessCode is added.
			if(QuotaParser.quotas.get("5000000012")!=null){
				map.put("businessCode", "5000000012");
			}else if(QuotaParser.quotas.get("5000000013")!=null){
				map.put("businessCode", "5000000013");
			}
			Log.i("TaxiPayActivity","" + (double) payDiscount);
			TransactionData transactionData = new TransactionData();
			transactionData.setTransactionType(929);
			transactionData.setTransactionData(map);
			
			// While offline records are uploading, the screen stays open with a toast and nothing
			// is sent.
			if(AipGlobalParams.isTcUploading)
			{
				//正在上传脱机流水
		    	ToastUtils.show(this, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
			}else
			{
				Intent taxiPayIntent = new Intent(this,ReaderStateActivity.class);
				taxiPayIntent.putExtra("action",transactionData);
				startActivity(taxiPayIntent);
				// The activity closes after handing off, so it is gone when the reader screen
				// finishes.
				finish();
			}
	
			break;
		}
	}
	

}
