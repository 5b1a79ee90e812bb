/*
 * Revokes an earlier transaction by extending QpbocConsumeTrade and overriding its callbacks, then
 * prints a receipt when the revoke succeeds. setOldTrace and setOldRetrievalRef give the original
 * trace and retrieval reference. When the reply code is "00", or the transaction type is 920,
 * failTrade fills the TradeResult and calls printReceipt. printReceipt builds the receipt lines
 * and hands them to the card reader's printer with a PrintCallback2, which routes back to
 * finishAfterPrint or onReaderError. The printing3 flag is set once printing starts, and from then
 * on onReaderError ends the trade through finishAfterPrint instead of as a reader error.
 */
package com.norvedex.trade2;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.StringUtil2;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 类功能描述: 交易撤销
 */
public class RevokeTrade extends QpbocConsumeTrade implements EmvListener,SignData {

	/**
	 * 是否正在打印
	 */
	private Boolean printing3 = false;
	/**
	 * Reader instance; in this class it is used only for printing the receipt.
	 */
	private AIPReaderInterface cardReader;
	
	public RevokeTrade(String host, int port,
			String certHex, String password, int timeout,
			AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(host, port, certHex, password, timeout, deviceInfo,
				context, handler);
		logTag = "RevokeTrade";
		// Chosen from the factory by the device name in deviceInfo.
		cardReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	/*
	 * @Title: onCancel
	 * @Description: 打印凭条
	 */
	@Override
	public void onCancel() {
		// A cancel is answered by printing the receipt rather than by ending the trade at once;
		// the receipt content is read from receivedData.
		printReceipt();
	}
	
	/*
	 * @Title: printReceipt
	 * @Description: 打印凭条，设备不支持打印时直接结束交易
	 */
	private void printReceipt() {
		// Without print capability the trade ends at once with code "00" through
		// finishAfterPrint, so it never waits on a printer that is not there.
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo()
				.getCapability().isSupportPrint()) {
			
			// Set before the print call so that a printer error reported later through
			// onReaderError ends the trade as finished rather than as a reader error.
			printing3 = true;
			printListener.onPrintStart();
			// The page count comes from the stored preferences and is passed straight to the
			// reader's print call.
			int PageCount = AipSharedPreferences.getInstance(context).getPageCount();
			ArrayList<MPosAIPPrintLine> prilist = new ArrayList<MPosAIPPrintLine>();
			// The value 0 is given as the byte argument of every line after the two stub headers.
			addReceiptLinesSimple(prilist, 0);
			// Timeout for the print call, in milliseconds: 60 000.
			int delay = 60 * 1000;
			// The reader reports back through PrintCallback2, which calls finishAfterPrint on
			// success or onReaderError on failure.
			cardReader.print(PageCount, prilist, delay, new PrintCallback2(this));
			
		} else {
			log("不支持打印");
			finishAfterPrint();
		}
	}
	
	/*
	 * @Title: addReceiptLinesSimple
	 * @Description: 小票样式
	 * @param spinnerPrintCopies
	 */
    private void addReceiptLinesSimple(ArrayList<MPosAIPPrintLine> prilist, int spinnerPrintCopies) {
    	// One holder is reused for most text lines; each add stores the current object before the
    	// variable is reassigned.
    	MPosAIPPrintTextLine mpos_aip_pTline = null;
    	// 商户存根
    	MPosAIPPrintTextLine line = new MPosAIPPrintTextLine(
    			MPosAIPPrintLine.AlignPosition.LEFT,
    			MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根");
    	// The two stub headers carry byte values 1 and 2 instead of spinnerPrintCopies.
    	prilist.add(line);
    	
    	// 持卡人存根
    	MPosAIPPrintTextLine lineholder = new MPosAIPPrintTextLine(
    			MPosAIPPrintLine.AlignPosition.LEFT,
    			MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根");
    	prilist.add(lineholder);

    	// logo
    	MPosAIPPrintTextLine mpos_aip_pTline1 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "logo1");
    	prilist.add(mpos_aip_pTline1);
    	// 商户名
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "商户名称(MERCHANT NAME):");
    	prilist.add(mpos_aip_pTline);
    	
    	// A null merchant name prints only the label. A name over 12 characters is split at index
    	// 12 into two double-size lines, so a 20-character name prints as 12 characters, then 8.
    	if (receivedData.getMerchant_name() != null) {
			int len = receivedData.getMerchant_name().length();
			String merchantName1;
			String merchantName2;
			if (len > 12) {
				merchantName1 = receivedData.getMerchant_name().substring(0,
						12);
				merchantName2 = receivedData.getMerchant_name().substring(12,
						len);
				MPosAIPPrintTextLine line1 = new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies,
						merchantName1);
				prilist.add(line1);
				MPosAIPPrintTextLine line2 = new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies,
						merchantName2);
				prilist.add(line2);
			} else {
				merchantName1 = receivedData.getMerchant_name();
				MPosAIPPrintTextLine line1 = new MPosAIPPrintTextLine(
						MPosAIPPrintLine.AlignPosition.LEFT,
						MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies,
						merchantName1);
				prilist.add(line1);
			}
		}
    	
    	// 商户编码
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "商户编码(MERCHANT NO):");
    	 prilist.add(mpos_aip_pTline);
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, receivedData.getMerchant_id());
    	 prilist.add(mpos_aip_pTline);
    	 
    	 // 终端编码,操作号 
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):");
    	 prilist.add(mpos_aip_pTline);
    	 // The operator number is printed as the fixed text 0001, five spaces after the terminal
    	 // id.
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, receivedData.getTerminal_id() + "     " + "0001");
    	 prilist.add(mpos_aip_pTline);
    	 
    	 // 卡号
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "卡号(CARD NO):");
    	 prilist.add(mpos_aip_pTline);
    	 // The PAN is printed only after passing through FormatUtil.maskCardNumber.
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, FormatUtil.maskCardNumber(receivedData.getPan()));
    	 prilist.add(mpos_aip_pTline);
    	 
    	 // 发卡机构 
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "发卡机构(ISSUER):        收单机构(ACQUIRE):");
    	 prilist.add(mpos_aip_pTline);
    	 // The issuer and acquirer values share one line, separated by five spaces, under the two
    	 // labels on the line before.
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, receivedData.getBank_name() + "     " + receivedData.getAcq_bank_id());
    	 prilist.add(mpos_aip_pTline);
    	 
    	 // 交易类型 
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "交易类别(TRANS TYPE):");
    	 prilist.add(mpos_aip_pTline);
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, receivedData.getTrans_name());
    	 prilist.add(mpos_aip_pTline);
    	 
    	 // 日期/时间 
    	 mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "日期/时间(DATE/TIME):");
    	 prilist.add(mpos_aip_pTline);
    	try {
    		// Host date yyyyMMdd becomes yyyy/MM/dd, and host time HHmmss becomes HH:mm:ss, joined
    		// by a space. A ParseException from either drops the value line but keeps the label.
    		Date dateF = DateUtil.parseDate(receivedData.getHost_date(),"yyyyMMdd");
    		String tempDateF = DateUtil.formatDate(dateF,"yyyy/MM/dd");				
    		Date timeF = DateUtil.parseDate(receivedData.getHost_time(),"HHmmss");
    		String tempTimeF = DateUtil.formatDate(timeF,"HH:mm:ss");
    		mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, tempDateF + " "
    				+ tempTimeF);
    		prilist.add(mpos_aip_pTline);
    	} catch (ParseException e) {
    		log("日期转换错误");
    		e.printStackTrace();
    	}
    	
    	// 有效期(EXP DATE) 
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "有效期(EXP DATE):");
    	prilist.add(mpos_aip_pTline);
    	// The expiry value must have at least 4 characters and is printed as two, slash, two, so
    	// "1234" becomes "12/34". A null or shorter value prints the label with no value line under
    	// it.
    	String nd = receivedData.getExpire_date();
    	if (nd != null && nd.length() >= 4) {
    		mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, nd.substring(0, 2) + "/" + nd.substring(2, 4));
    		prilist.add(mpos_aip_pTline);
    	}
    	
    	// 批次号(BATCH NO):        凭证号(VOUCHER NO) 
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "批次号(BATCH NO):        凭证号(VOUCHER NO):");
    	prilist.add(mpos_aip_pTline);
    	// The batch number and trace are each left-padded by StringUtil2.padLeft to width 6 and
    	// joined by seven spaces.
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, StringUtil2.padLeft(requestData
						.getlBatchNo(), 6) + "       " + StringUtil2.padLeft(requestData.getTrace(), 6));
    	prilist.add(mpos_aip_pTline);
    	
    	// 参考号(REFER NO) 
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "参考号(REFER NO):");
    	prilist.add(mpos_aip_pTline);
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, receivedData.getRetriRefNum());
    	prilist.add(mpos_aip_pTline);
    	
    	// 金额(AMOUNT) 
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "金额(AMOUNT):");
    	prilist.add(mpos_aip_pTline);
    	// The amount is centered and prefixed with RMB after conversion by
    	// FormatUtil.recoverAmount.
    	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) spinnerPrintCopies, "RMB " + FormatUtil.recoverAmount(receivedData.getAmount()));
   	 	prilist.add(mpos_aip_pTline);
    	
   	 	// 持卡人签名(CARDHOLDER SIGNATURE) 
   	 	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "持卡人签名(CARDHOLDER SIGNATURE)");
   	 	prilist.add(mpos_aip_pTline);
   	 	byte[] elecSinCache = getSignatureImage();
   	 	// With an empty signature image, two blank lines (the same line object added twice) take
   	 	// its place; otherwise the image bytes are printed centered.
   	 	if(elecSinCache.length==0){
   	 		MPosAIPPrintTextLine mpos_aip_pTline2 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies,"                ");
				prilist.add(mpos_aip_pTline2);
				prilist.add(mpos_aip_pTline2);
   	 	}else{
   	 		MPosAIPPrintElecSignCache mpos_print_elesign = new MPosAIPPrintElecSignCache(
   	 				MPosAIPPrintLine.AlignPosition.MID, (byte) spinnerPrintCopies, elecSinCache);
   	 		prilist.add(mpos_print_elesign);
   	 	}
   	 	
   	 	// 签购编码 
   	 	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, transCode.toUpperCase());
   	 	prilist.add(mpos_aip_pTline);
   	 	// 本人确认以上交易，同意将其记入本卡账户 
   	 	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "本人确认以上交易，同意将其记入本卡账户");
   	 	prilist.add(mpos_aip_pTline);
   	 	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE");
   	 	prilist.add(mpos_aip_pTline);
   	 	mpos_aip_pTline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) spinnerPrintCopies, "GOODS SERVICES");
   	 	prilist.add(mpos_aip_pTline);
    }
	
	/*
	 * @Title: finishAfterPrint
	 * @Description: 打印完成，结束交易
	 */
	@Override
	public void finishAfterPrint() {
		// This ends through the superclass version, which reports "00" without printing. Going
		// through a failTrade with "00" would print the receipt again. The code is "00" whether
		// printing succeeded or was skipped.
		super.finishAfterPrint();
	}

	/*
	 * @Title: setOldTrace
	 * @Description: 设置原流水号
	 * @param old_trace
	 */
	public void setOldTrace(int old_trace) {
		// Stores the original trace number; together with setOldRetrievalRef, it points the
		// request at the original transaction.
		requestData.setOld_trace(old_trace);
	}

	public void setOldRetrievalRef(String retrievalRef) {
		requestData.setOldRetriRefNum(retrievalRef);
	}
	
	/*
	 * @Title: onReaderError
	 * 
	 * @Description: 读卡器或打印出错；8E31 时重新打印，打印中出错时按成功结束交易
	 * 
	 * @param errCode
	 * 
	 * @param errMsg
	 */
	@Override
	public void onReaderError(int errCode, String errMsg) {
		// Integer.toHexString gives lowercase digits without leading zeros, hence
		// equalsIgnoreCase; errCode 0x8E31 (36401) matches, and the paper-out listener receives
		// this trade.
		if("8E31".equalsIgnoreCase(Integer.toHexString(errCode))){
			printListener.onPaperOut(this);
		}else{
			// Once printing has started, any other error ends the trade through the superclass
			// finishAfterPrint, the same end as a completed print.
			if (printing3) {
				super.finishAfterPrint();
			} else {
				// Errors raised before printing starts take the superclass reader-error path.
				super.onReaderError(errCode, errMsg);
			}
		}
	}

	/*
	 * @Title: onEmvProcess
	 * 
	 * @Description: EMV 处理结果
	 * 
	 * @param mPosEMVProcessResult
	 */
	@Override
	public void onEmvProcess(MPosAIPEMVProcessResult mPosEMVProcessResult) {
		// The PAN is stored whatever the authentication method. Only online PIN goes on to
		// startEmvContinueTrade; other methods take no further step here.
		requestData.setPan(mPosEMVProcessResult.getPan());
		if (mPosEMVProcessResult.getAuthentication() == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH) {
			// IC卡 联机认证PIN EMV流程
			startEmvContinueTrade();
		}
	}

	@Override
	public void onTrackDataCipher(String ksn, String cnCardTrackTwoDataSec, String cnCardTrackThreeDataSec) {
		if(statusListener != null){
			statusListener.onMessage("终端加密数据成功");
		}
		// The encrypted track 2 and 3 data go into the request before signature capture starts;
		// ksn is not used here.
		requestData.setTrack2(cnCardTrackTwoDataSec);
		requestData.setTrack3(cnCardTrackThreeDataSec);
		startSignature();
	}

	@Override
	protected boolean needsMac() {
		return true;
	}

	@Override
	protected void failTrade(String aCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(transactionType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(aCode);
		
		serverCode = new ServerCode();
		String errorMsg = serverCode.getCodeDesc(aCode);
		
		tradeResult.setAmount(receivedData.getAmount());
		tradeResult.setPayPan(receivedData.getPan());
		
		// Type 920 is reported as success with code "00", whatever aCode holds. It takes the
		// amount, PAN and trace from the request instead of the reply, and the receipt is printed.
		if (transactionType == 920) {
			tradeResult.setAmount(requestData.getAmount());
			tradeResult.setPayPan(requestData.getPan());
			tradeResult.setServerReturnCode("00");
			tradeResult.setResultDescription("00" +"交易成功");
			tradeResult.setFailedDescription("");
			tradeResult.setInvoice(requestData.getTrace());
			printReceipt();
		}else{
			// On "00", the result gets the host date, time, ids and reference from the reply; the
			// trade then ends through printReceipt and finishAfterPrint.
			if (aCode.equalsIgnoreCase("00")) {
				tradeResult.setTradedate(receivedData.getHost_date());
				tradeResult.setTradetime(receivedData.getHost_time());
				tradeResult.setTerminal_id(receivedData.getTerminal_id());
				tradeResult.setMerchant_id(receivedData.getMerchant_id());
				tradeResult.setRetriRefNumber(receivedData.getRetriRefNum());
				tradeResult.setAuthNumber("");
				tradeResult.setNeedVoid(false);
				tradeResult.setTraceNumber(requestData.getTrace());
				tradeResult.setResultDescription(errorMsg);
				tradeResult.setFailedDescription(null);
				printReceipt();
			} else {
				// Any other code prints nothing and goes to the superclass failTrade with the
				// partly filled result.
				super.failTrade(aCode);
			}
		}
	}

	@Override
	protected void endTradeWithError(String msg) {
		// The first IC-card error only records msg and stops EMV. A later call, or any error for a
		// non-IC card, builds the failure result.
		if (!hasError && cardType == AIPReaderListeners.CardType.IC_CARD) {
			hasError = true;
			errorMessage = msg;
			stopEmv();
		} else {
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(transactionType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(msg);
			tradeResult.setNeedVoid(false);
			tradeResult.setTraceNumber(requestData.getTrace());
			super.endTradeWithError(msg);
		}
	}

	@Override
	public void setBusinessCode(String businessCode) {
		// The business code is also kept as terminalId.
		this.terminalId = businessCode;
		requestData.setBusiness_code(businessCode);
	}

}
