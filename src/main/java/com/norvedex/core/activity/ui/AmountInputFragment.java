/*
 * Turns keypad presses into a cash amount and starts a card payment for it. Each digit, delete or
 * clear key goes through onClick, which updates the shared inputDigits string and then redraws it
 * through showAmount, so the last two digits always appear after the point. The submit key pads
 * the digits to twelve places and checks them against the lowest quota found in QuotaParser.
 * Unless an upload flag in AipGlobalParams is set, it then starts ReaderStateActivity with a type
 * 901 TransactionData. onCreateView must run before any key is handled, since it builds the views
 * that onClick and showAmount use.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AmountInputFragment extends Fragment implements View.OnClickListener {
    /**
     * Digits typed so far: at most eight, and never starting with '0'. The empty string means no
     * amount.
     */
    private String inputDigits;
    /**
     * Matches the empty string as well as any run of zeros, so a '0' is refused as the first
     * digit.
     */
    private Pattern zeroPattern = Pattern.compile("[0]*");
    private TextView amountView;
    private View rootView;
    /**
     * Set in onAttach and used as the context for toasts and for starting the reader activity on
     * submit.
     */
    private Activity hostActivity;

    /**
     * Must run after rootView is inflated. It wires all thirteen keys to this fragment and starts
     * from an empty amount, shown as "0.00".
     */
    private void initViews() {
        rootView.findViewById(R.id.btn0).setOnClickListener(this);
        rootView.findViewById(R.id.btn1).setOnClickListener(this);
        rootView.findViewById(R.id.btn2).setOnClickListener(this);
        rootView.findViewById(R.id.btn3).setOnClickListener(this);
        rootView.findViewById(R.id.btn4).setOnClickListener(this);
        rootView.findViewById(R.id.btn5).setOnClickListener(this);
        rootView.findViewById(R.id.btn6).setOnClickListener(this);
        rootView.findViewById(R.id.btn7).setOnClickListener(this);
        rootView.findViewById(R.id.btn8).setOnClickListener(this);
        rootView.findViewById(R.id.btn9).setOnClickListener(this);

        rootView.findViewById(R.id.btnClear).setOnClickListener(this);
        rootView.findViewById(R.id.btnDel).setOnClickListener(this);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        amountView = (TextView) rootView.findViewById(R.id.numTV);
        inputDigits = "";
        showAmount(inputDigits);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the container gives no layout parameters; initViews then
        // needs this rootView to find the keys.
        rootView = inflater.inflate(R.layout.v2_acquiring, null);
        initViews();
        return rootView;
    }

    /**
     * Returns the digit string after the attempt, whether or not the digit was taken, so onClick
     * can redraw either way; e.g. "12" plus '0' gives "120", while "" plus '0' stays "".
     */
    public String appendDigit(char digit) {
        if (inputDigits.length() >= 8) {
            // at most 8 digits
        } else if (digit == '0' && zeroPattern.matcher(inputDigits).matches()) {
            // no leading zeros
        } else {
            inputDigits = inputDigits + digit;
        }
        return inputDigits;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the toasts and the intent in onClick; it stays null until the fragment is
        // attached.
        hostActivity = activity;
    }

    /**
     * Shows the digits as an amount: padded to at least three digits, with a point before the last two.
     */
    public void showAmount(String greenDigits) {
        // Example: "5" gets two zeros to make "005", length ends at 3 and the point goes at index
        // 1, giving "0.05"; "12345" gets no zeros, point at index 3, "123.45".
        StringBuilder string = new StringBuilder();
        int length;
        for (length = greenDigits.length(); length < 3; length++) {
            string.append('0');
        }
        string.append(greenDigits);
        string.insert(length - 2, '.');
        amountView.setText(string.toString());
    }

    /**
     * Digit keys append and redraw, delete and clear edit inputDigits and redraw, and submit
     * validates and starts the transaction; any other id is ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn0) {
            this.showAmount(this.appendDigit('0'));
        } else if (id == R.id.btn1) {
            this.showAmount(this.appendDigit('1'));
        } else if (id == R.id.btn2) {
            this.showAmount(this.appendDigit('2'));
        } else if (id == R.id.btn3) {
            this.showAmount(this.appendDigit('3'));
        } else if (id == R.id.btn4) {
            this.showAmount(this.appendDigit('4'));
        } else if (id == R.id.btn5) {
            this.showAmount(this.appendDigit('5'));
        } else if (id == R.id.btn6) {
            this.showAmount(this.appendDigit('6'));
        } else if (id == R.id.btn7) {
            this.showAmount(this.appendDigit('7'));
        } else if (id == R.id.btn8) {
            this.showAmount(this.appendDigit('8'));
        } else if (id == R.id.btn9) {
            this.showAmount(this.appendDigit('9'));
        } else if (id == R.id.btnDel) {
            this.showAmount(this.deleteLastDigit());
        } else if (id == R.id.btnClear) {
            this.showAmount(this.clearAmount());
        } else if (id == R.id.btnSubmit) {
            // 确定，交易
            String zeroAmt = "000000000000";
            // inputDigits holds at most eight characters, so at least four zeros are taken; "1500"
            // becomes "000000001500".
            String prefixZero = zeroAmt.substring(0, 12 - inputDigits.length());
            String consumeAmt = prefixZero + inputDigits;
            Log.e("InputAmt", "consumeAmt:" + consumeAmt);
            // Only an empty input pads to all zeros, because leading zeros are never stored; in
            // that case the key only logs.
            if (consumeAmt.equals(zeroAmt)) {
                Log.e("InputAmt", "金额为空");
            } else {
                //******************判断消费金额是否大于等于最低限额
                String lowQuota = QuotaParser.quotas.get("0000000001");
                // A missing quota, or one equal to "0", skips the lower-limit check.
                if (lowQuota != null && !"0".equals(lowQuota)) {
                    // A failure while converting either value shows a toast and stops the submit,
                    // as does an amount below the quota.
                    try {
                        Double amount = Double.valueOf(FormatUtil.recoverAmount(consumeAmt));
                        Double quota = Double.valueOf(lowQuota);
                        if (amount.compareTo(quota) < 0) {
                            // 输入的金额 小于 最低限额
                            ToastUtils.show(hostActivity, "消费金额必须大于等于" + lowQuota + "元", Toast.LENGTH_SHORT);
                            return;
                        }
                    } catch (Exception e) {
                        // 限额转换 异常
                        ToastUtils.show(hostActivity, lowQuota + "：限额转换 异常！", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                HashMap<String, Object> param = new HashMap<String, Object>();
                // The displayed text, such as "15.00", is passed on, not the padded twelve-digit
                // form.
                param.put("Amount", amountView.getText().toString().trim()); //传递消费金额

                final TransactionData data = new TransactionData();
                data.setTransactionType(901);
                data.setTransactionData(param);
                // Either upload flag blocks the transaction with a toast, and the user must press
                // submit again later.
                if (AipGlobalParams.isTcUploading) {//正在上传脱机流水数据
                    ToastUtils.show(hostActivity, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
                } else if (AipGlobalParams.isSendOrderInfo) {//正在上传订单通知
                    ToastUtils.show(hostActivity, "正在上传订单通知，请稍后", Toast.LENGTH_SHORT);
                } else {//启动刷卡机，等待刷卡
                    Intent readerState = new Intent(hostActivity, ReaderStateActivity.class);
                    readerState.putExtra("action", data);
                    hostActivity.startActivity(readerState);
                }
            }
        }
    }

    /**
     * 删除数字
     */
    public String deleteLastDigit() {
        // Deleting from an empty amount leaves it empty instead of failing in substring.
        if (inputDigits == null || inputDigits.length() == 0) {
            inputDigits = "";
            return inputDigits;
        }
        // "123" becomes "12", which is shown as "0.12".
        inputDigits = inputDigits.substring(0, inputDigits.length() - 1);
        return inputDigits;
    }

    /**
     * 清空金额
     */
    public String clearAmount() {
        // Returns the empty string so that onClick redraws "0.00".
        inputDigits = "";
        return inputDigits;
    }
}
