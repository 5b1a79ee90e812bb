/*
 * Lists saved transfer records from the local database, each row showing masked payer and payee
 * card numbers and a formatted date and time. Tapping a row copies that record's fields into a
 * TransactionData and opens SuperTransferSearchItemActivity. The results field is filled in
 * onCreate and indexed by list position in onItemClick. This works because rows are added in the
 * same order as results.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.SuperTransferResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.utils.FormatUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTransferListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Kept in the same order as the list rows, so a row's position indexes its record.
	 */
	private List<SuperTransferResult> results;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.surper_transfer_affirm_back_ll:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.super_transfer_list);

		LinearLayout backLayout = (LinearLayout) this
				.findViewById(R.id.surper_transfer_affirm_back_ll);
		backLayout.setOnClickListener(this);

		ListView listView = (ListView) this.findViewById(R.id.selecttrace_lv);
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

		try {
			Log.e("SuperTransferListActivity", "db's open state:"
					+ getDbHelper().isOpen());
			getDbHelper().getWritableDatabase();
			// queryForAll returns every stored transfer record, and each one becomes one row
			// below.
			results = getDbHelper().getSuperTransferResultDao().queryForAll();
			if (results != null && results.size() != 0) {
				for (int i = 0; i < results.size(); i++) {
					SuperTransferResult result = results.get(i);

					// 数据添加
					Map<String, String> dataitem = new HashMap<String, String>();
					dataitem.put("outpan", "付款人卡号："
							+ FormatUtil.maskCardNumber(result.getPayCard()));
					// A record without a payee card gets an empty string instead of a label, so
					// the row still has a value for inpan.
					if(result.getInCard() == null){
						dataitem.put("inpan", "");
					} else {
						dataitem.put("inpan", "收款人卡号："
								+ FormatUtil.maskCardNumber(result.getInCard()));
					}
					// Date and time are formatted separately and joined with a single space.
					dataitem.put(
							"traceDate",
							FormatUtil.formatChineseDate(result.getDate()) + " "
									+ FormatUtil.formatTime(result.getTime()));
					dataList.add(dataitem);
				}
			} else {
				Toast.makeText(getApplicationContext(), "查无转账记录",
						Toast.LENGTH_LONG).show();
				// finish does not end onCreate, so the adapter below is still set, on an empty
				// list.
				this.finish();
			}
		} catch (SQLException e) {
			Log.e("SuperTransferListActivity", "查询转账记录", e);
			Toast.makeText(getApplicationContext(), "查询转账记录出错",
					Toast.LENGTH_LONG).show();
			this.finish();
		}

		// The keys outpan, inpan and traceDate map, in order, to the three TextViews of each row.
		SimpleAdapter myAdapter = new SimpleAdapter(this, dataList,
				R.layout.super_transfer_name, new String[] {
						"outpan", "inpan",
						"traceDate" }, new int[] {
						R.id.outpan_tv, R.id.inpan_tv, R.id.trace_date_tv });
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("SuperTransferListActivity", position + "---");
		// position indexes results directly because each record added exactly one row.
		SuperTransferResult result = results.get(position);
		if (result != null) {
			TransactionData transactionData = new TransactionData();

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account2", result.getInCard());
			map.put("holder_name2", result.getInName());

			map.put("holder_id", result.getHolderId());
			map.put("account", result.getPayCard());
			map.put("holder_name", result.getPayName());
			map.put("telephone", result.getTelephone());
			// Besides the keys SuperTransferActivity reads, the map carries order number, date,
			// time and old trace for the search item screen.
			map.put("order_number", result.getOrder_number());
			map.put("Amount", result.getAmount());
			map.put("date", result.getDate());
			map.put("time", result.getTime());
			map.put("old_trace", result.getTrace());
			transactionData.setTransactionData(map);

			Intent intent = new Intent(this, SuperTransferSearchItemActivity.class);
			intent.putExtra("action", transactionData);
			startActivity(intent);
		}
	}
}
