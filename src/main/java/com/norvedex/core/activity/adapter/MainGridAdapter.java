/*
 * Fills a grid with cells that pair a label with an icon, taking both from parallel lists by
 * position. The inflater is made once in the constructor. Each new cell tags a MainGridViewHolder,
 * so a recycled cell only gets new content.
 */
package com.norvedex.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedex.R;

import java.util.List;

public class MainGridAdapter extends BaseAdapter {

	private Context context = null;
	private List<String> labels = null;
	/**
	 * Drawable resource ids passed to setImageResource. This list must be at least as long as
	 * labels, which sets the cell count.
	 */
	private List<Integer>icons = null;
	private LayoutInflater inflater = null;
	/**
	 * Scratch field overwritten on every getView call; it carries no state from one call to the
	 * next.
	 */
	private MainGridViewHolder holder = null;

	public MainGridAdapter(Context context, List<String> labels, List<Integer> icons) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new MainGridViewHolder(this);
			convertView = inflater.inflate(R.layout.main_app_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.label = (TextView)convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {			
			holder = (MainGridViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(icons.get(position));
		holder.label.setText(labels.get(position));		
		
		return convertView;
	}
}
