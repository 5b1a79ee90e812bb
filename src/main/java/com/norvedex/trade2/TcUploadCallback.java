/*
 * Lets QpbocTcUpload report a TC upload's server return code or its failure text.
 */
package com.norvedex.trade2;

public interface TcUploadCallback {
	void onTcResult(String  returnCode);
	void onTcFailure(String error);
}
