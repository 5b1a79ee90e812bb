/*
 * Shows a list of trade records, one row per trade, with the card number, the amount in major
 * units and a formatted date-time. The adapter works on the caller's own list, so clear empties
 * that same list.
 */
package com.norvedex.core.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.JsonTradeData;

import java.util.List;

public class TradeListAdapter extends BaseAdapter {
	private Context context = null;
	private List<JsonTradeData> trades = null;
	private TradeViewHolder holder ;
	public TradeListAdapter(Context context, List<JsonTradeData> trades) {
		this.context = context;
		this.trades = trades;
	}
	/**
	 * Does not call notifyDataSetChanged; the caller must call it for the view to update.
	 */
	public void clear(){
		trades.clear();
	}
	@Override
	public int getCount() {
		return trades.size();
	}

	@Override
	public Object getItem(int position) {
		return trades.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JsonTradeData trade = trades.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.liushi_info_item, null);
			holder = new TradeViewHolder();
			holder.cardNumberText = (TextView) convertView
					.findViewById(R.id.liushui_cardnumber_tv);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.liushui_amound_tv);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.liushui_info_time_tv);
			convertView.setTag(holder);
		}
		holder = (TradeViewHolder) convertView.getTag();
		// The amount is stored as minor-unit text: "1250" gives 12.5. Double.toString prints it,
		// so trailing zeros are dropped. Non-numeric text throws NumberFormatException.
		Double amount = Double.valueOf(trade.getAmount()) / 100;
		// pos_date needs at least 8 characters and pos_time at least 6, or substring throws.
		// yyyyMMdd and HHmmss become "yyyy-MM-dd  HH:mm:ss", with two spaces between date and
		// time.
		String time = trade.getPos_date().substring(0, 4) + "-"
				+ trade.getPos_date().substring(4, 6) + "-"
				+ trade.getPos_date().substring(6, 8) + "  "
				+ trade.getPos_time().substring(0, 2) + ":"
				+ trade.getPos_time().substring(2, 4) + ":"
				+ trade.getPos_time().substring(4, 6);
		holder.amountText.setText(amount + "");
		holder.cardNumberText.setText(trade.getPan());
		holder.timeText.setText(time);
		
		return convertView;
	}
}
