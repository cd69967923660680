/*
 * Extends the app-info payload for an open-app command with an app code, a command code and a list
 * of voice-service Response objects. Each field is set and read through plain accessors. Unset
 * codes read as zero and an unset list reads as null.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.command;

import com.hihonor.aipluginengine.voiceservice.common.Response;

import java.util.List;

/**
 * OpenApp
 */
public class OpenApp extends AppInfo {
    private int appCode;
    private int commandCode;
    private List<Response> responses;

    public List<Response> getResponses() {
        return responses;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public int getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
