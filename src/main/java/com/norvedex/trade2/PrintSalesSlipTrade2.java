/*
 * Reprints the last card transaction's sales slip on a reader with a printer. startQuery opens the
 * reader, and the open, device-info, trace-query and print callbacks then chain back into this
 * class. Device info supplies the serial used to sign the trace query, the returned trace becomes
 * print lines, and printing ends in finishWithResult, which reports, closes the reader and clears
 * the listeners. lastResponse and printing are shared with the callbacks; a paper-out error hands
 * this object to the retry listener, whose onCancel reprints the saved trace.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.utils.RsaUtil;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.ApkUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.security.PublicKey;
import java.util.ArrayList;

public class PrintSalesSlipTrade2 implements PaperOutEvent {
   protected Context context;
   /**
    * Optional; finishWithResult checks it for null.
    */
   protected TradeResultListener resultListener;
   /**
    * Must be set before startQuery: readDeviceInfo, finishWithResult and the callbacks call it
    * without a null check.
    */
   protected MessageListener statusView;
   protected AIPDeviceInfo deviceInfo;
   protected CompletionListener preCheckListener;
   /**
    * Required before printing: printSlip and the paper-out path call it without a null check.
    */
   protected PrintStatusListener retryListener;
   /**
    * Trace saved by QueryTraceCallback so that onCancel can print it again.
    */
   LastQuertTraceReponse lastResponse;
   private AipSharedPreferences prefs = null;
   /**
    * Set true once printing starts; while true, onReaderError ignores every error except
    * paper-out.
    */
   Boolean printing = false;
   private AIPReaderInterface reader;

   public PrintSalesSlipTrade2(Context context) {
      this.context = context;
      // The device to open comes from stored preferences, and OpenDeviceHandler writes it back
      // after a successful open.
      this.deviceInfo = AipSharedPreferences.getInstance(context).getDeviceInfo();
      this.prefs = AipSharedPreferences.getInstance(context);
      this.reader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
   }

   /**
    * Print support is checked against the device info stored in preferences, not the info just
    * read by GetDeviceInfoHandler.
    */
   void printSlip(LastQuertTraceReponse res) {
      if(AipSharedPreferences.getInstance(this.context).getMPosDeviceInfo().getCapability().isSupportPrint()) {
         this.printing = true;
         this.retryListener.onPrintStart();
         ArrayList<MPosAIPPrintLine> printLines = new ArrayList<>();
         // Type 0 is passed for every content line; only the two stub labels added first carry 1
         // and 2.
         this.buildPrintLines(printLines, res, 0);
         this.reader.print(AipSharedPreferences.getInstance(this.context).getPageCount(), printLines, 60000, new PrintHandler(this));
      } else {
         AipGlobalParams.isTradeProcess = false;
         Log.i("PrintSalesSlipTrade", "不支持打印");
         this.finishWithResult(ErrorCodes.getMessage("8E13"), "8E13");
      }

   }

   /**
    * Single exit for success and failure: the result goes to onSuccess even for error codes, and
    * afterwards resetState drops the listeners, so they must be set again before another
    * startQuery.
    */
   void finishWithResult(String msg, String retCode) {
      TradeResult tradeResult = new TradeResult();
      tradeResult.setResultDescription(msg);
      tradeResult.setServerReturnCode(retCode);
      if(this.resultListener != null) {
         this.resultListener.onSuccess(tradeResult);
      }

      // Must run before resetState, which nulls statusView.
      this.statusView.onMessage(msg);
      this.closeDevice();
      this.resetState();
   }

   /**
    * Appends the slip layout in print order: two stub labels, a logo line, then label and value
    * pairs, with labels in normal font and values in the double-size font.
    */
   private void buildPrintLines(ArrayList<MPosAIPPrintLine> printLines, LastQuertTraceReponse lastReponse, int type) {
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)1, "商户存根"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)2, "持卡人存根"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)type, "logo1"));
      String merchantName = AipSharedPreferences.getInstance(this.context).getMerchantName();
      // The merchant name block is printed only when the stored merchant id matches the trace's
      // merchant code.
      if(AipSharedPreferences.getInstance(this.context).getMerchantId().equals(lastReponse.getDetails().getMchtCd())) {
         printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "商户名称(MERCHANT NAME):"));
         int nameLength = merchantName.length();
         // long merchant names are split over two lines
         if(nameLength > 12) {
            // The split is at 12 characters, so a 20-character name gives lines of 12 and 8
            // characters.
            String merName_1 = merchantName.substring(0, 12);
            String merName_2 = merchantName.substring(12, nameLength);
            printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, merName_1));
            printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, merName_2));
         } else {
            printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, merchantName));
         }
      }

      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "商户编码(MERCHANT NO):"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, lastReponse.getDetails().getMchtCd()));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
      // Operator number is the fixed text 0001 after the terminal code.
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, lastReponse.getDetails().getTermCd() + "     " + "0001"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "卡号(CARD NO):"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, FormatUtil.maskCardNumber(lastReponse.getDetails().getPan())));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, lastReponse.getDetails().getBankName() + "     " + lastReponse.getDetails().getAcqInsIdCd()));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "交易类别(TRANS TYPE):"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, lastReponse.getDetails().getTransType()));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "日期/时间(DATE/TIME):"));
      // Dashes in the date become slashes.
      String transDate = lastReponse.getDetails().getTransDate().replace("-", "/");
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, transDate + " " + lastReponse.getDetails().getTransTime()));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "有效期(EXP DATE):"));
      String expdate = lastReponse.getDetails().getDateExpr();
      // An empty expiry omits the value line but keeps its label; otherwise the first four
      // characters print as two pairs, so abcd becomes ab/cd, and a non-empty value shorter than
      // four characters throws.
      if(!expdate.equals("")) {
         expdate = expdate.substring(0, 2) + "/" + expdate.substring(2, 4);
         printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, expdate));
      }

      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
      // Batch number goes through padSixDigits; the voucher number is printed as received.
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, FormatUtil.padSixDigits(lastReponse.getDetails().getPartno()) + "      " + lastReponse.getDetails().getTransNo()));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "参考号(REFER NO):"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte)type, lastReponse.getDetails().getSysTraceNum()));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "金额(AMOUNT):"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte)type, "RMB " + lastReponse.getDetails().getAmount()));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)type, "重打印凭证(DUPLICATED)"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)type, "持卡人签名(CARDHOLDER SIGNATURE)"));
      // The same blank line object is added twice, leaving space above the acknowledgement text.
      MPosAIPPrintTextLine emptyline = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)type, "                   ");
      printLines.add(emptyline);
      printLines.add(emptyline);
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)type, "本人确认以上交易，同意将其记入本卡账户"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)type, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
      printLines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)type, "GOODS SERVICES"));
   }

   /**
    * Called from OpenDeviceHandler once the reader is open; GetDeviceInfoHandler then continues to
    * queryLastTrace or ends the trade.
    */
   final void readDeviceInfo(QueryTraceRequest request) {
      this.statusView.onMessage("获取设备信息中...");
      this.reader.getDeviceInfo(new GetDeviceInfoHandler(this, request));
   }

   /**
    * Requires devicecd to be set already. The request object itself is changed, as sign and
    * password are overwritten before it is posted, and QueryTraceCallback continues the flow.
    */
   final void queryLastTrace(QueryTraceRequest request) {
      // sign and password are encrypted with the public key of the app's signature
      PublicKey key = ApkUtil.getSignaturePublicKey(this.context);
      String appver = request.getAppver();
      String username = request.getUsername();
      // Fields are joined with a bar, so version A, serial S and user U give 10000|A|S|U.
      String raw = "10000|" + appver + "|" + request.getDevicecd() + "|" + username;
      request.setSign(RsaUtil.encrypt(raw, key));
      request.setPassword(RsaUtil.encrypt(request.getPassword(), key));
      MembershipClient client = new MembershipClient(this.context);
      client.queryLastTrace("http://203.0.113.10:8092/smart/lastQuery.service", request, new QueryTraceCallback(this));
   }

   /**
    * Paper-out callback that prints the saved trace again; it relies on lastResponse having been
    * set by a successful query.
    */
   @Override
   public void onCancel() {
      this.printSlip(this.lastResponse);
   }

   public void closeDevice() {
      this.reader.closeDevice(new CloseDeviceHandler(this));
   }

   /**
    * Codes are matched and looked up by their hex text, so 0x8E31 gives 8e31, which matches
    * case-insensitively.
    */
   public void onReaderError(int errorCode, String message) {
      String errorCodeHex = Integer.toHexString(errorCode);
      // error 8E31 is handed to the retry listener instead of ending the trade
      if("8E31".equalsIgnoreCase(errorCodeHex)) {
         this.retryListener.onPaperOut(this);
      } else if(!this.printing) {
         Log.e("PrintSalesSlipTrade", "读卡器错误 code: " + errorCodeHex + " message: " + message);
         String errMsg = ErrorCodes.getMessage(errorCodeHex);
         if(errMsg == null) {
            errMsg = ErrorCodes.getMessage("FFF");
         }

         Log.e("PrintSalesSlipTrade", "TradeErrorCode.desc msg: " + errMsg);
         this.finishWithResult(errMsg, "02");
      }

   }

   public void setResultListener(TradeResultListener resultListener) {
      this.resultListener = resultListener;
   }

   public void setStatusListener(MessageListener statusListener) {
      this.statusView = statusListener;
   }

   public void setPreCheckListener(CompletionListener preCheckListener) {
      this.preCheckListener = preCheckListener;
   }

   public void setRetryListener(PrintStatusListener retryListener) {
      this.retryListener = retryListener;
   }

   /**
    * Entry point: notifies the pre-check listener if one is set, then opens the reader; the rest
    * runs in reader and network callbacks.
    */
   public void startQuery(QueryTraceRequest queryTraceRequest) {
      if(this.preCheckListener != null) {
         this.preCheckListener.onComplete();
      }

      this.openDevice(queryTraceRequest);
   }

   /**
    * Clears the trade flag and three listeners; retryListener and lastResponse are kept.
    */
   protected void resetState() {
      AipGlobalParams.isTradeProcess = false;
      this.resultListener = null;
      this.statusView = null;
      this.preCheckListener = null;
   }

   /**
    * OpenDeviceHandler either ends the trade with code 02 or saves the device and reads its info.
    */
   public void openDevice(QueryTraceRequest queryTraceRequest) {
      this.reader.openDevice(this.context, this.deviceInfo, new OpenDeviceHandler(this, queryTraceRequest));
   }
}
