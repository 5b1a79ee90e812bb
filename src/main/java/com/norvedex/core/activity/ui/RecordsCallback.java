/*
 * Turns one page of trace query results into list items for TraceFragment. On success each row
 * becomes a TraceData whose missing text fields default to empty strings. When its date differs
 * from the previous row's, a TraceSection header comes first. Both go into fragment.traceList, and
 * the record and section counters grow. After the loop, hasMore is set from the server's total
 * count. An empty page or a failed request hides containerLayout and shows a toast instead.
 */
package com.norvedex.core.activity.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TraceSection;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.membership.request.QueryTraceCallback;
import com.norvedex.membership.request.ResultStatus;

import java.text.DecimalFormat;

class RecordsCallback implements QueryTraceCallback {
	final TraceFragment fragment;

	RecordsCallback(TraceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onQueryTraceResult(ResultStatus status,
			QueryTraceResponse response) {
		if (status == ResultStatus.REQUEST_SUCCESS) {
			// A null row list hides the container and shows a toast, leaving hasMore, the counters
			// and traceList as they were.
			if (response.getRows() == null) {
				fragment.containerLayout.setVisibility(View.GONE);
				Toast.makeText(fragment.activity, "暂无流水", Toast.LENGTH_SHORT)
						.show();
			} else {
				for (int i = 0; i < response.getRows().size(); i++) {
					TraceData traceData = new TraceData();
					String amount = null;
					// Amounts get two decimals, so 12.5 becomes 12.50; any exception while
					// formatting gives an empty string.
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					try {
						amount = decimalFormat.format(((QueryTraceResponse.Row) response
								.getRows().get(i)).getAmount());
					} catch (Exception e) {
						amount = "";
					}
					traceData.setAmount(amount);
					String pan = ((QueryTraceResponse.Row) response.getRows()
							.get(i)).getPan();
					if (pan == null) {
						pan = "";
					}
					traceData.setPan(pan);
					String transDate = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getTransDate();
					if (transDate == null) {
						transDate = "";
					}
					traceData.setDate(transDate);

					// a new date starts a new section header
					if (!fragment.lastDate
							.equalsIgnoreCase(traceData.getDate())) {
						// Only the previous row's date is compared, ignoring case. Dates A, A, B
						// get headers before the first A and before B, and a later A gets a second
						// A header. The header is added before its row, which is appended at the
						// end of this iteration. lastDate must be non-null here.
						Log.e(TraceFragment.TAG, "lastDate:" + fragment.lastDate + " traceDate:" + traceData.getDate());
						TraceSection traceSection = new TraceSection();
						traceSection.setSectionName(traceData.getDate());
						fragment.traceList.add(traceSection);
						fragment.sectionCount++;
						fragment.lastDate = traceData.getDate();
					}
					String transTime = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getTransTime();
					if (transTime == null) {
						transTime = "";
					}
					traceData.setTime(transTime);
					String sysTraceNum = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getSysTraceNum();
					if (sysTraceNum == null) {
						sysTraceNum = "";
					}
					traceData.setRetriRefNum(sysTraceNum);
					// The old trace number is the trimmed transNo parsed as an int. A null or
					// non-numeric value only logs and leaves it unset, while transNo itself is
					// still stored as text below.
					try {
						traceData.setOldTraceNum(Integer
								.parseInt(((QueryTraceResponse.Row) response
										.getRows().get(i)).getTransNo().trim()));
					} catch (Exception e) {
						Log.e(TraceFragment.TAG, "transNo not numeric");
					}
					String transType = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getTransType();
					if (transType == null) {
						transType = "";
					}
					traceData.setTransType(transType);
					String transState = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getTransState();
					if (transState == null) {
						transState = "";
					}
					traceData.setTransState(transState);
					String inpan = ((QueryTraceResponse.Row) response.getRows()
							.get(i)).getInpan();
					if (inpan == null) {
						inpan = "";
					}
					traceData.setInpan(inpan);
					String serviceCode = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getServiceCode();
					if (serviceCode == null) {
						serviceCode = "";
					}
					traceData.setServiceCode(serviceCode);
					String openQuash = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getOpenQuash();
					if (openQuash == null) {
						openQuash = "";
					}
					traceData.setOpenQuash(openQuash);
					String openRevoke = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getOpenRevoke();
					if (openRevoke == null) {
						openRevoke = "";
					}
					traceData.setOpenRevoke(openRevoke);
					String openQuery = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getOpenQuery();
					if (openQuery == null) {
						openQuery = "";
					}
					traceData.setOpenQuery(openQuery);
					String mchtCd = ((QueryTraceResponse.Row) response.getRows()
							.get(i)).getMchtCd();
					if (mchtCd == null) {
						mchtCd = "";
					}
					traceData.setMchtCd(mchtCd);
					String termCd = ((QueryTraceResponse.Row) response.getRows()
							.get(i)).getTermCd();
					if (termCd == null) {
						termCd = "";
					}
					traceData.setTermCd(termCd);
					String bankName = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getBankName();
					if (bankName == null) {
						bankName = "";
					}
					traceData.setBankName(bankName);
					String acqInsIdCd = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getAcqInsIdCd();
					if (acqInsIdCd == null) {
						acqInsIdCd = "";
					}
					traceData.setAcqInsIdCd(acqInsIdCd);
					String dateExpr = ((QueryTraceResponse.Row) response
							.getRows().get(i)).getDateExpr();
					if (dateExpr == null) {
						dateExpr = "";
					}
					traceData.setDateExpr(dateExpr);
					String partno = ((QueryTraceResponse.Row) response.getRows()
							.get(i)).getPartno();
					if (partno == null) {
						partno = "";
					}
					traceData.setPartno(partno);
					String transNo = ((QueryTraceResponse.Row) response.getRows()
							.get(i)).getTransNo();
					if (transNo == null) {
						transNo = "";
					}
					traceData.setTransNo(transNo);
					// recordCount counts rows only, never headers; loadNextPage derives the next
					// page number from it.
					fragment.recordCount++;

					fragment.traceList.add(traceData);
					// Message 3 is sent once per row, so each row queues a rebuild of the adapter
					// from the whole traceList.
					fragment.handler.sendEmptyMessage(3);
				}
				// hasMore is true only while the rows received so far are fewer than the server's
				// count: with count 12 and 10 rows loaded it stays true, and a null count makes it
				// false.
				if ((response.getCount() != null)
						&& (fragment.recordCount < response.getCount()
								.intValue())) {
					fragment.hasMore = true;
				} else {
					fragment.hasMore = false;
				}
			}
		} else {
			// A failed request hides the container and shows a toast, without touching the list,
			// the counters or hasMore.
			fragment.containerLayout.setVisibility(View.GONE);
			Toast.makeText(fragment.activity, "查询流水失败,请重新查询", Toast.LENGTH_SHORT).show();
		}
	}
}
