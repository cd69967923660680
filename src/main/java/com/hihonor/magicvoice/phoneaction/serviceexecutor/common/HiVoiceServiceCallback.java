/*
 * Receives result bundles from the remote settings service through the binder stub and reposts
 * each one to the handler as a MSG_HANDLE_RESULT message. After destroy clears the handler,
 * incoming results are discarded.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.common;

import android.os.Bundle;
import android.os.Handler;

import com.hihonor.hivoice.ISettingsServiceCallback;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * hiVoiceService callback对象
 *
 */
class HiVoiceServiceCallback extends ISettingsServiceCallback.Stub {
    private static final String TAG = HiVoiceServiceCallback.class.getSimpleName();

    /**
     * 结果消息的处理handler
     */
    private Handler handler;

    /**
     * HiVoiceServiceCallback 构造函数
     *
     * @param handler handler
     */
    HiVoiceServiceCallback(Handler handler) {
        MvLog.debug(TAG, "init");
        this.handler = handler;
    }

    @Override
    public void onResult(Bundle result) {
        // The field is read once into a local, so a destroy between the null check and the send
        // cannot cause a null dereference.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    HiVoiceServiceConnection.MSG_HANDLE_RESULT, result));
        }
    }

    void destroy() {
        MvLog.debug(TAG, "destroy");
        handler = null;
    }
}
