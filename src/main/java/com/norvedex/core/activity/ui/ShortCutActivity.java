/*
 * Payment entry screen where a sample code is typed or scanned with CameraActivity, and an amount
 * is typed, with ShortCutTextWatcher and SampleCodeWatcher attached to the two inputs. The next
 * button checks the two display TextViews rather than the inputs. It then wraps the shown amount
 * in a TransactionData of type 901 and passes it to ReaderStateActivity as "action".
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.TransactionData;

import java.util.HashMap;

public class ShortCutActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout = null;
	private EditText sampleCodeInput = null;
	private ImageView scanImage = null;
	private EditText amountInput = null;
	/**
	 * Display views read by the next button; a successful scan writes the scanned text into
	 * kuaijieNumberView.
	 */
	TextView kuaijieNumberView = null;
	TextView payAmountView= null;
	private Button nextButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_pay_activity);
		initViews();
		initListeners();
		// The watchers are attached after initViews because they need the input fields to exist.
		amountInput.addTextChangedListener(new ShortCutTextWatcher(ShortCutActivity.this,amountInput));
		sampleCodeInput.addTextChangedListener(new SampleCodeWatcher(ShortCutActivity.this));
	}
	
	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.hospital_back_ll);
		sampleCodeInput = (EditText) findViewById(R.id.sample_codes_et);
		scanImage = (ImageView) findViewById(R.id.scan_codes_iv);
		amountInput = (EditText) findViewById(R.id.amount_et);
		kuaijieNumberView = (TextView) findViewById(R.id.kuaijie_number);
		payAmountView = (TextView) findViewById(R.id.pay_ammount);
		nextButton = (Button) findViewById(R.id.shortcut_next_bt);
	}
	
	/*
	 * 初始化控件的监听器
	 */
	private void initListeners(){
		backLayout.setOnClickListener(this);
		scanImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 0, the scan started by scan_codes_iv, is used.
		// Its "result" string fills both the input and the display, and the input is locked
		// against focus.
		if (resultCode == RESULT_OK && requestCode == 0) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			sampleCodeInput.setText(scanResult);
			sampleCodeInput.setFocusable(false);
			kuaijieNumberView.setText(scanResult);//扫描完之后将扫描内容中的信息提出来放在对应的控件上
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.shortcut_next_bt:
				// Validation uses the display TextViews, so text typed into the inputs counts only
				// once it appears there.
				String kuaijieNumber = kuaijieNumberView.getText().toString().trim();
				String payAmount = payAmountView.getText().toString().trim();
				if(kuaijieNumber.equals("")){
					Toast.makeText(this, "请输入快捷通号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(payAmount.equals("")){
					Toast.makeText(this, "请输入支付金额", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String,Object> kuaiJieExtU=new HashMap<String,Object>();
				// Only the amount goes into the transaction map; the number is checked for being
				// non-empty but is not passed on.
				kuaiJieExtU.put("Amount", payAmount);
				TransactionData td=new TransactionData();
				td.setTransactionType(901);
				td.setTransactionData(kuaiJieExtU);
				Intent intent=new Intent(ShortCutActivity.this,ReaderStateActivity.class);
				intent.putExtra("action", td);
				startActivity(intent);
				break;
			case R.id.hospital_back_ll:
				finish();
				break;
			case R.id.scan_codes_iv:
				// Focus is restored before each scan, so the field can be edited again until a new
				// successful scan locks it.
				sampleCodeInput.setFocusable(true);
				Intent intent2 = new Intent(ShortCutActivity.this,
						CameraActivity.class);
				intent2.putExtra("code", 1);
				startActivityForResult(intent2, 0);
				break;
		}
	}
}
