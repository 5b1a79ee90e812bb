/*
 * Outcome of an EMV TC upload: return code, or error message.
 */
package com.norvedex.trade2;

public interface EmvTcUploadCallback {
    void onSucceeded(String returnCode);

    void onFailed(String errorMessage);
}
