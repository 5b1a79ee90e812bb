/*
 * Collects a handwritten signature for a card trade on a landscape pad. The amount, masked card
 * number and trade type come from the launching Intent and are shown on screen. The pad container
 * gets a global-layout listener for setup once it is measured. On confirm, the three extras plus
 * the pad's PNG bytes go to SignConfirmActivity and this screen finishes. The trade given to
 * setTrade is kept statically in SignConfirmActivity, not here.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.trade2.SignData;
import com.norvedex.utils.FormatUtil;

public class SignActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Stores the trade in SignConfirmActivity's static slot, which receives the compressed
     * signature when that screen's submit runs, so it must be set before then.
     */
    public static void setTrade(SignData trade) {
        SignConfirmActivity.setPendingTrade(trade);
    }

    private Button clearButton;
    private Button nextButton;

    String amount;
    String payCard;
    String tradeType;

    int retryCount;
    int retryLimit;
    /**
     * Starts null and is never assigned in this class; both the clear and next branches of onClick
     * dereference it, so it must be set before either button is tapped.
     */
    SignatureView signPad = null;

    public void initViews() {
        // These keys match the ones this class and SignConfirmActivity put on their outgoing
        // Intents, so the values survive a round trip through the confirm screen.
        this.amount = this.getIntent().getStringExtra("Amount");
        this.payCard = this.getIntent().getStringExtra("paycard");
        this.tradeType = this.getIntent().getStringExtra("tradetype");
        ((TextView)this.findViewById(R.id.tv_amount)).setText(this.amount + "元");
        ((TextView)this.findViewById(R.id.tv_tradetype)).setText(this.tradeType);
        ((TextView)this.findViewById(R.id.tv_paycard)).setText(FormatUtil.maskCardNumber(this.payCard));
        this.findViewById(R.id.paint_container).setOnClickListener(this);

        this.clearButton = (Button)this.findViewById(R.id.clear_btn);
        this.clearButton.setOnClickListener(this);
        this.nextButton = (Button)this.findViewById(R.id.next_btn);
        this.nextButton.setOnClickListener(this);
        FrameLayout signContainer = (FrameLayout)this.findViewById(R.id.paint_container);
        ViewTreeObserver vto2 = signContainer.getViewTreeObserver();
        // The container's size is only known after layout, so the pad is set up from a
        // global-layout listener rather than directly here.
        vto2.addOnGlobalLayoutListener(new SignLayoutListener(this, signContainer));
    }

    protected void showExitDialog() {
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setTitle("系统提示");
        exitDialog.setMessage("确定要退出吗?");
        SignCancelClickListener clickListener = new SignCancelClickListener(this, exitDialog);
        exitDialog.setButton("确定", clickListener);
        exitDialog.setButton2("取消", clickListener);
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {
            Log.e("SignActivity", "Clearing...");
            this.signPad.clear(true);
        } else if (v.getId() == R.id.next_btn) {
            Log.e("SignActivity", "Confirm...");

            // Detaching both listeners before leaving stops a second tap from launching another
            // confirm screen while this one finishes.
            this.clearButton.setOnClickListener(null);
            this.nextButton.setOnClickListener(null);

            Intent intent = new Intent(this, SignConfirmActivity.class);
            intent.putExtra("Amount", this.amount);
            intent.putExtra("paycard", this.payCard);
            intent.putExtra("tradetype", this.tradeType);

            // The signature travels as PNG bytes in the Intent; SignConfirmActivity decodes them
            // at half size.
            byte[] bitmapForSending = this.signPad.toPngBytes();
            intent.putExtra("png", bitmapForSending);

            startActivity(intent);
            // Because this screen finishes, going back from the confirm screen starts a new
            // SignActivity from the saved extras.
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.v2_paint_activity);
        // the pad is always wide
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
