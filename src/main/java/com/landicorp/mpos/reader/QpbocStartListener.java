package com.landicorp.mpos.reader;

/**
 * 此接口是PBOC交易流程控制的方法返回监听器，继承自 ErrorListener
 */
public interface QpbocStartListener extends ErrorListener{
	/**
	 * QPBOC 交易开始成功
	 * 
	 * @param offlineAuthResult	脱机认证结果
	 * @param ksn	KSN
	 * @param cardNo	卡号
	 * @param currencyCode	货币代码
	 * @param tcData	TC 数据
	 * @param emvData	EMV 数据
	 */
	public void onQpbocStartSucc(OfflineAuthResult offlineAuthResult, String ksn, String cardNo, String currencyCode,String tcData,String emvData);
}
