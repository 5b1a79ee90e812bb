package com.norvedex.trade2;

/**
 * Receive failures end with onFinish. Reader and socket errors end with onUpdateError.
 */
public interface EmvUpdateCallback {
    /**
     * 更新完成
     */
    void onFinish();

    /**
     * 更新出错
     * 
     * @param errorMessage 错误信息
     */
    void onUpdateError(String errorMessage);
}
