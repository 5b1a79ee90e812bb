/*
 * Runs a receipt reprint as soon as the screen opens and shows its progress. onCreate binds the
 * views, then builds an ExecutionContext from the stored device info and credentials with trade
 * type 936. It registers this activity as the print-status listener and hands the context to a
 * TradeDispatcher with a RePrintCallback. While the static AipGlobalParams.isTradeProcess flag is
 * true, the button and the back key only show a toast. Once the flag is false, they close the
 * screen.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.trade.ExecutionContext;
import com.norvedex.trade.TradeDispatcher;
import com.norvedex.trade2.PaperOutEvent;
import com.norvedex.trade2.PrintStatusListener;

/**
 * 补打小票
 */

public class RePrintActivity extends BaseActivity implements View.OnClickListener, PrintStatusListener {
    private Button repealButton;
    TextView printProgressTv;
    ImageView qposImage;

    private void initViews() {
        printProgressTv = (TextView) findViewById(R.id.print_progress_tv);
        repealButton = (Button) findViewById(R.id.btn_repeal_one);
        qposImage = (ImageView) findViewById(R.id.iv_qpos);
        repealButton.setOnClickListener(this);
    }

    private void startPrintTrade() {
        ExecutionContext context = new ExecutionContext();
        context.setContext(this);
        /*设备信息*/
        context.setDeviceInfo(AipSharedPreferences.getInstance(this).getDeviceInfo());
        /*终端登录的用户名*/
        context.setUserName(AipSharedPreferences.getInstance(this).getUserName());
        context.setUserPassword(AipSharedPreferences.getInstance(this).getUserPassword());
        // The numeric trade type selects the operation the dispatcher runs; it is set with no
        // amount or business code, so the reprint needs only device and user data.
        context.setTradeType(936);
        context.setPrintStatusListener(this);
        // Set before dispatching, so a tap or back press during the trade shows the toast instead
        // of closing the screen mid-print.
        AipGlobalParams.isTradeProcess = true;
        new TradeDispatcher(context,new RePrintCallback(this));

    }

    @Override
    public void onPaperOut(PaperOutEvent paperOutEvent) {
        // A paper-out pauses printing; the dialog passes the event to RePrintCancelListener when
        // the user confirms.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("打印提示")
                .setMessage("打印机缺纸，请放纸，成功后，按确认继续打印！")
                .setPositiveButton("确定", new RePrintCancelListener(this, paperOutEvent)).show();
    }

    @Override
    public void onPrintStart() {
        printProgressTv.setText("正在打印签购单,请稍候...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repeal_one:
                // Closing is refused while the global trade flag is set, so the screen can't go
                // away during printing.
                if (AipGlobalParams.isTradeProcess) {
                    Toast.makeText(this, "正在打印中...", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reprint_ui);
        initViews();
        // initViews must run first, because print callbacks such as onPrintStart write to
        // printProgressTv.
        startPrintTrade();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is sent through the button so it gets the same isTradeProcess check. Returning
            // true for every key means no key, back or otherwise, reaches the default handling.
            repealButton.performClick();
        }
        return true;
    }
}
