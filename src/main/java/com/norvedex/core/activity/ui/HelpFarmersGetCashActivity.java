/*
 * Provides a keypad for entering a cash amount in hundredths, shown with two decimals, and submits
 * it as a type-930 transaction. Each digit, delete or clear press edits the digit string
 * inputText, and the result is passed to showAmount for display. Submit checks the amount against
 * an optional minimum from QuotaParser and refuses while offline records are uploading. Otherwise
 * it sends the displayed amount to ReaderStateActivity in a TransactionData under the "action"
 * extra.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.QuotaParser;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.ToastUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class HelpFarmersGetCashActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView numberView = null;
	/**
	 * Raw digits typed so far, with no decimal point, at most 8 long and never starting with 0;
	 * null until initViews sets it to empty.
	 */
	private String inputText = null;
	/**
	 * Matches an empty string or one made only of zeros, which lets appendDigit reject a leading
	 * 0.
	 */
	private Pattern zeroPattern = Pattern.compile("[0]*");// 0个或多个0

	/**
	 * 上限时不保存，不能以0打头
	 */
	public String appendDigit(char ch) {
		if (inputText.length() >= 8)
			return inputText;
		if (ch == '0') {
			// Because a leading zero is never stored, this rejects 0 only when nothing has been
			// typed: '' plus '0' stays '', while '5' plus '0' gives '50'.
			if (zeroPattern.matcher(inputText).matches()) {
				return inputText;
			}
		}
		inputText += ch;
		return inputText;
	}

	public void showAmount(String resultAmount) {
		StringBuilder sb = new StringBuilder();
		int length = resultAmount.length();
		// Pads to at least three digits so the point always has a unit digit before it: '' shows
		// as 0.00, '5' as 0.05 and '12345' as 123.45.
		for (int i = length; i < 3; i++)
			sb.append('0');
		sb.append(resultAmount);
		sb.insert(sb.length() - 2, '.');
		numberView.setText(sb.toString());
	}

	public void initViews() {
		findViewById(R.id.btn0).setOnClickListener(this);
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.btn4).setOnClickListener(this);
		findViewById(R.id.btn5).setOnClickListener(this);
		findViewById(R.id.btn6).setOnClickListener(this);
		findViewById(R.id.btn7).setOnClickListener(this);
		findViewById(R.id.btn8).setOnClickListener(this);
		findViewById(R.id.btn9).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		findViewById(R.id.btnDel).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.help_back_ll).setOnClickListener(this);
		numberView = (TextView) findViewById(R.id.numTV);
		// Starting from empty keeps the edit methods off a null string and shows 0.00 at once.
		inputText = "";
		showAmount(inputText);
	}

	public String deleteLastDigit() {
		if (inputText == null || inputText.length() == 0) {
			inputText = "";
		} else {
			inputText = inputText.substring(0, inputText.length() - 1);
		}
		return inputText;
	}

	public String clearInput() {
		inputText = "";
		return inputText;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn0)
			showAmount(appendDigit('0'));
		else if (id == R.id.help_back_ll)
			finish();
		else if (id == R.id.btn1)
			showAmount(appendDigit('1'));
		else if (id == R.id.btn2)
			showAmount(appendDigit('2'));
		else if (id == R.id.btn3)
			showAmount(appendDigit('3'));
		else if (id == R.id.btn4)
			showAmount(appendDigit('4'));
		else if (id == R.id.btn5)
			showAmount(appendDigit('5'));
		else if (id == R.id.btn6)
			showAmount(appendDigit('6'));
		else if (id == R.id.btn7)
			showAmount(appendDigit('7'));
		else if (id == R.id.btn8)
			showAmount(appendDigit('8'));
		else if (id == R.id.btn9)
			showAmount(appendDigit('9'));
		else if (id == R.id.btnDel)
			showAmount(deleteLastDigit());
		else if (id == R.id.btnClear)
			showAmount(clearInput());
		else if (id == R.id.btnSubmit) {
			String amount = "";
			String temp = "000000000000";
			// Left-pads the digits to 12 characters, e.g. '12345' becomes '000000012345';
			// inputText is capped at 8, so the substring end is never negative.
			amount = temp.substring(0, 12 - inputText.length()) + inputText;

			String minStr = QuotaParser.quotas.get("0000000001");
			// The minimum check is skipped when no quota is configured or it is "0"; any parse
			// failure shows a toast and stops the submit.
			if (minStr != null && !"0".equals(minStr)) {
				try {
					if ((Double.valueOf(FormatUtil.recoverAmount(amount))).compareTo(Double
							.valueOf(minStr)) < 0) {
						ToastUtils.show(HelpFarmersGetCashActivity.this, "消费金额必须大于等于" + minStr + "元", Toast.LENGTH_SHORT);
						return;
					}
				} catch (Exception e) {
					ToastUtils.show(HelpFarmersGetCashActivity.this, minStr + "：限额转换 异常！", Toast.LENGTH_SHORT);
					return;
				}
			}

			HashMap<String, Object> transDataMap = new HashMap<String, Object>();
			transDataMap.put("Amount",
					numberView.getText().toString().trim());
			TransactionData data = new TransactionData();
			data.setTransactionType(930);
			data.setTransactionData(transDataMap);

			// This check runs only after the transaction is built; while the upload flag is set,
			// nothing is launched.
			if (AipGlobalParams.isTcUploading) {
				ToastUtils.show(this, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
				return;
			}

			Intent intent2 = new Intent(HelpFarmersGetCashActivity.this,
					ReaderStateActivity.class);
			intent2.putExtra("action", data);
			startActivity(intent2);

		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_get_cash);
		initViews();
	}
}
