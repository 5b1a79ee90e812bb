/*
 * Validates a phone number and a recharge amount on the device, then asks the user to confirm them
 * in a dialog before anything is submitted. onClick handles the amount buttons, the recharge
 * button, the back area and the result-query button. A recharge press checks that the number is
 * non-empty and well formed, that the amount is non-empty, and that it meets the minimum for
 * business code "0000000006". If all checks pass, showConfirmDialog hands the phone number and
 * amount to TelephoneRechargeConfirmListener. The operator spinner is filled from a fixed list of
 * three names when the activity is created.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.membership.QuotaParser;
import com.norvedex.utils.AmountTextWatcher;
import com.norvedex.utils.FormatUtil;

public class TelephoneRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the selected button's label with "元" replaced by ".00", for example "10元" becomes
     * "10.00".
     */
    String						selectedAmount		= null;
    private LinearLayout		backLayout;
    private Button				fiveButton;
    private Button				tenButton;
    private Button				otherButton;
    EditText					amountEdit;
    AmountTextWatcher			amountWatcher;
    private EditText			phoneEdit;
    private Button				rechargeButton;
    private Spinner				operatorSpinner;
    private Button				searchButton;
    private ArrayAdapter<String>	adapter				= null;
    /**
     * Shown in the spinner in this order through the adapter built in setupSpinner.
     */
    private static final String[]	operators			= { "中国移动", "中国联通", "中国电信" };

    /**
     * 选择充值金额
     */
    private void selectAmount(Button selectedBt, Button other1, Button other2) {
        selectedBt.setBackgroundResource(R.drawable.selector_money);
        other1.setBackgroundResource(R.drawable.money_selector);
        other2.setBackgroundResource(R.drawable.money_selector);
        selectedAmount = selectedBt.getText().toString().trim().replace("元", ".00");
    }

    /**
     * 显示充值信息
     */
    private void showConfirmDialog(String phoneNum, String amount) {
        // 提示金额确认
        String message = "充值号码:" + phoneNum + "\r\n充值金额:" + amount;
        // The message puts the number and amount on two lines. Because the dialog cannot be
        // cancelled, the user must press confirm or cancel, and the confirm listener gets exactly
        // the values that passed validation.
        new AlertDialog.Builder(TelephoneRechargeActivity.this).setTitle("手机充值确认信息").setMessage(message)
                .setCancelable(false).setPositiveButton("确认", new TelephoneRechargeConfirmListener(this, amount, phoneNum))
                .setNegativeButton("取消", new TelephoneRechargeCancelListener(this)).show();
    }

    private Handler	handler	= new TelephoneRechargeHandler(this);

    @Override
    public void onClick(View v) {
        // what=1 is the default; only the other-amount button replaces it with a what=2 message.
        Message m = new Message();
        m.what = 1;
        switch (v.getId()) {
        case R.id.telephone_recharge_back_ll:
            this.finish();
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
            m = new Message();
            m.what = 2;
            handler.sendMessage(m);
            break;
        case R.id.recharge_bt:
            // The number is trimmed, so surrounding spaces neither fail the format check nor reach
            // the dialog.
            String phoneNumber = phoneEdit.getText().toString().trim();
            // 验证手机号
            if ("".equals(phoneNumber)) {
                // Each number failure puts focus back on the phone field, and the return ends
                // onClick at once.
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                phoneEdit.requestFocus();
                return;
            } else if (FormatUtil.isPhoneNumber(phoneNumber) == false) {
                Toast.makeText(this, "输入的电话号码无效！", Toast.LENGTH_SHORT).show();
                phoneEdit.requestFocus();
                return;
            }
            // 验证金额
            String amount = amountEdit.getText().toString().trim();
            if ("".equals(amount)) {
                Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // 验证金额是否大于等于最低标准
            String quota = QuotaParser.quotas.get("0000000006");
            // A missing quota or "0" skips the minimum. With quota "20" and amount "15", compareTo
            // is negative and the recharge is refused; a non-numeric value throws and shows the
            // conversion message.
            if (quota != null && !"0".equals(quota)) {
                try {
                    Double am = Double.valueOf(amount);
                    Double _quota = Double.valueOf(quota);
                    if (am.compareTo(_quota) < 0) {
                        Toast.makeText(this, "充值金额必须大于等于" + quota + "元", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(this, quota + "：限额转换 异常！", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // 弹出确认框
            showConfirmDialog(phoneNumber, amount);
            break;
        case R.id.telephone_recharge_search_bt:
            // 充值结果查询
            Intent intent = new Intent(this, TelephoneRechargeResultQueryActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telephone_recharge);
        bindViews();
        // Runs after bindViews because it needs operatorSpinner, which is bound there.
        setupSpinner();
        bindListeners();
    }

    /**
     * 绑定组件
     */
    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.telephone_recharge_back_ll);
        fiveButton = (Button) findViewById(R.id.recharge_five_bt);
        tenButton = (Button) findViewById(R.id.recharge_ten_bt);
        otherButton = (Button) findViewById(R.id.recharge_other_bt);
        phoneEdit = (EditText) findViewById(R.id.ph_number_et);
        rechargeButton = (Button) findViewById(R.id.recharge_bt);
        amountEdit = (EditText) findViewById(R.id.recharge_et);
        amountWatcher = new AmountTextWatcher(amountEdit);
        searchButton = (Button) findViewById(R.id.telephone_recharge_search_bt);
        operatorSpinner = (Spinner) findViewById(R.id.recharge_sp);
    }

    /**
     * 绑定组件监听器
     */
    private void bindListeners() {
        backLayout.setOnClickListener(this);
        tenButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * 设置运营商下拉选择
     */
    private void setupSpinner() {
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, operators);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatorSpinner.setAdapter(adapter);
    }
}
