/*
 * Confirm-button handler for a hospital order: it serialises the activity's proData to JSON with
 * fastjson, packs it with the amount and business code 3400000011 into a map, wraps that as
 * transaction type 927, and starts ReaderStateActivity with it under the "action" extra, unless an
 * offline-flow upload or an order notification is in progress.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TransactionData;
import com.norvedex.utils.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

class HospitalOrderConfirmListener implements DialogInterface.OnClickListener {
    final AnHuiHospitalActivity activity;
    /**
     * Amount string captured at construction and passed through unchanged as the "Amount" entry.
     */
    private final String amount;

    HospitalOrderConfirmListener(AnHuiHospitalActivity activity, String amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String adddata = JSON.toJSONString(activity.proData);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Amount", amount);
        // Same code whose quota entry makes MainGridFragment show the hospital order item.
        map.put("businessCode", "3400000011");
        map.put("add_data", adddata);
        TransactionData mTransactionData = new TransactionData();
        mTransactionData.setTransactionType(927);
        mTransactionData.setTransactionData(map);

        if (AipGlobalParams.isTcUploading) {
            ToastUtils.show(activity, "正在上送脱机流水，请稍等", Toast.LENGTH_LONG);
        } else if (AipGlobalParams.isSendOrderInfo) {
            ToastUtils.show(activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(this.activity, ReaderStateActivity.class);
            intent.putExtra("action", mTransactionData);
            activity.startActivity(intent);
        }
    }
}
