/*
 * Binds two parallel string lists, card numbers and dates, into rows of one card-item layout, one
 * row per card number. Each inflated row stores its two TextViews in a CardViewHolder tag, so a
 * recycled row skips the lookups.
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

import java.util.List;

public class CardListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Row count and getItem come from this list. Dates are read at the same index, so that list
	 * must hold at least as many entries.
	 */
	private List<String> cardNumbers;
	private List<String> dates;
	private CardViewHolder holder ;
	public CardListAdapter(Context context, List<String> cardNumbers, List<String> dates){
		this.context = context;
		this.cardNumbers = cardNumbers;
		this.dates = dates;
	}
	@Override
	public int getCount() {
		return cardNumbers.size();
	}
	@Override
	public Object getItem(int position) {
		return cardNumbers.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is only tagged when a row is inflated. For a recycled view, the tag
		// read below replaces it.
		holder = new CardViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.credit_card_card_item, null);	
			holder.cardText = (TextView)convertView.findViewById(R.id.card_item_tv);
			holder.dateText = (TextView)convertView.findViewById(R.id.to_account_date_tv);
			convertView.setTag(holder);
		}
		holder = (CardViewHolder) convertView.getTag();
		holder.cardText.setText(cardNumbers.get(position));
		holder.dateText.setText(dates.get(position));
		return convertView;
	}

}
