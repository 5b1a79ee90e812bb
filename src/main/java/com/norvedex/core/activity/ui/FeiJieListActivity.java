/*
 * Shows offline trade records and uploads them to the server. onCreate shows a "reading" dialog,
 * creates an SSL socket operator and a QpbocOfflineUpload task, and opens the device; the task
 * reports through FeiJieMessageHandler. The list view's adapter is bound to the same tradeList
 * that the task receives. The upload button starts sending only when that list is non-empty, and
 * onDestroy clears the global trade-in-progress flag and releases the task.
 */
package com.norvedex.core.activity.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.TradeListAdapter;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.trade2.QpbocOfflineUpload;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class FeiJieListActivity extends FragmentActivity implements View.OnClickListener{
	public TimerTask refreshTask = null;
	/**
	 * The upload task and the adapter both receive this one instance from onCreate, so they share
	 * it.
	 */
	public List<JsonTradeData> tradeList = null;
	PullToRefreshListView tradeListView = null;
	private LinearLayout backLl = null;
	private Button shangsongBt = null;
	TradeListAdapter tradeAdapter = null;
	protected SSLSocketOperator socketOperator = null;
	QpbocOfflineUpload tradeListTask = null;
	TextView tradeCountTv = null;
	TextView todayAmountTv = null;
	AipSharedPreferences prefs = null;
	ProgressDialog progressDialog;
	/**
	 * Created at field initialization with this activity and passed to the upload task as its
	 * reporting channel.
	 */
	Handler handler = new FeiJieMessageHandler(this);

	
	private void initViews(){
		tradeListView = (PullToRefreshListView)findViewById(R.id.feijie_liushui);
		// Mode.BOTH allows pulling to refresh from both the top and the bottom of the list.
		tradeListView.setMode(Mode.BOTH);
		backLl = (LinearLayout)findViewById(R.id.feejie_back_ll);
		shangsongBt = (Button)findViewById(R.id.shangsong_bt);
		tradeCountTv = (TextView)findViewById(R.id.tradeCount);
		todayAmountTv = (TextView)findViewById(R.id.today_deal_amount);
		backLl.setOnClickListener(this);
		shangsongBt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.feejie_back_ll:
			finish();
			break;
		case R.id.shangsong_bt://点击上传按钮，将流水上送到服务器
			// Guards against uploading nothing; the dialog from onCreate is reused with a new
			// message.
			if(tradeList==null || tradeList.size()==0){
				Toast.makeText(this, "暂无流水", Toast.LENGTH_SHORT).show();
				return;
			}
			progressDialog.setMessage("正在上送...");
			progressDialog.show();
			tradeListTask.startSendTc();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feijie_list);
		initViews();
		prefs = AipSharedPreferences.getInstance(this);
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot dismiss it while reading; nothing in this class
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在读流水...");
		progressDialog.show();
		tradeList = new ArrayList<JsonTradeData>();
		// The stored user name is what the upload task receives as devStr.
		String devStr = AipSharedPreferences.getInstance(this).getUserName();
		socketOperator = new SSLSocketOperator("203.0.113.10", 29100, AipGlobalParams.cert, 
				"CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT*1000);
		tradeListTask = new QpbocOfflineUpload(handler, socketOperator, getApplicationContext(), tradeList, devStr);
		// The device is opened right after the task is built, while the "reading" dialog is
		// showing.
		tradeListTask.openDevice();
		// The arguments (true, false) pick the top loading layout only, so these labels apply to
		// the pull-down end.
		tradeListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		tradeListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");
		tradeListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		tradeListView.setOnRefreshListener(new FeiJieListRefreshListener(this));
		ListView tempListView = tradeListView.getRefreshableView();  
        // The context menu is registered on the inner ListView, since the pull-to-refresh wrapper
        // is not itself a ListView.
        this.registerForContextMenu(tempListView);
        tempListView.setClickable(true);
		tradeAdapter = new TradeListAdapter(this, tradeList);
        tradeListView.setAdapter(tradeAdapter);
	}

	
	@Override
	protected void onDestroy() {
		// The global flag is cleared first, and the task is released only if onCreate got far
		// enough to create it.
		AipGlobalParams.isTradeProcess = false;
		if(tradeListTask!=null){
			tradeListTask.release();
		}
		super.onDestroy();
	}
}
