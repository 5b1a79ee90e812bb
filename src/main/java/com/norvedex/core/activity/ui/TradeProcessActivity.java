/*
 * Shows a "trade in progress" screen with a countdown in seconds while
 * AipGlobalParams.mCurrentTrade runs, and moves to TradeResultActivity when a result arrives.
 * onCreate registers listeners on that trade and registers this activity with ReaderStateActivity,
 * so the trade must already exist when the screen starts. tickRunnable is posted on handler one
 * second after creation. It is removed when printing starts and when the activity is destroyed,
 * and rTime is saved so a recreated screen continues the count. Back is blocked with a toast for
 * as long as the screen is open.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade2.PaperOutEvent;
import com.norvedex.trade2.PrintListener;
import com.norvedex.trade2.PrintStatusListener;
import com.norvedex.trade2.TradeResultListener;
import com.norvedex.utils.ToastUtils;

/**
 * 交易过程页面，显示交易状态和倒计时
 */
public class TradeProcessActivity extends BaseActivity implements PrintStatusListener, PrintListener {
    @Override
    public void onPrintStart() {
        // The countdown stops once printing starts, and the status text switches to the printing
        // message.
        handler.removeCallbacks(tickRunnable);
        statusText.setText("正在打印签购单,请稍候...");
    }

    @Override
    public void onPaperOut(PaperOutEvent event) {
        // The confirm listener receives the paper-out event, so printing goes on only after the
        // user confirms that paper has been loaded.
        new AlertDialog.Builder(TradeProcessActivity.this).setTitle("打印提示").setMessage("打印机缺纸，请放纸，成功后，按确认继续打印！")
                .setPositiveButton("确定", new ConfirmClickListener(this, event)).show();
    }

    @Override
    public void onTradeResult(TradeResult result) {
        Intent intent = new Intent(this, TradeResultActivity.class);
        intent.putExtra("TradeResult", result);
        if (AipGlobalParams.mCurrentTrade != null) {
            // The result listener is cleared before this activity finishes, so the trade sends it
            // no later results.
            AipGlobalParams.mCurrentTrade.setResultListener((TradeResultListener) null);
        }
        startActivity(intent);
        finish();
    }

    TextView		statusText;
    TextView		timeText;
    Runnable		tickRunnable	= new CountdownTask(this);
    /**
     * This is replaced in onCreate by either SOCKETTIMEOUT - 1 or the saved value.
     */
    int				rTime			= AipGlobalParams.SOCKETTIMEOUT;

    Handler			handler			= new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.v2_trade_process_activity);
        statusText = (TextView) findViewById(R.id.tv_reader_status);
        timeText = (TextView) findViewById(R.id.tv_time);
        statusText.setText("交易中,请稍候...");
        // A fresh start shows one less than SOCKETTIMEOUT, for example 59 for 60, because the
        // first tick only comes a second later.
        if (savedInstanceState == null) {
            rTime = AipGlobalParams.SOCKETTIMEOUT - 1;
        } else {
            rTime = savedInstanceState.getInt("rTime");
        }
        ((TextView) findViewById(R.id.tv_time)).setText("倒计时:" + rTime);
        handler.postDelayed(tickRunnable, 1000);
        // mCurrentTrade is used here without a null check, so it must be set before this activity
        // starts.
        AipGlobalParams.mCurrentTrade.setStatusListener(new StatusListener(this));
        AipGlobalParams.mCurrentTrade.setRetryListener(this);
        ReaderStateActivity.setTradeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending tick is removed before handler is nulled.
        handler.removeCallbacks(tickRunnable);
        handler = null;
    }

    @Override
    protected void onPause() {
        ToastUtils.cancel();
        ToastUtils.clear();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The activity stays open, so the only way out is a trade result.
        ToastUtils.show(this, "交易中，无法取消，请耐心等候交易结果", Toast.LENGTH_SHORT);
    }

    /**
     * 保存当前的状态 Activity 被系统销毁前保存当前状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so the countdown resumes from where it was instead of restarting.
        outState.putInt("rTime", rTime);
    }
}
