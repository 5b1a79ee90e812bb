/*
 * Keeps a growing list of reader devices and shows each one as a row with its name and identifier.
 * Callers fill the list through addDevice and clear, which both call notifyDataSetChanged so the
 * list redraws at once. A row's device is read back with getDevice; getItem gives null for every
 * position.
 */
package com.norvedex.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedex.R;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private List<AIPDeviceInfo> devices;
	private Context context;

	public DeviceListAdapter(Context context) {
		super();
		this.context = context;
		devices = new ArrayList<AIPDeviceInfo>();
	}

	public AIPDeviceInfo getDevice(int position) {
		return devices.get(position);
	}

	public void clear() {
		devices.clear();
		notifyDataSetChanged();
	}

	/**
	 * There is no duplicate check: adding the same device twice shows two rows.
	 */
	public void addDevice(AIPDeviceInfo device) {
		devices.add(device);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A recycled row is reused as it is. No holder is tagged, so both TextViews are looked up
		// again on every bind.
		if (view == null) {
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.choose_bond_blue_listview_item, null);
		}
		((TextView) view.findViewById(R.id.tv_qpos_name)).setText(devices
				.get(i).getName());
		((TextView) view.findViewById(R.id.tv_bond_status)).setText(devices
				.get(i).getIdentifier());
		return view;
	}
}
