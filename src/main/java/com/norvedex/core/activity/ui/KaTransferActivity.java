/*
 * Sets up a transfer form from the search_card_info_ui layout, binding its receiving and sending
 * number fields, amount field, charge-standard text and transfer button. onClick closes the screen
 * when the back area is tapped.
 */
package com.norvedex.core.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.R;

public class KaTransferActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private EditText receiveNumberInput;
	private EditText outNumberInput;
	private EditText moneyInput;
	private TextView chargeStandardView;
	private Button transferButton;

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.kaka_transfer_back_ll);
		receiveNumberInput = (EditText) findViewById(R.id.transfer_number_rec_et);
		outNumberInput = (EditText) findViewById(R.id.transfer_number_out_et);
		moneyInput = (EditText) findViewById(R.id.transfer_money_et);
		chargeStandardView = (TextView) findViewById(R.id.charg_standard);
		transferButton = (Button) findViewById(R.id.kaka_transfer_bt);
		backLayout.setOnClickListener(this);
		transferButton.setOnClickListener(this);
		chargeStandardView.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kaka_transfer_back_ll:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * The layout must be set before initViews, since every findViewById there reads from it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_card_info_ui);
		initViews();
	}

}
