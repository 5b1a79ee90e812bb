/*
 * Dispatches taps on the main menu grid. The tapped position indexes the fragment's titles list,
 * and the exact title string, newlines included, picks the branch. Many branches first refuse to
 * start while the global offline-flow upload flag or the order-notification flag is set, and show
 * a toast instead; otherwise they open the matching screen. Sign-in and balance query go through
 * ReaderStateActivity with a TransactionData carrying only a type code, and they also finish the
 * hosting activity. Several other branches open their screen directly with no flag checks.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TransactionData;
import com.norvedex.utils.ToastUtils;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final MainGridFragment fragment;

    GridItemClickListener(MainGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the adapter index and lines up with titles because MainGridFragment builds
        // the adapter from this same list, so the order of adds there decides what each position
        // means.
        String title = fragment.titles.get(position);
        // Each title must equal the string added in MainGridFragment character for character,
        // newline included; a title that matches no branch falls through every test and the tap
        // does nothing.
        if ("签到\n".equals(title)) {

            // In every guarded branch the upload flag is tested before the order-notification
            // flag, so when both are set only the upload toast appears; either way nothing is
            // launched.
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {

                Intent intent = new Intent(fragment.activity, ReaderStateActivity.class);

                TransactionData tData = new TransactionData();
                tData.setTransactionType(900);
                tData.setTransactionData(null);
                // Type 900 with null data travels under the "action" extra, which compiles only
                // because TransactionData is Serializable or Parcelable.
                intent.putExtra("action", tData);
                fragment.activity.startActivity(intent);
                // Finishing the hosting activity removes it from the back stack, so leaving the
                // reader screen does not come back to this grid; only the sign-in and balance
                // branches do this.
                fragment.activity.finish();
            }
        } else if ("查询余额\n".equals(title)) {

            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(fragment.activity, ReaderStateActivity.class);
                TransactionData tData = new TransactionData();
                // Same flow as sign-in, differing only in type code 905.
                tData.setTransactionType(905);
                tData.setTransactionData(null);
                intent.putExtra("action", tData);
                fragment.activity.startActivity(intent);
                fragment.activity.finish();
            }

        } else if ("信用卡\n还款".equals(title)) {
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                // These screens open without transaction data and leave the grid's activity
                // running underneath.
                Intent intent = new Intent(fragment.activity, CreditCardSelectActivity.class);
                fragment.activity.startActivity(intent);

            }
        } else if ("新兴\n话费充值".equals(title)) {
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(fragment.activity, TelephoneNewRechargeActivity.class);
                fragment.activity.startActivity(intent);
            }
        } else if ("话费充值\n".equals(title)) {
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(fragment.activity, TelephoneRechargeActivity.class);
                fragment.activity.startActivity(intent);
            }
        } else if ("超级转账\n".equals(title)) {
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上传脱机流水数据，请稍后", Toast.LENGTH_SHORT);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(fragment.activity, SuperTransferInActivity.class);
                fragment.activity.startActivity(intent);
            }
        } else if ("关于\n".equals(title)) {
            Intent intent = new Intent(fragment.activity, AboutUsActivity.class);
            fragment.activity.startActivity(intent);

        } else if ("招行\n理财转账".equals(title)) {
            Intent intent = new Intent(fragment.activity, CmbTrsAmountTrsActivity.class);
            fragment.activity.startActivity(intent);

        } else if ("非接支付\n".equals(title)) {
            // Contactless payment first requires the stored device capability to report RF card
            // support; without it a long toast is shown and the busy flags are never checked.
            if (AipSharedPreferences.getInstance(fragment.activity).getMPosDeviceInfo().getCapability().isSupportRFCard()) {
                if (AipGlobalParams.isTcUploading) {
                    ToastUtils.show(fragment.activity, "正在上送脱机流水，请稍等", Toast.LENGTH_LONG);
                } else if (AipGlobalParams.isSendOrderInfo) {
                    ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
                } else {
                    // isTradeProcess is set to true before launching, here and in the taxi,
                    // shortcut and order-check branches; nothing in this listener clears it.
                    AipGlobalParams.isTradeProcess = true;
                    Intent intent = new Intent(fragment.activity, FeiJieListActivity.class);
                    fragment.activity.startActivity(intent);
                }
            } else {
                ToastUtils.show(fragment.activity, "对不起，该设备不支持非接", Toast.LENGTH_LONG);
            }
        } else if ("农商行\n理财转账".equals(title)) {
            Intent intent = new Intent(fragment.activity, RcbTrsAmountTrsActivity.class);
            fragment.activity.startActivity(intent);

        } else if ("医院订单\n".equals(title)) {

            // No busy checks here; HospitalOrderConfirmListener, which works on
            // AnHuiHospitalActivity, runs them before it starts a reader transaction.
            Intent intent = new Intent(fragment.activity, AnHuiHospitalActivity.class);
            fragment.activity.startActivity(intent);
        }
        else if ("出租车\n支付".equals(title)) {
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上送脱机流水，请稍等", Toast.LENGTH_LONG);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                AipGlobalParams.isTradeProcess = true;
                Intent intent = new Intent(fragment.activity, TaxiPayActivity.class);
                fragment.activity.startActivity(intent);
            }
        }
        else if ("账户\n快捷通".equals(title)) {
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上送脱机流水，请稍等", Toast.LENGTH_LONG);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                AipGlobalParams.isTradeProcess = true;
                Intent intent = new Intent(fragment.activity, ShortCutActivity.class);
                fragment.activity.startActivity(intent);
            }
        } else if ("助农取款\n".equals(title)) {
            // This and the following entries open their screen directly, with no busy checks and
            // no trade flag.
            Intent intent = new Intent(fragment.activity, HelpFarmersGetCashActivity.class);
            fragment.activity.startActivity(intent);

        } else if ("易转账\n".equals(title)) {
            Intent intent = new Intent(fragment.activity, SearcherCardInfoActivity.class);
            fragment.activity.startActivity(intent);
        } else if ("内蒙\n出租车".equals(title)) {
            Intent intent = new Intent(fragment.activity, NeiMengTaxiPayActivity.class);
            fragment.activity.startActivity(intent);
        } else if ("有订单支付\n".equals(title)) {
            if (AipGlobalParams.isTcUploading) {
                ToastUtils.show(fragment.activity, "正在上送脱机流水，请稍等", Toast.LENGTH_LONG);
            } else if (AipGlobalParams.isSendOrderInfo) {
                ToastUtils.show(fragment.activity, "正在上送订单通知，请稍后", Toast.LENGTH_SHORT);
            } else {
                AipGlobalParams.isTradeProcess = true;
                Intent intent = new Intent(fragment.activity, OrderCheckActivity.class);
                fragment.activity.startActivity(intent);
            }

        } else if ("上送订单\n".equals(title)) {
            Intent intent = new Intent(fragment.activity, NoSendOrderInfoListActivity.class);
            fragment.activity.startActivity(intent);
        } else if ("新疆二母\n".equals(title)) {
            Intent intent = new Intent(fragment.activity, XinJiangErMuActivity.class);
            fragment.activity.startActivity(intent);
        } else if ("田田圈\n".equals(title)) {
            Intent intent = new Intent(fragment.activity,
                    CameraActivity.class);
            // Only this branch passes an extra to its screen: the integer "code" set to 2.
            intent.putExtra("code", 2);
            fragment.activity.startActivity(intent);
        }

    }

}
