/*
 * Turns a tap on an unsent order into a new trade. The order at the tapped position is copied
 * field by field into a map, which is wrapped in a TransactionData of type 9261 and passed to
 * ReaderStateActivity. The list screen then closes.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TransactionData;

import java.util.HashMap;

/**
 * A tapped order that was not sent is sent again as order notification 9261.
 */
class NoSendOrderItemListener implements AdapterView.OnItemClickListener {
	final NoSendOrderInfoListActivity activity;

	NoSendOrderItemListener(NoSendOrderInfoListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OrderInfo orderInfo = activity.orderInfos.get(position);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("jsonString", orderInfo.getJsonString());
		map.put("retriRefNum", orderInfo.getRetriRefNum());
		map.put("member_no", orderInfo.getMember_no());
		map.put("business_code", orderInfo.getBusiness_code());
		map.put("amount", orderInfo.getAmount());
		map.put("pan", orderInfo.getPan());
		TransactionData data = new TransactionData();
		data.setTransactionType(9261);
		data.setTransactionData(map);
		Intent intent = new Intent(activity, ReaderStateActivity.class);
		// ReaderStateActivity has to read the data back under this same "action" key.
		intent.putExtra("action", data);
		activity.startActivity(intent);
		// Because the list finishes here, pressing Back from the trade screen does not return to
		// it.
		activity.finish();
	}
}
