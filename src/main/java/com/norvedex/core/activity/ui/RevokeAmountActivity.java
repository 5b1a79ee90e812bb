/*
 * Lets the user edit the refund amount of a transaction passed as the "action" extra; the field
 * starts with the transaction's "Amount". On confirm the entry is checked against the original
 * amount, written back into the same map, and the transaction is forwarded to
 * AdminConfirmPassword.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.TransactionData;

public class RevokeAmountActivity extends BaseActivity implements View.OnClickListener{
	private EditText revokeAmountEdittext = null;
	
	private TransactionData transactionData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_input_revoke_amount_layout);
		revokeAmountEdittext = (EditText) findViewById(R.id.et_revoke_amount);
		findViewById(R.id.btn_confirm_revoke_amount).setOnClickListener(this);
		transactionData = (TransactionData) getIntent().getParcelableExtra(
				"action");
		String amount=(String) transactionData.getTransactionMap().get("Amount");
		revokeAmountEdittext.setText(amount);
		revokeAmountEdittext.setSelection(amount.length());
		// The watcher is attached after the initial setText, so the prefilled value does not pass
		// through it.
		revokeAmountEdittext.addTextChangedListener(new AmountDecimalWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_revoke_amount:
			Intent intent2 = new Intent(this, AdminConfirmPassword.class);
			try{
			// With an original of "100.00", an entry of "120" is refused as too large, "0" is
			// refused as zero and "50" is accepted. A parse failure of either value lands in the
			// catch block.
			Double consumeAmt=Double.parseDouble((String) transactionData.getTransactionMap().get("Amount"));
			String revokeAmount=revokeAmountEdittext.getText().toString();
			if(revokeAmount.equals("")){
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
				return;
			}
			Double revkAmt=Double.parseDouble(revokeAmount);
			if(consumeAmt.compareTo(revkAmt)<0){
				Toast.makeText(this, "退货金额不能大于消费金额,请重新输入", Toast.LENGTH_SHORT).show();
				return;
				}
			if(revkAmt.compareTo(0d)==0){
				Toast.makeText(this, "退货金额不能为0,请重新输入", Toast.LENGTH_SHORT).show();
				return;
				}
			// The map is changed only after every check passes, and the amount is kept as the text
			// the user entered.
			transactionData.getTransactionMap().put("Amount", revokeAmount);
			}catch(Exception e){
				Toast.makeText(this, "金额格式错误,请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			intent2.putExtra("action", transactionData);
			startActivity(intent2);
			finish();
			break;
		default:
			break;
		}
	}
}
