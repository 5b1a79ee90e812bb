/*
 * Shows today's summary and a pull-to-refresh list of trace records grouped by date. onCreateView
 * inflates the layout and creates traceList. initViews wires the list, queues handler message 2
 * and requests the summary; message 2 builds the adapter, resets hasMore and lastDate and loads
 * the first page. Both requests are signed the same way. SummaryCallback or RecordsCallback
 * answers them and writes back into this fragment's package-private fields.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.TraceAdapter;
import com.norvedex.core.activity.ui.widget.ReFreshHeadView;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TraceItem;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.RsaUtil;

import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TraceFragment extends Fragment{

	View rootView;
	Activity activity;
	/**
	 * Date of the last row added; RecordsCallback compares each new row against it to decide
	 * whether a section header is needed.
	 */
	String lastDate;
	/**
	 * Headers and rows added so far; both go to each new TraceAdapter, and recordCount also sets
	 * the next page.
	 */
	int sectionCount = 0;
	int recordCount = 0;
	TraceAdapter adapter;
	List<TraceItem> traceList;
	/**
	 * Set by RecordsCallback after each page: true while fewer rows than the server's count are
	 * loaded.
	 */
	boolean hasMore;
	/**
	 * Passed to each new adapter; tapping rows changes the adapter's selection, not this field.
	 */
	int selectedPosition = -1;
	ReFreshHeadView listView;
	RelativeLayout containerLayout;
	Handler handler = new TraceHandler(this);
	private ItemClickHandler itemClickHandler;
	static String TAG = "TraceView";

	public TraceFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.v2_blotter_account, null);
		traceList = new ArrayList<TraceItem>();
		initViews();
		return rootView;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public void initViews() {
		listView = (ReFreshHeadView) rootView.findViewById(R.id.nearby_lv);
		containerLayout = (RelativeLayout) rootView.findViewById(R.id.ll);
		listView.setonRefreshListener(new TraceRefreshListener(this));
		// Message 2 is queued on the handler, not handled inline; it builds the adapter and starts
		// the first page load.
		handler.sendEmptyMessage(2);
		loadTodaySummary();
		itemClickHandler = new ItemClickHandler(this);
		listView.setClickable(true);
		listView.setOnItemClickListener(itemClickHandler);
	}

	public void loadTodaySummary() {
		QueryTraceRequest request = new QueryTraceRequest();
		String appVersion = AipGlobalParams.appVersionName;
		request.setAppver(appVersion);
		request.setHwver(AipGlobalParams.hardware);
		request.setAppcd("10000");
		request.setDevicecd(AipGlobalParams.POSSN);
		String username = AipSharedPreferences.getInstance(activity).getUserName();
		request.setUsername(username);
		request.setPassword(AipSharedPreferences.getInstance(activity).getUserPassword());
		int start = 1;
		String starts = "" + start;
		request.setStart(starts);
		DecimalFormat df = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		// Range runs from today at 000000 to tomorrow at 000000, as yyyyMMdd plus 000000; the
		// month gets +1 because Calendar months start at 0.
		String startDate = "" + df.format(c.get(Calendar.YEAR))
				+ df2.format(c.get(Calendar.MONTH) + 1)
				+ df2.format(c.get(Calendar.DAY_OF_MONTH)) + "000000";
		// Field 5 is Calendar.DATE. The lenient calendar rolls day 31 of a 31-day month over to
		// day 1 of the next month, carrying into the year as needed.
		c.set(5, c.get(Calendar.DAY_OF_MONTH) + 1);
		String endDate = "" + df.format(c.get(Calendar.YEAR))
				+ df2.format(c.get(Calendar.MONTH) + 1)
				+ df2.format(c.get(Calendar.DAY_OF_MONTH)) + "000000";
		request.setStartdate(startDate);
		request.setEnddate(endDate);
		request.setLimit("" + 1);
		PublicKey publicKey = ApkUtil.getSignaturePublicKey(activity);
		// The signed text is 10000, the app version, POSSN and the user name joined with |,
		// encrypted with the key from ApkUtil.getSignaturePublicKey.
		String sign = RsaUtil.encrypt("10000|" + appVersion + "|"
				+ AipGlobalParams.POSSN + "|" + username, publicKey);
		request.setSign(sign);

		MembershipClient client = new MembershipClient(activity);
		client.queryTrace(
				"http://203.0.113.20:8092/smart/smartQuery.service", request,
				new SummaryCallback(this));
	}

	
	final void loadNextPage() {
			QueryTraceRequest request = new QueryTraceRequest();
			String appVersion = AipGlobalParams.appVersionName;
			request.setAppver(appVersion);
			request.setHwver(AipGlobalParams.hardware);
			request.setAppcd("10000");
			request.setDevicecd(AipGlobalParams.POSSN);
			String username = AipSharedPreferences.getInstance(activity).getUserName();
			request.setUsername(username);
			request.setPassword(AipSharedPreferences.getInstance(activity).getUserPassword());
			// page number derived from the records loaded so far, 5 per page
			int start = 0;
			// 0 records gives page 1. 5 gives 5/5+1 = 2. 7 gives 7/5+1 = 2, plus 1 for the
			// remainder, so 3.
			if (0 == recordCount) {
				start = 1;
			} else {
				start = recordCount / 5 + 1;
				if (0 != recordCount % 5) {
					start += 1;
				}
			}
			Log.d(TAG, "loading page:" + start);
			String starts = "" + start;
			request.setStart(starts);
			DecimalFormat df = new DecimalFormat("0000");
			DecimalFormat df2 = new DecimalFormat("00");
			Calendar c = Calendar.getInstance();
			// Records range from two days before today at 000000 to tomorrow at 000000; the day
			// arithmetic again uses field 5 with lenient rollover.
			c.set(5, c.get(Calendar.DAY_OF_MONTH) + 1);
			String endDate = "" + df.format(c.get(Calendar.YEAR))
					+ df2.format(c.get(Calendar.MONTH) + 1)
					+ df2.format(c.get(Calendar.DAY_OF_MONTH)) + "000000";
			c = Calendar.getInstance();
			c.set(5, c.get(Calendar.DAY_OF_MONTH) - 2);
			String startDate = "" + df.format(c.get(Calendar.YEAR))
					+ df2.format(c.get(Calendar.MONTH) + 1)
					+ df2.format(c.get(Calendar.DAY_OF_MONTH)) + "000000";
			request.setStartdate(startDate);
			request.setEnddate(endDate);
			request.setLimit("" + 5);
			PublicKey publicKey = ApkUtil.getSignaturePublicKey(activity);
			String sign = RsaUtil.encrypt("10000|" + appVersion + "|"
					+ AipGlobalParams.POSSN + "|" + username, publicKey);
			request.setSign(sign);
			MembershipClient client = new MembershipClient(activity);
			client.queryTrace(
					"http://203.0.113.20:8092/smart/smartQuery.service",
					request, new RecordsCallback(this));

	}
}
