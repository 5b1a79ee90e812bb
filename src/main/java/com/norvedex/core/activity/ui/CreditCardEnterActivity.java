/*
 * Shows a confirmation screen for a credit card repayment and, on confirm, hands a repayment trade
 * to the card reader screen. onCreate reads the "action" TransactionData extra built by
 * CreditCardPaymentActivity and displays the masked card number, amount and bank name. onClick on
 * the confirm button builds a new TransactionData of type 911 carrying the amount and the unmasked
 * card number, then starts ReaderStateActivity with it, unless an offline upload is running.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TransactionData;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.ToastUtils;

import java.util.HashMap;

public class CreditCardEnterActivity extends BaseActivity implements View.OnClickListener{

	private Button backBtn;
	private Button enterBtn;
	private TextView cardNumTv;
	private TextView bankNameTv;
	private TextView payAmountTv;
	/**
	 * Holds the launching extra; onClick reads its "card_num" entry, so it must be non-null by the
	 * time confirm is pressed.
	 */
	TransactionData transactionData;
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.enter_btn:
			// The amount comes from the displayed text, which onCreate copied unchanged from
			// "pay_amount".
			String payAmount = payAmountTv.getText().toString();			
			TransactionData transaction = new TransactionData();	
			HashMap<String,Object> transMap = new HashMap<String,Object>();
			transMap.put("Amount", payAmount);
			// Takes the card number from the stored map rather than cardNumTv, whose text is
			// masked.
			transMap.put("account2",this.transactionData.getTransactionMap().get("card_num").toString());
			transaction.setTransactionType(911);
			transaction.setTransactionData(transMap);
			
			// Checked only after the transaction is built; while the global upload flag is set, a
			// toast is shown and no reader screen starts.
			if(AipGlobalParams.isTcUploading){
				ToastUtils.show(this,"正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent(this,ReaderStateActivity.class);
			intent.putExtra("action", transaction);
			startActivity(intent);
			break;
		default:
			break;	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_pay_enter);
		cardNumTv = (TextView) findViewById(R.id.card_num_tv);
		payAmountTv = (TextView) findViewById(R.id.pay_amount_tv);
		bankNameTv = (TextView) findViewById(R.id.bank_name_tv);
		backBtn = (Button)findViewById(R.id.back_btn);
		enterBtn = (Button)findViewById(R.id.enter_btn);
		backBtn.setOnClickListener(this);
		enterBtn.setOnClickListener(this);
		
		// When the extra is absent, the three views keep whatever the layout gives them.
		transactionData = (TransactionData)getIntent().getParcelableExtra("action");
		if(transactionData!=null){
			HashMap<String, Object> temMap = transactionData.getTransactionMap();
			cardNumTv.setText(FormatUtil.maskCardNumber(temMap.get("card_num").toString()));
			payAmountTv.setText(temMap.get("pay_amount").toString());
			bankNameTv.setText(temMap.get("bank_name").toString());
		}
	}


}
