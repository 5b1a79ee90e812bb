package com.norvedex.utils;

/**
 * 下载文件的监听
 */
public interface DownloadListener {

    /**
     * 开始下载文件时触发
     * @param totalLength 下载文件的总长度
     */
    void onStart(int totalLength);

    /**
     * 下载过程中的进度
     * @param currentLength 当前下载的长度
     */
    void onProgress(int currentLength);

    /**
     * 下载结束
     */
    void onFinish();
}
