/*
 * Turns a tap on one of a trace record's operation buttons into a TransactionData and starts the
 * screen that carries it out. Each branch reads the record at the adapter's selectedPosition from
 * traceItems and launches from the adapter's context, with the transaction under the "action"
 * extra. Void goes to the manager password screen first. Refund goes to an amount screen. Query
 * and reprint go straight to ReaderStateActivity. The detail button only logs.
 */
package com.norvedex.core.activity.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.activity.ui.AdminConfirmPassword;
import com.norvedex.core.activity.ui.ReaderStateActivity;
import com.norvedex.core.activity.ui.RevokeAmountActivity;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TransactionData;

import java.util.HashMap;

/**
 * Holds no state of its own; every branch reads the adapter's current selection when the tap
 * happens, not when the listener was created.
 */
class TradeOperationListener implements android.view.View.OnClickListener {
	
	/**
	 * Supplies traceItems, selectedPosition and context, so selectedPosition must point at a valid
	 * entry before any button is tapped.
	 */
	final TraceAdapter adapter;
	
	TradeOperationListener(TraceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		
		if (view.getId() == R.id.layout_trade_void) {
			Log.e("TraceDataAdapter", "撤销");
			// The cast requires the selected entry to be a TraceData; any other element type
			// throws ClassCastException here.
			TraceData trace = (TraceData) adapter.traceItems.get(adapter.selectedPosition);
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			Log.e("TraceDataAdapter", "amountYuan:" + trace.getAmount());
			// Void and refund fill the same four keys from the record and differ only in
			// transaction type and target screen.
			parameters.put("Amount", trace.getAmount());
			parameters.put("DateTime", trace.getDate());
			parameters.put("RetriRefNum", trace.getRetriRefNum());
			parameters.put("OldTraceNumber", trace.getOldTraceNum());
			
			TransactionData transaction = new TransactionData();
			transaction.setTransactionType(902);
			transaction.setTransactionData(parameters);
			
			// Void is not run directly: AdminConfirmPassword checks a manager and, on success,
			// passes this same "action" extra on to ReaderStateActivity.
			Intent intent = new Intent(adapter.context, AdminConfirmPassword.class);
			intent.putExtra("action", transaction);
			adapter.context.startActivity(intent);
		}
		else if (view.getId() == R.id.layout_trade_detail) {
			Log.e("TraceDataAdapter", "详情");
		}
		else if (view.getId() == R.id.layout_trade_revoke) {
			Log.e("TraceDataAdapter", "退货");
			TraceData trace = (TraceData) adapter.traceItems.get(adapter.selectedPosition);
			
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("Amount", trace.getAmount());
			parameters.put("DateTime", trace.getDate());
			parameters.put("RetriRefNum", trace.getRetriRefNum());
			parameters.put("OldTraceNumber", trace.getOldTraceNum());
			
			TransactionData transaction = new TransactionData();
			transaction.setTransactionType(903);
			transaction.setTransactionData(parameters);
			
			Intent intent = new Intent(adapter.context, RevokeAmountActivity.class);
			intent.putExtra("action", transaction);
			adapter.context.startActivity(intent);
		}
		else if (view.getId() == R.id.layout_trade_search) {
			Log.e("TraceDataAdapter", "查询");
			TraceData trace = (TraceData) adapter.traceItems.get(adapter.selectedPosition);
			TransactionData transaction = new TransactionData();
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			// A null date makes replace throw. The catch turns that into an invalid-record toast
			// and launches nothing. Dashes are stripped, so "yyyy-MM-dd" becomes "yyyyMMdd".
			try {
				parameters.put("date", trace.getDate().replace("-", ""));
				parameters.put("old_trace", trace.getOldTraceNum());
			} catch (Exception e) {
				Toast.makeText(adapter.context, "交易流水信息不合法",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Spaces are removed before the comparisons, so a code padded with blanks still
			// matches one of the four accepted literals.
			String serviceCode = trace.getServiceCode().replace(" ", "");
			// Each accepted service code selects its own query transaction type. Any code not
			// listed shows the invalid-record toast and returns before an intent is built.
			if ("0000000006".equalsIgnoreCase(serviceCode)) {
				transaction.setTransactionType(917);
			} else if ("0000000005".equalsIgnoreCase(serviceCode)) {
				transaction.setTransactionType(912);
			} else if ("0000000008".equalsIgnoreCase(serviceCode)) {
				transaction.setTransactionType(915);
			} else if ("0000000011".equalsIgnoreCase(serviceCode)) {
				transaction.setTransactionType(919);
				// Only this code also sends the amount and the card number, with spaces removed
				// from the card number.
				parameters.put("Amount", trace.getAmount());
				parameters.put("pan", trace.getPan().replace(" ", ""));
			} else {
				Toast.makeText(adapter.context, "交易流水信息不合法",
						Toast.LENGTH_SHORT).show();
				return;
			}
			transaction.setTransactionData(parameters);
			
			Intent intent = new Intent(adapter.context, ReaderStateActivity.class);
			intent.putExtra("action", transaction);
			adapter.context.startActivity(intent);
		} else if (view.getId() == R.id.layout_trade_reprint) {
			// Reprint sends the whole TraceData under a separate "traceData" extra beside the
			// action, so TraceData must be Parcelable or Serializable for putExtra to compile.
			TransactionData transaction = new TransactionData();
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			
			TraceData trace = (TraceData) adapter.traceItems.get(adapter.selectedPosition);
			transaction.setTransactionType(935);
			
			Intent intent = new Intent(adapter.context, ReaderStateActivity.class);
			intent.putExtra("action", transaction);
			intent.putExtra("traceData", trace);
			adapter.context.startActivity(intent);
		}
	}
	
}
