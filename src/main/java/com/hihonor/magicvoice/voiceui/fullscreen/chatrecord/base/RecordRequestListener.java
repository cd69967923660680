package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base;

import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity.ChatRecord;

import java.util.List;

/**
 * RecordRequestListener 记录请求监听
 */
public interface RecordRequestListener {
    /**
     * onSuccess
     *
     * @param response onSuccess
     */
    void onSuccess(List<ChatRecord> response);

    /**
     * onException
     *
     * @param msg onException
     */
    void onException(String msg);

    /**
     * 请求失败
     */
    void onFail();
}
