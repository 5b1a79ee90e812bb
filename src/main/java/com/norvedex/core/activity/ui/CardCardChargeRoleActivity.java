/*
 * Screen that shows the card-to-card transfer rules layout and closes through its back control.
 */
package com.norvedex.core.activity.ui;

import android.os.Bundle;

import com.norvedex.R;

/**
 * 卡卡转账说明的 活动类
 * 
 */
public class CardCardChargeRoleActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_rule_ui);
		findViewById(R.id.kaka_transfer_back_ll).setOnClickListener(
				new BackClickListener(this));
	}
}
