/*
 * Lists locally stored orders not yet uploaded for the stored user name and the terminal's POSSN,
 * after purging expired rows through OrderDao. An OrderInfoAdapter fills the list and a
 * NoSendOrderItemListener handles taps, and both are given only this activity. Leaving the screen
 * clears AipGlobalParams.isTradeProcess.
 */
package com.norvedex.core.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.utils.DateStamps;

import java.util.ArrayList;
import java.util.List;

public class NoSendOrderInfoListActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView orderListView;
	List<OrderInfo> orderInfos;// 用于存储查到的订单
	private OrderDao orderDao;

	private void initViews() {
		orderListView = (ListView) findViewById(R.id.send_order_lv);
		findViewById(R.id.kaka_transfer_back_ll).setOnClickListener(this);
		orderInfos = new ArrayList<OrderInfo>();
		orderDao = new OrderDao(NoSendOrderInfoListActivity.this);
		// Runs before the query, so rows removed for the current day stamp never reach the list.
		orderDao.deleteDataByDate(DateStamps.formatDayStamp());// 先删除数据库中过期的数据
		orderInfos = orderDao.getOrderInfos(AipSharedPreferences
				.getInstance(NoSendOrderInfoListActivity.this).getUserName(), AipGlobalParams.POSSN);
		// An empty result only shows a toast; the adapter and item listener are still installed.
		if (orderInfos.size() == 0) {
			Toast.makeText(NoSendOrderInfoListActivity.this, "没有未上传的订单",
					Toast.LENGTH_SHORT).show();
		}
		OrderInfoAdapter orderAdapter = new OrderInfoAdapter(
				NoSendOrderInfoListActivity.this);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnItemClickListener(new NoSendOrderItemListener(
				NoSendOrderInfoListActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kaka_transfer_back_ll:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_send_orderinfo);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is cleared after the base teardown, each time this screen is destroyed.
		AipGlobalParams.isTradeProcess = false;
	}

}
