/*
 * Backs the unsent-order list with the activity's orderInfos. The count, the items and the row
 * views all read that list live, so after the list changes the adapter has to be told with
 * notifyDataSetChanged.
 */
package com.norvedex.core.activity.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedex.core.model.OrderInfo;

/**
 * Lists the orders not yet sent: amount, card and reference number.
 */
class OrderInfoAdapter extends BaseAdapter {
	final NoSendOrderInfoListActivity activity;

	OrderInfoAdapter(NoSendOrderInfoListActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.orderInfos.size();
	}

	public Object getItem(int position) {
		return activity.orderInfos.get(position);
	}

	public long getItemId(int position) {
		// The id is only the position, so ids do not stay stable when the list changes.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is filled again instead of being inflated, which works because every row
		// uses the same two-line layout.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		OrderInfo orderInfo = activity.orderInfos.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText("金额:" + orderInfo.getAmount());
		((TextView) view.findViewById(android.R.id.text2)).setText("卡号:" + orderInfo.getPan()
				+ "  参考号:" + orderInfo.getRetriRefNum());
		return view;
	}
}
