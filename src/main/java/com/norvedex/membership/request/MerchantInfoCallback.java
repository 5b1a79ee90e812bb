/*
 * Receives a merchant-info status and its parsed response, null when parsing fails.
 */
package com.norvedex.membership.request;

import com.norvedex.membership.model.QueryMerchantInfoResponse;

public interface MerchantInfoCallback {
	
	public void onMerchantInfoResult(ResultStatus resultStatus,QueryMerchantInfoResponse response);

}
