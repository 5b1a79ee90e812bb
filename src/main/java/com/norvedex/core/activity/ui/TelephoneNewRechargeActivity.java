/*
 * Collects a phone number and a recharge amount, checks the number through a remote verification
 * trade, then passes a type 918 transaction to ReaderStateActivity. The preset and recharge
 * buttons all go to onClick. A recharge press sets submitRequested and calls verifyPhone. If the
 * entered number equals verifiedPhone and phoneVerified is true, verifyPhone calls startRecharge
 * directly; for any other number it starts a type 924 TelephoneVerifyTrade whose callbacks receive
 * this activity. startRecharge acts only while submitRequested is set and clears it on entry, so
 * one press launches the reader screen at most once. It checks the amount against the minimum for
 * business code "0000000011" before building the transaction.
 */
package com.norvedex.core.activity.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.QuotaParser;
import com.norvedex.trade2.TelephoneVerifyTrade;
import com.norvedex.utils.AmountTextWatcher;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.ToastUtils;

import java.util.HashMap;

public class TelephoneNewRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by selectAmount from the pressed button's label.
     */
    String		selectedAmount	= null;
    String		phoneNumber		= "";

    /**
     * When the entered number equals this value, verifyPhone skips a new verification; null never
     * matches, so the first attempt always verifies.
     */
    String		verifiedPhone	= null;
    boolean		phoneVerified	= false;
    /**
     * Set only by a recharge press that passed the empty-amount check, and cleared by every other
     * click and by startRecharge.
     */
    boolean		submitRequested	= false;
    private String amount;
    private LinearLayout	wholeLayout;
    private LinearLayout	fragmentBackLayout;
    private Button			fiveButton;
    private Button			tenButton;
    private Button			otherButton;
    EditText				amountEdit;
    AmountTextWatcher		amountWatcher;
    EditText				phoneEdit;
    private Button			rechargeButton;
    TextView				verifyPhoneText;
    ProgressDialog			progressDialog;	// 校验循环提示
    /**
     * Gets what=1 from the fixed-amount buttons and what=2 from the other-amount button.
     */
    private Handler			handler			= new TelephoneNewRechargeHandler(this);

    /**
     * 选择充值金额
     */
    private void selectAmount(Button selectedBt, Button other1, Button other2) {
        selectedBt.setBackgroundResource(R.drawable.selector_money);
        other1.setBackgroundResource(R.drawable.money_selector);
        other2.setBackgroundResource(R.drawable.money_selector);
        // A label of "5元" gives "5.00".
        selectedAmount = selectedBt.getText().toString().trim().replace("元", ".00");
    }

    @Override
    public void onClick(View v) {
        // Resetting first means any click other than a valid recharge press cancels a submit still
        // waiting on verification.
        submitRequested = false;
        Message m = new Message();
        m.what = 1;
        switch (v.getId()) {
        case R.id.fragment_back_ll:
            this.finish();
            break;
        case R.id.whole_ll:
            v.requestFocus();
            break;
        case R.id.recharge_five_bt:
            selectAmount(fiveButton, tenButton, otherButton);
            handler.sendMessage(m);
            break;
        case R.id.recharge_ten_bt:
            selectAmount(tenButton, fiveButton, otherButton);
            handler.sendMessage(m);
            break;
        case R.id.recharge_other_bt:
            selectAmount(otherButton, fiveButton, tenButton);
            // A new message is built so that the other-amount button sends what=2 instead of 1.
            m = new Message();
            m.what = 2;
            handler.sendMessage(m);
            break;
        case R.id.recharge_bt:
            // 验证金额
            amount = amountEdit.getText().toString().trim();
            // Only emptiness is checked here; the minimum amount is checked in startRecharge once
            // the number is accepted.
            if ("".equals(amount)) {
                ToastUtils.show(this, "充值金额不能为空", Toast.LENGTH_SHORT);
                break;
            }
            submitRequested = true;
            verifyPhone(); // 验证手机号
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telephone_new_recharge);
        bindViews();
        bindListeners();
        // The dialog is built once and reused by every verification; setCancelable(false) stops
        // the user from dismissing it while the trade runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在校验号码...");
        progressDialog.setCancelable(false);
    }

    /**
     * 绑定组件
     */
    private void bindViews() {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_ll);
        fragmentBackLayout = (LinearLayout) findViewById(R.id.fragment_back_ll);
        fiveButton = (Button) findViewById(R.id.recharge_five_bt);
        tenButton = (Button) findViewById(R.id.recharge_ten_bt);
        otherButton = (Button) findViewById(R.id.recharge_other_bt);
        phoneEdit = (EditText) findViewById(R.id.ph_number_et);
        rechargeButton = (Button) findViewById(R.id.recharge_bt);
        amountEdit = (EditText) findViewById(R.id.recharge_et);
        amountWatcher = new AmountTextWatcher(amountEdit);
        verifyPhoneText = (TextView) findViewById(R.id.verify_phone_tv);
    }

    /**
     * 绑定组件监听器
     */
    private void bindListeners() {
        phoneEdit.requestFocus();
        fragmentBackLayout.setOnClickListener(this);
        tenButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        wholeLayout.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(new TelephoneNewRechargeFocusListener(this));
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
    }

    final void verifyPhone() {
        // The keyboard is hidden before the progress dialog is shown.
        hideKeyboard();
        phoneNumber = phoneEdit.getText().toString();
        // 号码已校验过则直接充值
        if (phoneNumber.equals(verifiedPhone)) {
            // A matching number that has not passed verification returns here without a new trade
            // or a message.
            if (phoneVerified) {
                startRecharge();
            }
            return;
        }
        // The number format is checked locally so that no trade starts for an invalid number.
        if (FormatUtil.isPhoneNumber(phoneNumber) == true) {
            progressDialog.show();
            // Called after show() because ProgressDialog builds its own layout when it is first
            // shown, which would otherwise replace this one.
            progressDialog.setContentView(R.layout.aip_progressdialog);
            verifyPhoneText.setVisibility(View.GONE);
            Handler h = new Handler();
            // SOCKETTIMEOUT is multiplied by 1000, which matches TradeProcessActivity counting it
            // down in one-second ticks.
            TelephoneVerifyTrade trade = new TelephoneVerifyTrade("203.0.113.20",
                    29100, AipGlobalParams.cert, "CERT_PASSWORD", AipGlobalParams.SOCKETTIMEOUT * 1000,
                    AipSharedPreferences.getInstance(TelephoneNewRechargeActivity.this).getDeviceInfo(),
                    TelephoneNewRechargeActivity.this, h);
            trade.setTransactionType(924);
            // This is the same business code that startRecharge uses to look up the minimum
            // amount.
            trade.setBusinessCode("0000000011");
            trade.setTelephone(phoneNumber);
            trade.setCompletionListener(new TelephoneNewRechargeStartCallback(this));
            trade.setMessageListener(new TelephoneNewRechargeMessageCallback(this));
            trade.setResultListener(new TelephoneNewRechargeTradeCallback(this));
            trade.startTrade();
        } else {
            ToastUtils.show(this, "输入的电话号码无效！", Toast.LENGTH_SHORT);
            return;
        }
    }

    final void startRecharge() {
        if (submitRequested == false) {
            return;
        }
        // Cleared before the checks, so a rejected amount needs a new recharge press.
        submitRequested = false;
        // The amount is read again because the field may have changed while verification ran.
        amount = amountEdit.getText().toString().trim();
        // 验证金额是否大于等于最低标准
        String quota = QuotaParser.quotas.get("0000000011");
        // A missing quota or "0" means no minimum. With quota "10" and amount "5.00", compareTo is
        // negative and the toast blocks the recharge; a non-numeric value in either throws and
        // shows the conversion message.
        if (quota != null && !"0".equals(quota)) {
            try {
                Double ammount = Double.valueOf(amount);
                Double _quota = Double.valueOf(quota);
                if (ammount.compareTo(_quota) < 0) {
                    ToastUtils.show(this, "充值金额必须大于等于" + quota + "元", Toast.LENGTH_SHORT);
                    return;
                }
            } catch (Exception e) {
                ToastUtils.show(this, quota + "：限额转换 异常！", Toast.LENGTH_SHORT);
                return;
            }
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Amount", amount);
        // The number stored is the untrimmed text that verifyPhone read.
        map.put("telephone", phoneNumber);
        TransactionData trans_data = new TransactionData();
        trans_data.setTransactionType(918);
        trans_data.setTransactionData(map);
        Intent intent = new Intent(this, ReaderStateActivity.class);
        intent.putExtra("action", trans_data);
        startActivity(intent);
        // Finishing means Back from the reader screen does not return here.
        this.finish();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }
}
