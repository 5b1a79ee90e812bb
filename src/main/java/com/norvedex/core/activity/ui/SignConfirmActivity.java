/*
 * Shows the captured signature for review and, on submit, shrinks and compresses it with JBigUtil.
 * The result goes to both the global current trade and the statically held pending SignData. The
 * PNG bytes arrive from SignActivity and are decoded at half resolution in onCreate. The back
 * button starts a new SignActivity with the same amount, card and trade type. When the current
 * trade reports through onReceiptReady, the screen moves on to ReceiptActivity, and onDestroy
 * recycles the bitmap.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.trade2.EmvListener;
import com.norvedex.trade2.ReceiptCallback;
import com.norvedex.trade2.SignData;
import com.norvedex.utils.BitmapScaler;
import com.norvedex.utils.FormatUtil;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;

public class SignConfirmActivity extends BaseActivity implements View.OnClickListener, ReceiptCallback {
    private Bitmap signBitmap = null;

    String amount;
    String payCard;
    String tradeType;

    /**
     * Static so SignActivity.setTrade can fill it before this screen exists; it is cleared after
     * the first submit, so a later submit skips onImageData.
     */
    private static SignData pendingTrade;

    public static void setPendingTrade(SignData trade) {
        pendingTrade = trade;
    }

    @Override
    public void onReceiptReady(EmvListener trade) {
        ReceiptActivity.setPendingTrade(trade);
        startActivity(new Intent(this, ReceiptActivity.class));
        finish();
    }

    protected void showExitDialog() {
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setTitle("系统提示");
        exitDialog.setMessage("确定要退出吗?");
        SignConfirmCancelClickListener clickListener = new SignConfirmCancelClickListener(this, exitDialog);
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
        if (v.getId() == R.id.btn_submit) {
            // Removing both listeners makes submit one-shot and blocks going back once the
            // signature has been sent.
            this.findViewById(R.id.btn_submit).setOnClickListener(null);
            this.findViewById(R.id.btn_back).setOnClickListener(null);

            // Scaled to 256 by 80 first, so the header and both compressed forms below are all
            // built from the reduced bitmap.
            this.signBitmap = BitmapScaler.scale(this.signBitmap, 256, 80);

            byte[] header = JBigUtil.createBmpHeader(signBitmap);
            byte[] bitmapByteArray = JBigUtil.compressBitmapInverted(signBitmap);
            // Header first, then body: with a 10-byte header and a 90-byte body, bytes is 100
            // long, the header fills 0 to 9 and the body starts at 10.
            byte[] bytes = new byte[header.length + bitmapByteArray.length];
            System.arraycopy(header, 0, bytes, 0, header.length);
            System.arraycopy(bitmapByteArray, 0, bytes, header.length, bitmapByteArray.length);
            // The current trade gets compressBitmap's output alone, not the
            // header-plus-compressBitmapInverted array that pendingTrade receives.
            AipGlobalParams.mCurrentTrade.onSignImage(JBigUtil.compressBitmap(signBitmap));
            // The receipt listener is attached here, before pendingTrade is handed the image, and
            // removed again at the end of this branch.
            AipGlobalParams.mCurrentTrade.setReceiptListener(this);

            Log.i("SignConfirm_header", header + "");
            Log.i("SignConfirm_data", bitmapByteArray + "");

            if (pendingTrade != null) {
                pendingTrade.onImageData(bytes);
            }
            pendingTrade = null;

            AipGlobalParams.mCurrentTrade.setReceiptListener((ReceiptCallback) null);
        } else if (v.getId() == R.id.btn_back) {
            // Rebuilds SignActivity's Intent from the saved extras; no png extra is sent back.
            Intent intent = new Intent(this, SignActivity.class);
            intent.putExtra("Amount", this.amount);
            intent.putExtra("paycard", this.payCard);
            intent.putExtra("tradetype", this.tradeType);
            startActivity(intent);
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.v2_confirm_sign_activity);
        // The png extra must be present, because its length is read immediately.
        byte[] bitmap = this.getIntent().getByteArrayExtra("png");
        Log.d("SignConfirmActivity", "bitmap size " + bitmap.length);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 halves both dimensions, so an 800 by 400 PNG decodes to 400 by 200, a
        // quarter of the pixels, before the later scale to 256 by 80.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        this.signBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);
        BitmapDrawable background = new BitmapDrawable(this.getResources(), this.signBitmap);
        ((ImageView)this.findViewById(R.id.iv_sign)).setBackgroundDrawable(background);
        this.findViewById(R.id.btn_submit).setOnClickListener(this);
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        this.amount = this.getIntent().getStringExtra("Amount");
        this.payCard = this.getIntent().getStringExtra("paycard");
        this.tradeType = this.getIntent().getStringExtra("tradetype");
        ((TextView)this.findViewById(R.id.tv_amount)).setText(this.amount + "元");
        ((TextView)this.findViewById(R.id.tv_paycard)).setText(FormatUtil.maskCardNumber(this.payCard));
        ((TextView)this.findViewById(R.id.tv_tradetype)).setText(this.tradeType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The guard skips a bitmap that failed to decode or is already recycled, so recycle is
        // never called twice.
        if (signBitmap != null && !signBitmap.isRecycled()) {
            Log.e("SignConfirmActivity", "recycle bitmap");
            signBitmap.recycle();
            signBitmap = null;
        }
        System.gc();
    }
}
