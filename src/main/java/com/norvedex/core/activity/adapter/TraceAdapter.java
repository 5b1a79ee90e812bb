/*
 * Binds a mixed list of trace items into a list view. Section items become date header rows. Trade
 * items become transaction rows showing type, amount, account numbers and time, plus a detail
 * panel. Only the row at selectedPosition expands that panel. There the void, revoke, search and
 * reprint layouts are shown or hidden according to the trade's state, type, service code, amount
 * and open flags. Clicks on all four layouts go to one shared TradeOperationListener built with
 * this adapter.
 */
package com.norvedex.core.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TraceItem;
import com.norvedex.core.model.TraceSection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TraceAdapter extends BaseAdapter {
	/**
	 * One listener instance serves the four action layouts of every trade row and receives this
	 * adapter at construction.
	 */
	private TradeOperationListener listener = new TradeOperationListener(this);
	List<TraceItem> traceItems;
	Context context;
	/**
	 * The caller supplies the layout ids for trade and section rows. The view ids looked up below
	 * must exist in those layouts.
	 */
	private int tradeLayoutId;
	private int sectionLayoutId;
	private int spare1;
	private int spare2;
	/**
	 * Formats today's date as yyyy-MM-dd for comparison with a trade's date string. It is shared
	 * by all instances.
	 */
	private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Position of the one trade row that shows its detail panel. A value that matches no row
	 * collapses every row.
	 */
	int selectedPosition;
	
	public TraceAdapter(Context context, List<TraceItem> traceItems, int tradeLayoutId, int sectionLayoutId, int spare1, int spare2, int selectedPosition){
		super();
		this.traceItems = traceItems;
		this.context = context;
		this.tradeLayoutId = tradeLayoutId;
		this.sectionLayoutId = sectionLayoutId;
		this.spare1 = spare1;
		this.spare2 = spare2;
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the value. The caller must call notifyDataSetChanged for rows to expand or
	 * collapse.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		
		return traceItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return traceItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list view recycle sections and trades in separate pools. A recycled
		// view then matches its row's type, so the tag casts below hold.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Sections map to 0 and trades to 1. These ids must stay between 0 and
		// getViewTypeCount()-1.
		return traceItems.get(position).isSection() ? 0 : 1;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final int itemViewType = getItemViewType(position);
		if(view == null)
		{
			switch(itemViewType)
			{
			case 0:
				TraceSectionViewHolder sectionHolder = new TraceSectionViewHolder();
				view = LayoutInflater.from(context).inflate(sectionLayoutId, null);
				sectionHolder.dateText = (TextView)view.findViewById(R.id.tv_dateStr);
				view.setTag(sectionHolder);
				break;
			case 1:
				view = LayoutInflater.from(context).inflate(tradeLayoutId, null);
				TraceTradeViewHolder tradeHolder = new TraceTradeViewHolder();
				tradeHolder.amountText = (TextView)view.findViewById(R.id.amountTV);
				tradeHolder.voidedView = view.findViewById(R.id.already_void);
				tradeHolder.cardText = (TextView)view.findViewById(R.id.cardTV);
				tradeHolder.timeText = (TextView)view.findViewById(R.id.timeTV);
				tradeHolder.transTypeText = (TextView)view.findViewById(R.id.tv_transtype);
				tradeHolder.descLayout = ((RelativeLayout)view.findViewById(R.id.layout_desc_tradelist));
				tradeHolder.voidLayout = ((LinearLayout)view.findViewById(R.id.layout_trade_void));
				tradeHolder.revokeLayout = ((LinearLayout)view.findViewById(R.id.layout_trade_revoke));
				tradeHolder.searchLayout =  ((LinearLayout)view.findViewById(R.id.layout_trade_search));
				tradeHolder.reprintLayout = ((LinearLayout)view.findViewById(R.id.layout_trade_reprint));
				tradeHolder.inPanText = ((TextView)view.findViewById(R.id.inpan));
				tradeHolder.inPanLayout = ((RelativeLayout)view.findViewById(R.id.layout_inpan));
				tradeHolder.refNumText = ((TextView)view.findViewById(R.id.retrirefnumber));
				tradeHolder.oldTraceText = ((TextView)view.findViewById(R.id.oldtrace));
				view.setTag(tradeHolder);

				// Print capability is read when a trade row is inflated and again on each
				// rebind.
				if(AipSharedPreferences.getInstance(context).getMPosDeviceInfo().getCapability().isSupportPrint()){
					tradeHolder.reprintLayout.setVisibility(android.view.View.VISIBLE);
				}else{
					tradeHolder.reprintLayout.setVisibility(android.view.View.GONE);
				}

				// Listeners are attached once, when the row is inflated; recycled rows keep them.
				tradeHolder.voidLayout.setOnClickListener(listener);
				tradeHolder.revokeLayout.setOnClickListener(listener);
				tradeHolder.searchLayout.setOnClickListener(listener);
				tradeHolder.reprintLayout.setOnClickListener(listener);
				break;
			default:
				break;
			}
		}
		switch(itemViewType)
		{
		case 0:
			TraceSectionViewHolder tag = (TraceSectionViewHolder)view.getTag();
			TraceSection section = (TraceSection)traceItems.get(position);
			tag.dateText = (TextView)view.findViewById(R.id.tv_dateStr);
			tag.dateText.setText(section.getSectionName());
			break;
		case 1:
			Log.e("TraceDataAdapter", "convert view isn't null");
			TraceTradeViewHolder tag1 = (TraceTradeViewHolder)view.getTag();
			TraceData traceData =  (TraceData)traceItems.get(position);
			// The state decides both the type text and reprint. State "10" appends the
			// failed/reversed suffix and hides reprint. Any other state shows the plain type, and
			// shows reprint only when the device supports printing.
			tag1.transTypeText.setText(traceData.getTransType());
//			交易状态 00正常 10失败或者已冲正 20已撤销
			if (traceData.getTransState().equals("10"))
			{
				tag1.transTypeText.setText(traceData.getTransType()+"失败/已冲正");
				tag1.reprintLayout.setVisibility(View.GONE);
			}else{
				tag1.transTypeText.setText(traceData.getTransType());
				tag1.reprintLayout.setVisibility(AipSharedPreferences.getInstance(context).getMPosDeviceInfo().getCapability().isSupportPrint() ? View.VISIBLE : View.GONE);
			}

			// The amount text is shown as it is, after the yuan sign.
			tag1.amountText.setText("￥"+traceData.getAmount()+"");
			String transState = traceData.getTransState();
			// This runs after the state check, so an amount of "0.00" hides reprint even in state
			// "00". Text such as "0.0" does not match.
			if (traceData.getAmount().equals("0.00")) {
				tag1.reprintLayout.setVisibility(View.GONE);
			}
			// Only state "20" shows the voided marker. Every other state hides it, which resets a
			// recycled row.
			if("20".equals(transState)){
				tag1.voidedView.setVisibility(View.VISIBLE);
			}else{
				tag1.voidedView.setVisibility(View.GONE);
			}
			// Spaces are stripped, so " 0000000005 " still matches below. Both getters must return
			// non-null, or replace throws.
			String transType = traceData.getTransType().replace(" ", "");
			String serviceCode = traceData.getServiceCode().replace(" ", "");
			
			// Each service-code branch sets inPanLayout, inPanText and cardText whether or not
			// there is a second account. A recycled row therefore never keeps another trade's
			// second account. An inpan that is null or only spaces counts as absent.
			if("0000000001".equalsIgnoreCase(serviceCode))
			{
				// When a second account exists, the card line is labelled as the outgoing account
				// and the second line as the incoming one. Without it, the card line gets a plain
				// account label.
				if(traceData.getInpan() != null && !"".equals(traceData.getInpan().trim()))
				{
					tag1.inPanLayout.setVisibility(android.view.View.VISIBLE);
					tag1.cardText.setText("转出账号:"+traceData.getPan()+"");
					tag1.inPanText.setText("转入账号:"+traceData.getInpan()+"");
				}
				else
				{
					tag1.cardText.setText("账号:"+traceData.getPan()+"");
					tag1.inPanLayout.setVisibility(android.view.View.GONE);
					tag1.inPanText.setText("");
				}
			}
			else if("6100000009".equalsIgnoreCase(serviceCode) || "1500000009".equalsIgnoreCase(serviceCode))
			{
				if(traceData.getInpan() != null && !"".equals(traceData.getInpan().trim()))
				{
					tag1.inPanLayout.setVisibility(android.view.View.VISIBLE);
					tag1.cardText.setText("转出账号:"+traceData.getPan()+"");
					tag1.inPanText.setText("转入账号:"+traceData.getInpan()+"");
				}
				else
				{
					tag1.cardText.setText("账号:"+traceData.getPan()+"");
					tag1.inPanLayout.setVisibility(android.view.View.GONE);
					tag1.inPanText.setText("");
				}	
			}
			else if("0000000005".equalsIgnoreCase(serviceCode))
			{//信用卡还款
				// Unlike the other codes, the card line here keeps the outgoing-account label even
				// without a second account. The second number is labelled as the credit card
				// account.
				if(traceData.getInpan() != null && !"".equals(traceData.getInpan().trim()))
				{
					tag1.inPanLayout.setVisibility(android.view.View.VISIBLE);
					tag1.cardText.setText("转出账号:"+traceData.getPan()+"");
					tag1.inPanText.setText("信用卡账号:"+traceData.getInpan());
				}
				else
				{
					tag1.cardText.setText("转出账号:"+traceData.getPan()+"");
					tag1.inPanLayout.setVisibility(android.view.View.GONE);
					tag1.inPanText.setText("");
				}
			}else if("0000000006".equalsIgnoreCase(serviceCode) || "0000000011".equalsIgnoreCase(serviceCode))
			{
				// For these two codes the card line always has the plain account label, and the
				// second value is labelled as a phone number.
				if(traceData.getInpan() != null && !"".equals(traceData.getInpan().trim()))
				{
					tag1.inPanLayout.setVisibility(android.view.View.VISIBLE);
					tag1.cardText.setText("账号:"+traceData.getPan()+"");
					tag1.inPanText.setText("手机号:"+traceData.getInpan());
				}
				else
				{
					tag1.cardText.setText("账号:"+traceData.getPan()+"");
					tag1.inPanLayout.setVisibility(android.view.View.GONE);
					tag1.inPanText.setText("");
				}
			} else if("0000000008".equalsIgnoreCase(serviceCode))
			{
				if(traceData.getInpan() != null && !"".equals(traceData.getInpan().trim()))
				{
					tag1.inPanLayout.setVisibility(android.view.View.VISIBLE);
					tag1.cardText.setText("转出账号:"+traceData.getPan()+"");
					tag1.inPanText.setText("转入账号:"+traceData.getInpan());
				}
				else
				{
					tag1.cardText.setText("账号:"+traceData.getPan()+"");
					tag1.inPanLayout.setVisibility(android.view.View.GONE);
					tag1.inPanText.setText("");
				}
			}
			else{
				// Any code not listed above falls back to the outgoing/incoming labelling.
				if(traceData.getInpan() != null && !"".equals(traceData.getInpan().trim()))
				{
					tag1.inPanLayout.setVisibility(android.view.View.VISIBLE);
					tag1.cardText.setText("转出账号:"+traceData.getPan()+"");
					tag1.inPanText.setText("转入账号:"+traceData.getInpan());
				}
				else
				{
					tag1.cardText.setText("账号:"+traceData.getPan()+"");
					tag1.inPanLayout.setVisibility(android.view.View.GONE);
					tag1.inPanText.setText("");
				}
			}
			String date = traceData.getTime();
			tag1.timeText.setText(date);
			// Only the selected row fills and shows the detail panel. Every other row hides it,
			// which also collapses a recycled row that was previously selected.
			if(getSelectedPosition() == position)
			{
				tag1.descLayout.setVisibility(android.view.View.VISIBLE);
				//退货和消费撤销不能再撤销、退货或查询
				if(transType.equalsIgnoreCase("退货") || transType.equalsIgnoreCase("消费撤销"))
				{
					tag1.voidLayout.setVisibility(android.view.View.GONE);
					tag1.revokeLayout.setVisibility(android.view.View.GONE);
					tag1.searchLayout.setVisibility(android.view.View.GONE);
				}				
				else if(transType.equalsIgnoreCase("消费") || transType.equalsIgnoreCase("招行理财")|| transType.equalsIgnoreCase("农商理财"))
				{//消费类交易：根据交易状态决定能否撤销、退货
					tag1.searchLayout.setVisibility(android.view.View.GONE);
					if("20".equals(transState))
					{//已撤销，不能够再进行撤销或者退货操作
						tag1.voidLayout.setVisibility(android.view.View.GONE);
						tag1.revokeLayout.setVisibility(android.view.View.GONE);						   
					}else if("00".equals(transState))
					{
						// In state "00", void needs openQuash equal to "1" and a trade date equal
						// to today's yyyy-MM-dd text. A date stored in any other format never
						// matches.
						if(traceData.getOpenQuash().equals("1"))
						{
							//判断这笔是不是当天的消费,只有当天的消费才可以进行撤销操作
							String dateTimeStr = traceData.getDate();
							boolean isToday = DATE_FORMAT.format(new Date()).equals(dateTimeStr);
							if(isToday)
							{
								tag1.voidLayout.setVisibility(android.view.View.VISIBLE);}
							else{
								tag1.voidLayout.setVisibility(android.view.View.GONE);
							}						
						}else{
							tag1.voidLayout.setVisibility(android.view.View.GONE);
						}
						
						// Revoke follows openRevoke alone, with no date test.
						if(traceData.getOpenRevoke().equals("1"))
						{
							tag1.revokeLayout.setVisibility(android.view.View.VISIBLE);
						}else
						{
							tag1.revokeLayout.setVisibility(android.view.View.GONE);
						}
						// A zero amount overrides both flags: "0.00" parses to 0.0, compareTo
						// gives 0, and void and revoke are hidden. A non-numeric amount throws
						// NumberFormatException.
						Double amount = Double.valueOf(traceData.getAmount());
						if(Double.valueOf(0.0).compareTo(amount) == 0)
						{
							tag1.revokeLayout.setVisibility(android.view.View.GONE);
							tag1.voidLayout.setVisibility(android.view.View.GONE);
						}
					}
					else if("10".equals(transState))
					{//失败
						tag1.revokeLayout.setVisibility(android.view.View.GONE);
						tag1.voidLayout.setVisibility(android.view.View.GONE);
					} else if ("50".equals(transState)){
                        tag1.revokeLayout.setVisibility(android.view.View.GONE);
                        tag1.voidLayout.setVisibility(android.view.View.GONE);
                    }else{
						Log.e("TraceDataAdapter", "error state "+transState);
					}
				}
				else if("0000000006".equalsIgnoreCase(serviceCode) || "0000000005".equalsIgnoreCase(serviceCode)  || "0000000008".equalsIgnoreCase(serviceCode)  || "0000000011".equalsIgnoreCase(serviceCode) || "5000000012".equalsIgnoreCase(serviceCode))
				{
					if(traceData.getOpenQuery().equals("1")){
						tag1.searchLayout.setVisibility(android.view.View.VISIBLE);
					}
					else{
						tag1.searchLayout.setVisibility(android.view.View.GONE);
					}
					
					if (traceData.getOpenQuash().equals("1"))
					{
						tag1.voidLayout.setVisibility(android.view.View.VISIBLE);
					}else
					{
						tag1.voidLayout.setVisibility(android.view.View.GONE);
					}
					if(traceData.getOpenRevoke().equals("1"))
					{
						tag1.revokeLayout.setVisibility(android.view.View.VISIBLE);
					}else
					{
						tag1.revokeLayout.setVisibility(android.view.View.GONE);
					}
				}
				else
				{
					// Any other type and code combination hides all three actions.
					Log.e("TraceDataAdapter", "未知交易类型");
					tag1.voidLayout.setVisibility(android.view.View.GONE);
					tag1.revokeLayout.setVisibility(android.view.View.GONE);
					tag1.searchLayout.setVisibility(android.view.View.GONE);
				}		
				// The reference number and old trace number are filled only for the selected row,
				// inside the expanded panel.
				tag1.refNumText.setText(traceData.getRetriRefNum());
				// String concatenation turns a null old trace number into the text "null".
				tag1.oldTraceText.setText(traceData.getOldTraceNum()+"");
			}
			else
			{
				tag1.descLayout.setVisibility(android.view.View.GONE);
			}
			break;
		default:
			Log.e("TraceDataAdapter", "unknown view type");
			break;
		}
		return view;
	}
}
