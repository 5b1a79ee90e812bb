/*
 * Runs a card-reading trade that an earlier screen placed in AipGlobalParams.mCurrentTrade, while
 * showing reader status. For a TransferTrade or a CreditCardPayTrade it attaches listeners bound
 * to this activity and starts the trade. Any other trade, or none, closes the screen at once. Back
 * is blocked with a toast.
 */
package com.norvedex.core.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.trade2.CreditCardPayTrade;
import com.norvedex.trade2.TransferDirection;
import com.norvedex.trade2.TransferTrade;

public class GetPanStateActivity extends BaseActivity{
	
	TextView statusText;
	
	@Override
	public void onBackPressed() {
		// Back never closes this screen; the trade has to be cancelled from the device.
		Toast.makeText(this, "请单击设备取消按钮，取消交易", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the reader works.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		setContentView(R.layout.v2_reader_activity);
		findViewById(R.id.iv_card).setVisibility(View.INVISIBLE);
		statusText = (TextView)findViewById(R.id.tv_reader_status);
		statusText.setText("连接设备");
		if(AipGlobalParams.mCurrentTrade instanceof TransferTrade){
			// The transfer path expects the launching intent to carry an "accountType" extra
			// holding a TransferDirection.
			TransferDirection deftDirection = (TransferDirection)getIntent().getExtras().get("accountType");
			TransferTrade trade = (TransferTrade)AipGlobalParams.mCurrentTrade;
			trade.setCompletionListener(new GetPanStateNoopListener(this));
			trade.setMessageListener(new GetPanInputStatusListener(this, deftDirection));
			trade.setListener(new GetPanSuccessCallback(this));
			trade.setResultListener(new GetPanTradeCallback(this));
			trade.startTrade();
		} else if((AipGlobalParams.mCurrentTrade instanceof CreditCardPayTrade)){
			CreditCardPayTrade trade = (CreditCardPayTrade)AipGlobalParams.mCurrentTrade;
			trade.setCompletionListener(new GetPanStateNoopListener2(this));
			trade.setStatusListener(new GetPanStatusListener(this));
			trade.setCardListener(new GetPanEncodedResultCallback(this));
			trade.setResultListener(new GetPanTradeCallback2(this));
			trade.startTrade();
		}else{
			finish();
		}
	}
}
