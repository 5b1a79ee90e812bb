/*
 * Prints a duplicate sales slip for a stored transaction on the card reader's printer and reports
 * the outcome as a TradeResult. openReader starts a chain of reader callbacks:
 * SalesSlipOpenListener saves the device info and calls fetchDeviceInfo,
 * SalesSlipDeviceInfoListener checks print support and calls printSlip, and SalesSlipPrintListener
 * ends in finishWithResult or onReaderError. The status and retry listeners must be set before
 * openReader, because the flow calls them without null checks. finishWithResult closes the reader
 * and clears the result, status and start listeners and the global trade flag, so listeners must
 * be set again before the flow can run a second time.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.FormatUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.util.ArrayList;

/**
 * <p>
 * 打印签购单
 * </p>
 *
 */
public class PrintSalesSlipTrade implements PaperOutEvent {
    protected Context context;
    private AIPReaderInterface reader;
    /**
     * Trace used by onCancel's reprint and passed to fetchDeviceInfo by SalesSlipOpenListener; the
     * other methods take the trace as a parameter.
     */
    TraceData traceData;
    protected AIPDeviceInfo deviceInfo;

    protected TradeResultListener resultListener;
    protected MessageListener statusListener;
    protected PrintStatusListener retryListener;
    private TradeResultListener finishListener;

    protected CompletionListener startListener;
    private int errorCount = 0;
    private AipSharedPreferences preferences = null;
    private Message handlerMessage = null;
    /**
     * Set true when printSlip sends a job and set false by SalesSlipPrintListener before it
     * forwards a print error; nothing in this class clears it after a successful print.
     */
    Boolean printing = false;

    public PrintSalesSlipTrade(Context context, TraceData traceData) {
        this.context = context;

        this.traceData = traceData;

        // Read from preferences at construction; SalesSlipOpenListener writes this same object
        // back after a successful open.
        deviceInfo = AipSharedPreferences.getInstance(context).getDeviceInfo();
        preferences = AipSharedPreferences.getInstance(context);
        // The reader comes from the factory under the fixed key "M35", whereas QpbocTradeFlow
        // picks its factory by the device's own name.
        reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

    }

    /**
     * Second step of the flow, reached from SalesSlipOpenListener.openSucc; the reply goes to
     * SalesSlipDeviceInfoListener, which carries traceData1 on to printSlip.
     */
    void fetchDeviceInfo(TraceData traceData1) {
        statusListener.onMessage("获取设备信息中...");
        reader.getDeviceInfo(new SalesSlipDeviceInfoListener(this, traceData1));
    }

    /**
     * Exit point for each outcome of the flow: wraps message in a TradeResult with transaction
     * type 935 and marks it a success only for code "00". For example, code "8E13" gives the error
     * result type with server return code "8E13", and the same message goes to both description
     * fields.
     */
    void finishWithResult(String message, String code) {
        TradeResult result = new TradeResult();
        result.setResultDescription(message);
        result.setFailedDescription(message);
        result.setTransactionType(935);

        if (code.equals("00")) {
            result.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        } else {
            result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        }
        result.setServerReturnCode(code);

        if (this.resultListener != null) {
            this.resultListener.onSuccess(result);
        }

        if (this.finishListener != null) {
            this.finishListener.onSuccess(result);
        }

        // Must run before reset, which nulls statusListener along with the result and start
        // listeners.
        statusListener.onMessage(message);
        closeReader();
        reset();
    }

    /**
     * Appends the slip's lines in print order: two stub headers, the logo, the merchant block,
     * then label and value pairs whose values use ZOME2X2, the amount, and the duplicate and
     * signature notices. Every line except the two stub headers carries the copies byte, which
     * printSlip passes as 0; the stub headers carry fixed values 1 and 2.
     */
    private void buildPrintLines(ArrayList<MPosAIPPrintLine> printLines, TraceData traceData1, int copies) {
        // 签购单存根
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "logo1"));
        // 商户名称
        String merchantName = AipSharedPreferences.getInstance(this.context).getMerchantName();
        // The merchant name block appears only when the stored merchant id equals the trace's
        // merchant code; otherwise the slip goes straight to the merchant number label.
        if(AipSharedPreferences.getInstance(this.context).getMerchantId().equals(traceData1.getMchtCd())){
            printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "商户名称(MERCHANT NAME):"));
            int strLen = merchantName.length();
            // A name longer than 12 characters is split at index 12 into two lines. For example, a
            // 15-character name prints as 12 characters and then 3, and a 25-character name prints
            // as 12 and then 13, because the second part is not split again.
            if(strLen >12 ){
                String firstMerchantName = merchantName.substring(0,12);
                String lastMerchantName = merchantName.substring(12,strLen);
                printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, firstMerchantName));
                printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, lastMerchantName));
            }else {
                printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, merchantName));
            }
        }

        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "商户编码(MERCHANT NO):"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, traceData1.getMchtCd()));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator number is the fixed text "0001", placed five spaces after the terminal code
        // to sit under the label's second column.
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, traceData1.getTermCd() + "     0001"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "卡号(CARD NO):"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, traceData1.getPan()));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, traceData1.getBankName() + "" + "     " + traceData1.getAcqInsIdCd()));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "交易类别(TRANS TYPE):"));
        // Unlike the batch and voucher numbers, the transaction type, date and reference number
        // are dereferenced without null checks, so the trace must carry them.
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, traceData1.getTransType().toString()));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "日期/时间(DATE/TIME):"));
        // Each hyphen in the date's string form becomes a slash, and the time follows after one
        // space.
        String date = traceData1.getDate().toString().replace("-", "/");
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, date + " " + traceData1.getTime()));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "有效期(EXP DATE):"));
        String expDate = traceData1.getDateExpr();
        // Prints the first two characters, a slash, then the next two, so "1234" becomes "12/34".
        // A null or empty value prints only the label, and a non-empty value is assumed to have at
        // least four characters.
        if (expDate != null && !expDate.equals("")) {
            printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, expDate.substring(0, 2) + "/" + expDate.substring(2, 4)));
        }
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        String batchNo = "";
        // Null batch or voucher numbers become empty strings, because string concatenation with
        // null would print the text "null".
        if (traceData1.getPartno() != null) batchNo = FormatUtil.padSixDigits(traceData1.getPartno().toString());
        String stream = "";
        if (traceData1.getTransNo() != null) stream = traceData1.getTransNo();
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, batchNo + "      " + stream));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "参考号(REFER NO):"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, traceData1.getRetriRefNum().toString()));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "金额(AMOUNT):"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) copies, "RMB " + traceData1.getAmount()));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "重打印凭证(DUPLICATED)"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "持卡人签名(CARDHOLDER SIGNATURE)"));

        // The same blank line object is added twice, leaving two empty lines of room under the
        // signature label.
        MPosAIPPrintTextLine line = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "                   ");
        printLines.add(line);
        printLines.add(line);
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "本人确认以上交易，同意将其记入本卡账户"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        printLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) copies, "GOODS SERVICES"));
    }

    /**
     * Checks the stored device info's print capability. Without print support, it clears the
     * global trade flag and finishes with 8E13. Otherwise it marks printing, signals onPrintStart,
     * builds the lines with copies set to 0, and sends them with the page count from preferences
     * and a timeout argument of 60000. The result arrives at SalesSlipPrintListener.
     */
    final void printSlip(TraceData traceData1) {
        if (!AipSharedPreferences.getInstance(this.context).getMPosDeviceInfo().getCapability().isSupportPrint()) {
            AipGlobalParams.isTradeProcess = false;
            Log.i("PrintSalesSlipTrade", "不支持打印");
            this.finishWithResult(ErrorCodes.getMessage("8E13"), "8E13");
        } else {
            printing = true;
            this.retryListener.onPrintStart();
            ArrayList<MPosAIPPrintLine> printLines = new ArrayList<>();

            buildPrintLines(printLines, traceData1, 0);

            this.reader.print(AipSharedPreferences.getInstance(this.context).getPageCount(), printLines, 60000, new SalesSlipPrintListener(this));

        }
    }

    /**
     * PaperOutEvent callback: on code 8E31, onReaderError passes this object to
     * retryListener.onPaperOut, and calling onCancel reprints the constructor's traceData through
     * printSlip, skipping the device-info query.
     */
    @Override
    public void onCancel() {
        printSlip(traceData);
    }

    /**
     * Entry point of the flow; success continues in SalesSlipOpenListener.openSucc, and failure
     * finishes with code "02".
     */
    public void openReader() {
        this.reader.openDevice(this.context, this.deviceInfo, new SalesSlipOpenListener(this));
    }

    /**
     * toHexString yields lowercase, such as 0x8E31 becoming "8e31", hence equalsIgnoreCase. "8E31"
     * only tells retryListener (onPaperOut) and does not finish. "8E30" finishes with that code.
     * Any other code finishes with "02" only when not printing, and unknown codes fall back to the
     * "FFF" description.
     */
    public void onReaderError(int code, String message) {
        String strCode = Integer.toHexString(code);
        if ("8E31".equalsIgnoreCase(strCode)) {
            this.retryListener.onPaperOut(this);
        } else if ("8E30".equalsIgnoreCase(strCode)) {
            this.finishWithResult("电压不足", strCode);
        } else if(!printing){
            Log.e("PrintSalesSlipTrade", "读卡器错误 code: " + strCode + " message: " + message);

            String msg = ErrorCodes.getMessage(strCode);
            if (msg == null) {
                msg = ErrorCodes.getMessage("FFF");
            }

            Log.e("PrintSalesSlipTrade", "TradeErrorCode.desc msg: " + msg);
            this.finishWithResult(msg, "02");
        }

    }

    public void setResultListener(TradeResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setStatusListener(MessageListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setStartListener(CompletionListener startListener) {
        this.startListener = startListener;
    }

    public void setRetryListener(PrintStatusListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Called by finishWithResult before reset; the completion goes to SalesSlipCloseListener,
     * which takes no action.
     */
    public void closeReader() {
        this.reader.closeDevice(new SalesSlipCloseListener(this));
    }

    /**
     * retryListener, finishListener and printing are left unchanged, so onCancel can still reach
     * retryListener after a finish.
     */
    protected void reset() {
        AipGlobalParams.isTradeProcess = false;
        this.resultListener = null;
        this.statusListener = null;
        this.startListener = null;
    }
}
