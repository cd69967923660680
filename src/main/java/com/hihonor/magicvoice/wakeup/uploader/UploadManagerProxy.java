/*
 * Forwards each call to the UploadManager singleton, so every proxy instance drives the same
 * shared uploader state. The proxy keeps no state of its own.
 */
package com.hihonor.magicvoice.wakeup.uploader;

import android.content.Context;

/**
 * 唤醒上传功能代理
 */
public class UploadManagerProxy {
    /**
     * 开启唤醒数据收集与上传
     */
    public void enable(Context context) {
        UploadManager.getInstance().enable(context);
    }

    public void disable(Context context) {
        UploadManager.getInstance().disable(context);
    }

    public void startUploadPcm(Context context) {
        UploadManager.getInstance().startUploadPcm(context);
    }

    public void onUploadResult(int result) {
        UploadManager.getInstance().onUploadResult(result);
    }
}
