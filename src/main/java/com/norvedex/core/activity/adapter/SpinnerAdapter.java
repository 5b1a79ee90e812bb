/*
 * Generic list adapter that shows each item's toString() text in one spinner-item layout. The
 * items and a clamped selected position are replaced together through setItems. Nothing here calls
 * notifyDataSetChanged, so callers must call it after changing the items.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Inside this package the name refers to this class, not to android.widget.SpinnerAdapter, which
 * is not imported.
 */
public abstract class SpinnerAdapter<T> extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty so getCount works before the first setItems call.
	 */
	private List<T> items = new ArrayList<T>();
	private int selectedPosition = 0;
	private LayoutInflater inflater;

	public SpinnerAdapter(Context context) {
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(List<T> items, int selectedPosition) {
		this.items = items;
		if (selectedPosition < 0) {
			selectedPosition = 0;
		}

		// Clamps the position into the list. With three items, 5 becomes 2 and -2 becomes 0. An
		// empty list gives -1.
		this.selectedPosition = selectedPosition >= this.items.size() ? this.items
				.size() - 1 : selectedPosition;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SpinnerViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.spiner_item_layout, null);
			holder = new SpinnerViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.textView);
			view.setTag(holder);
		}
		holder = (SpinnerViewHolder) view.getTag();
		String item = (String) getItem(position);
		holder.textView.setText(item);
		return view;
	}
}
