/*
 * Receives the device-info reply requested by PrintSalesSlipTrade.fetchDeviceInfo, then either
 * prints the trace it carries or finishes the slip trade with code 8E13.
 */
package com.norvedex.trade2;

import com.norvedex.core.model.TraceData;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetDeviceInfoListener;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

class SalesSlipDeviceInfoListener implements GetDeviceInfoListener {
    private final TraceData traceData;

    final PrintSalesSlipTrade owner;

    SalesSlipDeviceInfoListener(PrintSalesSlipTrade trade, TraceData traceData) {
        this.owner = trade;
        this.traceData = traceData;
    }

    @Override
    public void onError(int errorCode, String message) {
        // The message is looked up by the decimal form of errorCode, unlike onReaderError's hex
        // lookup, and the result code is always 8E13.
        owner.finishWithResult(ErrorCodes.getMessage(String.valueOf(errorCode)), "8E13");
    }

    @Override
    public void onGetDeviceInfoSucc(MPosAIPDeviceInfo info) {
        // Checks the capability in this live reply; printSlip then checks the stored device info
        // again before printing.
        if (info.getCapability().isSupportPrint()) {
            owner.statusListener.onMessage("正在打印中.....");
            owner.printSlip(this.traceData);
        } else {
            owner.finishWithResult(ErrorCodes.getMessage("8E13"), "8E13");
        }

    }
}
