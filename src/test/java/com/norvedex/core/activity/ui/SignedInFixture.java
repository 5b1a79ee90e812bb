package com.norvedex.core.activity.ui;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.SuperTransferResult;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.QuotaParser;
import com.norvedex.utils.OrmliteDBHelper;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceCapability;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

/**
 * The state after a login and a sign-in: a merchant whose quota list holds every business code
 * the grid knows, the reader chosen at login, which prints and reads contactless cards, and the sign-in's result
 * screen (from which "确认交易" leads to the main screen).
 */
final class SignedInFixture {
	static final String[] BUSINESS_CODES = { "0000000001", "4100000009", "3400000011", "0000000005",
			"0000000006", "0000000011", "0000000008", "6100000009", "1500000009", "5000000012", "0000000013",
			"6100000008", "1500000012", "6500000011", "0000000004" };

	private SignedInFixture() {
	}

	static Intent signInResult(Context context) {
		for (String code : BUSINESS_CODES) {
			QuotaParser.quotas.put(code, "0");
		}
		QuotaParser.quotas.put("5000000012", "20005"); // taxi: 5 yuan off from 20 yuan
		QuotaParser.quotas.put("1500000012", "20005");
		MPosAIPDeviceCapability capability = new MPosAIPDeviceCapability();
		capability.setSupportPrint(true);
		capability.setSupportRFCard(true);
		MPosAIPDeviceInfo reader = new MPosAIPDeviceInfo();
		reader.setCapability(capability);
		AipSharedPreferences.getInstance(context).setMPosDeviceInfo(reader);
		AipSharedPreferences.getInstance(context).setUserName("13800000000");
		AIPDeviceInfo chosen = new AIPDeviceInfo();
		chosen.setName(CommunicationManagerBase.DEVICE_NAME);
		chosen.setIdentifier(CommunicationManagerBase.DEVICE_ADDRESS);
		chosen.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
		AipSharedPreferences.getInstance(context).setDeviceInfo(chosen);

		AipGlobalParams.TERMLOGINFLAG = 1;
		TradeResult result = new TradeResult();
		result.setTransactionType(900);
		result.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		result.setServerReturnCode("00");
		result.setResultDescription("签到成功");
		return new Intent(context, TradeResultActivity.class).putExtra("TradeResult", result);
	}

	/** A super transfer (914) and a card repayment (911) as their trades record them. */
	static void storeRecords(Context context) throws Exception {
		OrmliteDBHelper db = OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
		SuperTransferResult transfer = new SuperTransferResult();
		transfer.setPayCard("6217000000000000001");
		transfer.setPayName("张三");
		transfer.setInCard("6225880000000001");
		transfer.setInName("李四");
		transfer.setAmount("100.00");
		transfer.setDate("20261216");
		transfer.setTime("101500");
		transfer.setTrace("000123");
		db.getSuperTransferResultDao().create(transfer);
		CreditCardPaymentsResult repayment = new CreditCardPaymentsResult();
		repayment.setCreditCard("6225880000000001");
		repayment.setDebitCard("6217000000000000001");
		repayment.setAmount("100.00");
		repayment.setDate("20261216");
		repayment.setTrace("000124");
		db.getCreditCardPaymentsResultDao().create(repayment);
		OpenHelperManager.releaseHelper();
	}
}
