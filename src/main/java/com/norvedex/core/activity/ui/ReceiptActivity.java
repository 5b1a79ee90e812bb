/*
 * Collects a phone number for an SMS receipt through an on-screen digit keypad, then passes it to
 * a trade held in a static field, opens TradeProcessActivity and closes itself. The caller must
 * store the trade with setPendingTrade before the submit or ignore button is pressed, because both
 * branches call it directly. Submit passes the number only if FormatUtil.isPhoneNumber accepts it,
 * while ignore passes null. The back key does not close the screen directly and shows a
 * confirmation dialog instead.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.trade2.EmvListener;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.ToastUtils;

public class ReceiptActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled only by the keypad buttons, because onCreate turns off its cursor and focus so the
	 * system keyboard never edits it.
	 */
	private EditText receiptEdText;

	/**
	 * Static so that the screen that starts this one can hand over the trade first; each exit path
	 * through submit or ignore sets it back to null.
	 */
	static EmvListener pendingTrade;
	
	public static void setPendingTrade(EmvListener trade) {
		pendingTrade = trade;
	}

	/**
	 * One ReceiptCancelClickListener serves both dialog buttons and receives both the activity and
	 * the dialog, so any handling of the choice is left to it.
	 */
	protected void showExitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("系统提示");
		dialog.setMessage("确定要退出吗?");
		ReceiptCancelClickListener listener = new ReceiptCancelClickListener(this, dialog);
		dialog.setButton("确定", listener);
		dialog.setButton2("取消", listener);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each digit button appends its digit and moves the selection to the end, so "138"
		// followed by btn5 becomes "1385".
		case R.id.btn0:
			receiptEdText.setText(receiptEdText.getText().toString() + "0");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn1:
			receiptEdText.setText(receiptEdText.getText().toString() + "1");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn2:
			receiptEdText.setText(receiptEdText.getText().toString() + "2");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn3:
			receiptEdText.setText(receiptEdText.getText().toString() + "3");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn4:
			receiptEdText.setText(receiptEdText.getText().toString() + "4");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn5:
			receiptEdText.setText(receiptEdText.getText().toString() + "5");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn6:
			receiptEdText.setText(receiptEdText.getText().toString() + "6");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn7:
			receiptEdText.setText(receiptEdText.getText().toString() + "7");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn8:
			receiptEdText.setText(receiptEdText.getText().toString() + "8");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btn9:
			receiptEdText.setText(receiptEdText.getText().toString() + "9");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		case R.id.btnClear:
			receiptEdText.setText("");
			receiptEdText.setSelection(receiptEdText.getText().length());
			break;
		// Removes only the last character and does nothing on an empty field, so "1385" becomes
		// "138".
		case R.id.btnDel:
			String val = receiptEdText.getText().toString();
			if (val.length() >= 1) {
				receiptEdText.setText(val.subSequence(0, val.length() - 1));
				receiptEdText.setSelection(receiptEdText.getText().length());
			}
			break;
		case R.id.btn_submit:
			Log.e("ReceiptActivity", "SUBMIT");
			String phoneNumber = receiptEdText.getText().toString();
			if (FormatUtil.isPhoneNumber(phoneNumber)) {
				// Both listeners are removed before leaving, so a second quick tap cannot hand the
				// number to the trade twice.
				findViewById(R.id.btn_ignore).setOnClickListener(null);
				findViewById(R.id.btn_submit).setOnClickListener(null);
				
				Intent it = new Intent(ReceiptActivity.this,
						TradeProcessActivity.class);
				// The number reaches the trade before the next screen starts, and the static
				// reference is cleared only after finish.
				pendingTrade.onSmsTelephone(receiptEdText.getText().toString());
				startActivity(it);
				finish();
				pendingTrade = null;
			} else {
				ToastUtils.show(this, "输入的电话号码无效！", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_ignore:
			Log.e("ReceiptActivity", "IGNORE");
			findViewById(R.id.btn_submit).setOnClickListener(null);
			findViewById(R.id.btn_ignore).setOnClickListener(null);
			
			Intent i = new Intent(ReceiptActivity.this, TradeProcessActivity.class);
			// Null tells the trade that no receipt number was given; the steps are otherwise the
			// same as for submit.
			pendingTrade.onSmsTelephone(null);
			startActivity(i);
			finish();
			pendingTrade = null;
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_receipt_activity);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_ignore).setOnClickListener(this);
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
		findViewById(R.id.btnDel).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		receiptEdText = (EditText) findViewById(R.id.et_smsValue);
		// With cursor and focus disabled, the field cannot be typed into and changes only through
		// the keypad in onClick.
		receiptEdText.setCursorVisible(false);
		receiptEdText.setFocusable(false);
		receiptEdText.setFocusableInTouchMode(false);
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }		

	@Override
	protected void onPause() {
		// Pending toasts are cancelled and cleared when the screen pauses, so an invalid-number
		// message does not linger over the next screen.
		ToastUtils.cancel();
		ToastUtils.clear();
		super.onPause();
	}
}
