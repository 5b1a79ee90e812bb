/*
 * Looks up an earlier recharge by its trace number and date, then sends a type 917 transaction to
 * ReaderStateActivity. onCreate fills the date field with today's date as year-month-day with zero
 * padding. The pick-date button opens dialog id 1, a DatePickerDialog built and refreshed from the
 * year, month and day fields. Its result goes to TelephoneRechargeResultQueryDateListener, and
 * showDate is package-visible so the date text can be redrawn from those fields. A press of OK
 * checks both inputs, strips the dashes from the date and parses the trace as an integer.
 */
package com.norvedex.core.activity.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.TransactionData;

import java.util.Calendar;
import java.util.HashMap;

public class TelephoneRechargeResultQueryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout		backLayout;
    int							year;
    /**
     * This is zero-based like Calendar.MONTH, so January is 0; showDate adds 1 when it prints it.
     */
    int							month;
    int							day;
    /**
     * Only onPrepareDialog reads hour and minute, for dialog id 3.
     */
    private int					hour;
    private int					minute;
    private EditText			traceEdit			= null;
    private EditText			dateEdit			= null;
    private Button				okButton;
    Button						pickDateButton		= null;
    private Button				backButton;

    private DatePickerDialog.OnDateSetListener	dateSetListener		= new TelephoneRechargeResultQueryDateListener(this);

    Handler						handler				= new TelephoneRechargeResultQueryHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
        case R.id.telephone_recharge_back_ll:
            this.finish();
            break;
        case R.id.ok_bt:
            // The trace is not trimmed, so " 12" fails Integer.valueOf and shows the invalid-trace
            // message.
            String trace = traceEdit.getText().toString();
            String date = dateEdit.getText().toString();
            if ("".equals(trace)) {
                Toast.makeText(this, "请输入交易流水号", Toast.LENGTH_SHORT).show();
                return;
            } else if ("".equals(date.toString())) {
                Toast.makeText(this, "请输入交易日期", Toast.LENGTH_SHORT).show();
                return;
            }
            // 发送查询命令
            TransactionData trans_data = new TransactionData();
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Removing the dashes turns showDate's year-month-day text into eight digits.
            map.put("date", date.replace("-", ""));
            try {
                // The trace is parsed to an int, so "000123" is sent as 123, while non-numeric
                // text or a value beyond int range shows a toast.
                map.put("old_trace", Integer.valueOf(trace));
            } catch (Exception e) {
                Toast.makeText(this, "交易流水号不合法", Toast.LENGTH_SHORT).show();
                return;
            }
            trans_data.setTransactionType(917);
            trans_data.setTransactionData(map);
            Intent intent = new Intent(this, ReaderStateActivity.class);
            intent.putExtra("action", trans_data);
            startActivity(intent);
            // The activity is not finished, so Back from the reader screen returns here for
            // another query.
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telephone_recharge_query);
        // 绑定各个组件
        bindViews();
        // 获取当前日期、时间
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // initDate reads the calendar again and overwrites year, month and day before drawing the
        // field.
        initDate();
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.telephone_recharge_back_ll);
        traceEdit = (EditText) findViewById(R.id.trace_et);
        dateEdit = (EditText) findViewById(R.id.showdate);
        pickDateButton = (Button) findViewById(R.id.pickdate);
        okButton = (Button) findViewById(R.id.ok_bt);
        backButton = (Button) findViewById(R.id.back_btn);

        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        pickDateButton.setOnClickListener(new TelephoneRechargeResultQueryClickListener(this));
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate();
    }

    final void showDate() {
        // Month 0 and day 7 give "01" and "07", so the text always has two-digit month and day
        // parts.
        dateEdit.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(year).append("-").append((month + 1 < 10) ? "0" + (month + 1) : (month + 1)).append("-")
                .append((day < 10) ? "0" + day : day));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 1 returns null, so no dialog is created for it.
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 1:
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            break;
        case 3:
            ((TimePickerDialog) dialog).updateTime(hour, minute);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
