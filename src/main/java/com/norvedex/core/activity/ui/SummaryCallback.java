/*
 * Fills TraceFragment's today-summary views from the summary model of a trace query. When the
 * server leaves any of the three count and amount pairs null, that value defaults to zero. The
 * totals are then derived from these values. A success without a model shows zeros everywhere, and
 * a failed request hides containerLayout and shows a toast.
 */
package com.norvedex.core.activity.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.membership.request.QueryTraceCallback;
import com.norvedex.membership.request.ResultStatus;

import java.text.DecimalFormat;

class SummaryCallback implements QueryTraceCallback {
	final TraceFragment fragment;

	SummaryCallback(TraceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onQueryTraceResult(ResultStatus status,
			QueryTraceResponse response) {
		// Success is judged only by status; the model may still be null.
		if (status == ResultStatus.REQUEST_SUCCESS) {
			if (response.getModel() != null) {
				// Two-decimal format, so 12.5 is shown as 12.50.
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				// Boxed zero defaults keep the arithmetic and formatting below free of null
				// checks.
				Integer xfcount = Integer.valueOf(0);
				Double xfamount = Double.valueOf(0.0D);
				Integer thcount = Integer.valueOf(0);
				Double thamount = Double.valueOf(0.0D);
				Integer cxcount = Integer.valueOf(0);
				Double cxamount = Double.valueOf(0.0D);
				// The total count is the sum of the three counts. The total amount is xfamount
				// minus thamount minus cxamount, so 100, 20 and 5 show as 75.00. Each amount is
				// also shown on its own with two decimals, and each count as plain text.
				if (response.getModel().getXfcount() != null) {
					xfcount = response.getModel().getXfcount();
				}
				if (response.getModel().getXfamount() != null) {
					xfamount = response.getModel().getXfamount();
				}
				if (response.getModel().getThcount() != null) {
					thcount = response.getModel().getThcount();
				}
				if (response.getModel().getThamount() != null) {
					thamount = response.getModel().getThamount();
				}
				if (response.getModel().getCxcount() != null) {
					cxcount = response.getModel().getCxcount();
				}
				if (response.getModel().getCxamount() != null) {
					cxamount = response.getModel().getCxamount();
				}
				((TextView) fragment.rootView
						.findViewById(R.id.today_deal_count))
						.setText((xfcount.intValue() + thcount.intValue() + cxcount
								.intValue()) + "");

				((TextView) fragment.rootView
						.findViewById(R.id.today_deal_amount))
						.setText(decimalFormat.format(xfamount.doubleValue()
								- thamount.doubleValue() - cxamount
								.doubleValue()) + "");

				((TextView) fragment.rootView
						.findViewById(R.id.todayconsumecount)).setText(xfcount
						+ "");
				((TextView) fragment.rootView
						.findViewById(R.id.todayconsumeamount))
						.setText(decimalFormat.format(xfamount) + "");
				((TextView) fragment.rootView
						.findViewById(R.id.todayrevokecount)).setText(thcount
						+ "");
				((TextView) fragment.rootView
						.findViewById(R.id.todayrevokeamount))
						.setText(decimalFormat.format(thamount) + "");
				((TextView) fragment.rootView.findViewById(R.id.todayvoidcount))
						.setText(cxcount + "");
				((TextView) fragment.rootView
						.findViewById(R.id.todayvoidamount))
						.setText(decimalFormat.format(cxamount) + "");
			} else {

				// With no model, every count shows 0 and every amount 0.00, so values from an
				// earlier query are overwritten.
				DecimalFormat decimalFormat = new DecimalFormat("0.00");

				((TextView) fragment.rootView
						.findViewById(R.id.today_deal_count)).setText("0");
				((TextView) fragment.rootView
						.findViewById(R.id.today_deal_amount)).setText(decimalFormat
						.format(0L) + "");

				((TextView) fragment.rootView
						.findViewById(R.id.todayconsumecount)).setText("0");

				((TextView) fragment.rootView
						.findViewById(R.id.todayconsumeamount))
						.setText(decimalFormat.format(0L));

				((TextView) fragment.rootView
						.findViewById(R.id.todayrevokecount)).setText("0");
				((TextView) fragment.rootView
						.findViewById(R.id.todayrevokeamount))
						.setText(decimalFormat.format(0L));

				((TextView) fragment.rootView.findViewById(R.id.todayvoidcount))
						.setText("0");
				((TextView) fragment.rootView
						.findViewById(R.id.todayvoidamount))
						.setText(decimalFormat.format(0L));
			}
		} else {
			// On failure the summary views keep whatever they showed before; only the container is
			// hidden.
			fragment.containerLayout.setVisibility(View.GONE);
			Toast.makeText(fragment.activity, "查询流水失败,请重新查询", Toast.LENGTH_SHORT).show();
		}
	}
}
