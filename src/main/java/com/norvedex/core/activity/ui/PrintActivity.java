/*
 * Prints the lines of a TransactionData on the card reader and reports the outcome to the caller.
 * onCreate reads the printData and pageCount extras. connectDevice then either opens the reader
 * saved in AipSharedPreferences or first asks ReaderSetActivity to choose one. print builds the
 * lines from the transaction map and hands them to the reader with a one-minute timeout, and the
 * listener objects passed to the reader receive its replies. finishSuccess and finishWithCode both
 * end in finishWithResult, which returns the status in the code and codeInfo extras, 0 meaning
 * success.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.PrintData;
import com.norvedex.core.model.TransactionData;
import com.norvedex.trade2.PaperOutEvent;
import com.norvedex.trade2.PrintStatusListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.util.ArrayList;

public class PrintActivity extends Activity implements PrintStatusListener {
	private TransactionData printData;
	protected PrintStatusListener statusListener;

	private TextView statusText;

	AIPDeviceInfo deviceInfo;

	/**
	 * The reader interface is obtained when the activity instance is created and is used for open,
	 * device info, print and close.
	 */
	AIPReaderInterface readerInterface = LoginActivity.createReaderInterface();
	private Boolean printing = false;
	private int pageIndex = 0;
	private int pageCount = 1;

	/**
	 * Maps position 0, 1 and 2 to left, middle and right alignment, and size 0, 1 and 2 to the
	 * NORMAL, 2X2 and 3X3 fonts; any other value leaves that setting null.
	 */
	private MPosAIPPrintTextLine createTextLine(int position, int size, byte isErroPrint, String line) {

		MPosAIPPrintLine.AlignPosition alignPosition = null;
		if (position == 0) {
			alignPosition = MPosAIPPrintLine.AlignPosition.LEFT;
		} else if (position == 1) {
			alignPosition = MPosAIPPrintLine.AlignPosition.MID;
		} else if (position == 2) {
			alignPosition = MPosAIPPrintLine.AlignPosition.RIGHT;
		} else {
			alignPosition = null;
		}

		MPosAIPPrintLine.Font mFont = null;
		if (size == 0) {
			mFont = MPosAIPPrintLine.Font.NORMAL;
		} else if (size == 1) {
			mFont = MPosAIPPrintLine.Font.ZOME2X2;
		} else if (size == 2) {
			mFont = MPosAIPPrintLine.Font.ZOME3X3;
		}

		return new MPosAIPPrintTextLine(alignPosition, mFont, isErroPrint, line);
	}

	// each "lineN" entry of the transaction map holds one print line as JSON
	private void addLines(ArrayList<MPosAIPPrintLine> lines, int page) {
		// The loop bound is the map size, so keys must run line0, line1 and so on without gaps.
		// For example, a map holding only line1 and line2 has size 2, so the loop checks line0 and
		// line1 and never prints line2; missing keys are skipped.
		for (int i = 0; i < printData.getTransactionMap().size(); i++) {
			if (printData.getTransactionMap().get("line" + i) != null) {
				String line = String.valueOf(printData.getTransactionMap().get("line" + i));
				// This local shadows the printData field from here to the end of the loop body;
				// the loop condition and the two get calls above still use the field.
				PrintData printData = com.alibaba.fastjson.JSON.parseObject(line, PrintData.class);
				// The page index goes into the isErroPrint byte slot, and the printed text is the
				// key followed directly by the value.
				lines.add(createTextLine(
						printData.getPosition(),
						printData.getSize(),
						(byte) page,
						printData.getKey() + printData.getValue()));
			}
		}
	}

	private void finishWithResult(int code, String codeInfo) {
		Log.e("PrintActivity", "callBack：code=" + code + ",codeInfo=" + codeInfo);
		Intent data = new Intent();
		data.putExtra("codeInfo", codeInfo);
		data.putExtra("code", code);
		// RESULT_OK is set even for failures, so callers must read the code extra to learn the
		// outcome.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_reader_activity);
		findViewById(R.id.iv_card).setVisibility(View.INVISIBLE);
		printData = getIntent().getParcelableExtra("printData");
		// Without a pageCount extra the value is 2, which replaces the field's initial 1.
		pageCount = getIntent().getIntExtra("pageCount", 2);
		Log.i("page", pageIndex + "");
		statusListener = this;
		// Without printData the activity finishes at once with code 1, and no device is opened.
		if (printData == null) {
			finishWithCode(1, "错误的参数");
		} else {
			statusText = (TextView) findViewById(R.id.tv_reader_status);
			deviceInfo = AipSharedPreferences.getInstance(this).getDeviceInfo();
			connectDevice();
		}
	}

	private void connectDevice() {
		if (deviceInfo == null) {
			Log.e("PrintActivity", "chooseDevice...");
			chooseDevice();
		} else {
			openDevice();
		}
	}

	private void openDevice() {
		statusText.setText("连接设备中...");

		readerInterface.openDevice(getApplicationContext(), deviceInfo, new PrintOpenDeviceListener(this));
	}

	final void fetchDeviceInfo() {
		statusText.setText("获取设备信息中...");

		readerInterface.getDeviceInfo(new PrintDeviceInfoListener(this));
	}

	final void chooseDevice() {
		Intent intent = new Intent(this, ReaderSetActivity.class);
		startActivityForResult(intent, 0);
	}

	final void print() {
		boolean isSupport = AipSharedPreferences.getInstance(this).getMPosDeviceInfo().getCapability().isSupportPrint();
		//printing标记是否在打印中
		if (isSupport) {
			printing = true;
			// statusListener is this activity, so this call only sets the status text.
			statusListener.onPrintStart();

			ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
			this.addLines(lines, this.pageIndex);

			statusText.setText("打印中...");

			readerInterface.print(pageCount, lines, 60 * 1000, new PrintCallbackListener(this));
		} else {
			// When the stored device info reports no print support, the activity reports success
			// without printing anything.
			finishSuccess();
		}
	}

	public void finishSuccess() {
		finishWithResult(0, "打印成功");
	}

	public void finishWithCode(int code, String codeInfo) {
		finishWithResult(code, codeInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 from chooseDevice is handled here; any result other than OK ends the
		// activity with code 1.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			this.deviceInfo = data.getParcelableExtra("DeviceInfo");
			openDevice();
		} else if (requestCode == 0) {
			finishWithCode(1, "未选择设备");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closeDevice runs on every destroy, including when the activity finished before a device
		// was opened.
		readerInterface.closeDevice(new PrintCloseDeviceListener(this));
	}

	@Override
	public void onPaperOut(PaperOutEvent event) {
		// The confirm button is handled by PrintRetryListener, and the dialog has no other button.
		new AlertDialog.Builder(this).setTitle("打印提示").setMessage("打印机缺纸，请放纸，成功后，按确认继续打印！")
				.setPositiveButton("确定", new PrintRetryListener(this)).show();
	}

	@Override
	public void onPrintStart() {
		statusText.setText("打印中...");
	}
}
