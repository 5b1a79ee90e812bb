/*
 * Starts the reader screen when the login dialog's button is pressed. If another app supplied
 * callInParameter, its fields go into the transaction parameters, and for appid "0000000001" its
 * trade type becomes the transaction type. Without caller data, a bare type 900 transaction is
 * started and LoginActivity is closed.
 */
package com.norvedex.core.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TransactionData;

import java.util.HashMap;

class CallInLaunchListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    CallInLaunchListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Reset before either branch starts the reader activity.
        AipGlobalParams.TERMLOGINFLAG = 0;
        TransactionData transactionData = new TransactionData();
        if (AipGlobalParams.callInParameter != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Only this appid takes a trade type from the caller; for any other appid no
            // transaction type is set here.
            if ("0000000001".equals(AipGlobalParams.callInParameter.getAppid())) {
                // Integer.valueOf throws NumberFormatException on a non-numeric trade type, and
                // nothing here catches it.
                int tradeType = Integer.valueOf(AipGlobalParams.callInParameter.getTradeType());
                transactionData.setTransactionType(tradeType);
                switch (tradeType) {
                    case 902:
                    case 903:
                        // these trade types refer to an earlier transaction
                        params.put("OldTraceNumber", AipGlobalParams.callInParameter.getTradenum());
                        params.put("RetriRefNum", AipGlobalParams.callInParameter.getSystemnum());
                        break;
                    default:
                        break;
                }
            }
            // These caller fields are copied for every appid, whether or not the trade-type branch
            // ran.
            String amount = AipGlobalParams.callInParameter.getAmount();
            params.put("appid", AipGlobalParams.callInParameter.getAppid());
            params.put("orderid", AipGlobalParams.callInParameter.getOrderid());
            params.put("Amount", amount);
            params.put("currenttime", AipGlobalParams.callInParameter.getCurrenttime());
            params.put("endtime", AipGlobalParams.callInParameter.getEndtime());
            params.put("arg", AipGlobalParams.callInParameter.getArg());
            transactionData.setTransactionData(params);
            Intent intent = new Intent(activity, ReaderStateActivity.class);
            intent.putExtra("action", transactionData);
            // NO_HISTORY keeps the reader activity out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // This branch leaves the login activity running, unlike the branch below.
            activity.startActivity(intent);
        } else {
            // Without caller parameters, type 900 is launched and the login activity finishes.
            transactionData.setTransactionType(900);
            Intent intent = new Intent(activity, ReaderStateActivity.class);
            intent.putExtra("action", transactionData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
