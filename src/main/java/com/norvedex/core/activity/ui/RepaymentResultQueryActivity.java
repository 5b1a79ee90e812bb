/*
 * Shows the details of a credit-card repayment received as the parcelable extra
 * "paymentqueryaction" and lets the user ask for that repayment's result. onCreate reads the extra
 * and binds the views. onResume fills each view only for fields that are present. The query button
 * builds a TransactionData of type 912 from the repayment's date and trace and hands it to
 * ReaderStateActivity.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.utils.FormatUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

public class RepaymentResultQueryActivity extends BaseActivity implements View.OnClickListener {

	private TextView creditCardNoView;
	private TextView debitCardNoView;
	private TextView repaymentAmountView;
	private TextView oldTraceView;
	private TextView oldDateView;
	private Button queryButton;
	private Button backButton;

	/**
	 * Null when the extra is missing; onResume then leaves every view as the layout defines it.
	 */
	private CreditCardPaymentsResult paymentResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paymentResult = (CreditCardPaymentsResult) this.getIntent().getParcelableExtra("paymentqueryaction");
		if (paymentResult != null) {
			Log.e("RepaymentResultQueryActivity", "result:" + paymentResult.toString());
		}
		setContentView(R.layout.credit_card_payment_query);
		
		creditCardNoView = (TextView) findViewById(R.id.credit_card_no_tv);
		debitCardNoView = (TextView) findViewById(R.id.debit_card_no_tv);
		repaymentAmountView = (TextView) findViewById(R.id.repayment_amount_tv);
		oldTraceView = (TextView) findViewById(R.id.old_trace_tv);
		oldDateView = (TextView) findViewById(R.id.old_date_tv);
		queryButton = (Button) findViewById(R.id.query_repayment_bt);
		backButton = (Button) findViewById(R.id.back_btn);
		queryButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		if (paymentResult != null) {
			if (paymentResult.getCreditCard() != null)
				creditCardNoView.setText(FormatUtil.maskCardNumber(paymentResult.getCreditCard()));
			if (paymentResult.getDebitCard() != null)
				debitCardNoView.setText(FormatUtil.maskCardNumber(paymentResult.getDebitCard()));
			if (paymentResult.getAmount() != null) {
				DecimalFormat df1 = new DecimalFormat("0.00");
				// The stored amount is a whole number of cents, so "12345" becomes 123.45 and is
				// shown as "123.45"; a non-numeric string makes parseDouble throw.
				Double amount = Double.parseDouble(paymentResult.getAmount()) / 100d;
				repaymentAmountView.setText(df1.format(amount));
			}
			if (paymentResult.getTrace() != null)
				oldTraceView.setText(paymentResult.getTrace());
			if (paymentResult.getDate() != null)
				oldDateView.setText(paymentResult.getDate());
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.query_repayment_bt:
				TransactionData action = new TransactionData();
				HashMap<String, Object> values = new HashMap<String, Object>(); 
				// The date is passed as stored, but the trace goes through Integer.valueOf, so
				// "000123" becomes 123 and a non-numeric trace throws NumberFormatException.
				values.put("date", paymentResult.getDate());
				values.put("old_trace", Integer.valueOf(paymentResult.getTrace()));
				action.setTransactionType(912);
				action.setTransactionData(values);
				Intent intent = new Intent(this, ReaderStateActivity.class);
				intent.putExtra("action", action);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
