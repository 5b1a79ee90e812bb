package com.norvedex.membership.model;

/**
 * Merchant info reply. obj stays null until it is set, so check it before reading.
 */
public class QueryMerchantInfoResponse extends CommonResponse {

	private QueryMerchantInfoResponse$obj obj;

	public QueryMerchantInfoResponse$obj getObj() {
		return obj;
	}

	public void setObj(QueryMerchantInfoResponse$obj obj) {
		this.obj = obj;
	}
	
}
