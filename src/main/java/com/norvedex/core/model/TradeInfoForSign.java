/*
 * Carries the amount, paying card and trade type that the signature screen shows; amount and card
 * are kept as text, and the trade type is an int map key.
 */
package com.norvedex.core.model;

/**
 * 签名页面显示的交易信息
 */
public class TradeInfoForSign {

	private String amount;
	private String payCard;
	private int tradeType;	// key of AipGlobalParams.tradeTypeMap

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayCard() {
		return payCard;
	}

	public void setPayCard(String payCard) {
		this.payCard = payCard;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}
}
