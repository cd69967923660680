/*
 * Adapts dispatcher messages to a small listener. process matches the message type name against
 * three UiMessageType values and calls the matching callback. getAcceptMsgTypes tells the
 * dispatcher which types to deliver.
 */
package com.hihonor.magicvoice.wakeup.soundfree;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件订阅介质：
 * 1、免唤醒打开
 * 2、免唤醒关闭
 *
 */

public class FreeWakeupMsgProcessorImpl implements UiMsgProcessorInterface {

    private static final String TAG = "FreeWakeupMsgProcessorImpl";

    private FreeWakeupMsgListener mMsgListener;

    /**
     * process calls this listener without a null check, so it must be non-null.
     */
    FreeWakeupMsgProcessorImpl(FreeWakeupMsgListener msgListener) {
        mMsgListener = msgListener;
    }

    /**
     * Each callback has a default that only logs, so an implementer overrides just the events it
     * needs.
     */
    interface FreeWakeupMsgListener {
        default void onInit() {
            MvLog.info(TAG, "default onInit");
        }

        default void onStartAudio() {
            MvLog.info(TAG, "default onStartAudio");
        }

        default void onStopAudio() {
            MvLog.info(TAG, "default onStopAudio");
        }
    }

    @Override
    public void process(String s, UiPayload uiPayload) {
        // Null or empty type names are logged and dropped before any matching.
        if (TextUtils.isEmpty(s)) {
            MvLog.info(TAG, "msgType is null");
            return;
        }

        if (UiMessageType.ON_INIT.getName().equals(s)) {
            mMsgListener.onInit();
        } else if (UiMessageType.START_RECORD.getName().equals(s)) {
            mMsgListener.onStartAudio();
        } else if (UiMessageType.STOP_RECORD.getName().equals(s)) {
            mMsgListener.onStopAudio();
        } else {
            MvLog.warn(TAG, "unexpected msg -> " + s);
        }
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // Subscribes to exactly the three types that process handles, each mapped to false. A new
        // type must be added both here and in process.
        Map<UiMessageType, Boolean> map = new HashMap<>();
        map.put(UiMessageType.ON_INIT, false);
        map.put(UiMessageType.START_RECORD, false);
        map.put(UiMessageType.STOP_RECORD, false);
        return map;
    }

    @Override
    public String getName() {
        // Object's toString includes an identity hash, so each instance gets a distinct name
        // unless toString is overridden.
        return this.toString();
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }

}
