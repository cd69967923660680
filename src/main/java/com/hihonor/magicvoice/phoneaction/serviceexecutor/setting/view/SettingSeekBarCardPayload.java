/*
 * Holds a seek-bar card's title id, click result and current progress as strings with read-only
 * getters; nothing in this class assigns them, so their values must come from outside it.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * SettingSeekBarCardPayload
 *
 */
public class SettingSeekBarCardPayload extends Payload {
    private String titleId;
    private String clickResult;
    /**
     * Progress is kept as text, so any numeric use needs parsing first.
     */
    private String curProgress;

    public String getTitleId() {
        return titleId;
    }

    public String getClickResult() {
        return clickResult;
    }

    public String getCurProgress() {
        return curProgress;
    }
}
