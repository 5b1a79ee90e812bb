package com.norvedex.core.activity.ui;

import com.norvedex.trade.ExecutionContext;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;

/**
 * The printer state asked before a printing trade: a ready printer sends the trade; otherwise
 * the user is asked whether to trade without the receipt.
 */
class ReaderPrintStateListener implements AIPReaderListeners.GetPrintStateListener {
	final ReaderStateActivity activity;
	private final ExecutionContext context;

	ReaderPrintStateListener(ReaderStateActivity activity, ExecutionContext context) {
		this.activity = activity;
		this.context = context;
	}

	public void onGetPrintState(AIPReaderListeners.PrintState state) {
		String text;
		switch (state) {
		case PRINT_NORMAL:
			activity.sendRequest(context);
			return;
		case OUT_OF_PAPER:
			text = "打印机缺纸";
			break;
		case PRINT_BUSY:
			text = "打印机忙";
			break;
		case LOW_BATTERY:
			text = "电量低，需要充电";
			break;
		case NO_BATTERY:
			text = "电量耗尽，不能打印";
			break;
		default:
			text = "打印机故障";
			break;
		}
		activity.showConfirmDialog(context, text + "，是否继续交易？");
	}

	public void onError(int errorCode, String message) {
		activity.showConfirmDialog(context, message + "，是否继续交易？");
	}
}
