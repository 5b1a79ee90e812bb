/*
 * A focusable popup, sized to its content, that lists strings and reports which row was tapped.
 * The constructor inflates the list layout and attaches a PopupItemAdapter. Callers set a listener
 * and fill the list with showItems. On a tap the popup dismisses itself first, then passes the row
 * position to the listener if one is set.
 */
package com.norvedex.core.activity.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.ItemSelectedListener;
import com.norvedex.core.activity.adapter.PopupItemAdapter;

import java.util.List;

public class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ItemSelectedListener itemListener;
	private ListView listView;
	private PopupItemAdapter adapter;
	private Context context;

	public SpinnerPopupWindow(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);

		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		// Colour 0 is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));

		listView = (ListView) view.findViewById(R.id.pop_list);

		adapter = new PopupItemAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void setItemSelectedListener(ItemSelectedListener listener) {
		this.itemListener = listener;
	}

	public void showItems(List<String> list, int selectItem) {
		// A null list or a selection of -1 leaves the adapter's current items unchanged.
		if (list != null && selectItem != -1) {
			adapter.setItems(list, selectItem);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		dismiss();
		if (itemListener != null) {
			itemListener.onItemSelected(arg2);
		}
	}
}
