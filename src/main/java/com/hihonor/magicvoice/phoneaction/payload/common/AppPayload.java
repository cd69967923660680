package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.ArrayList;
import java.util.List;

/**
 * Payload of Command.ExitApp, ReturnApp and UninstallApp: the app and the replies for each result code.
 */
public class AppPayload extends Payload {
    private String packageName;
    private String appName;
    private List<AppResponse> responses = new ArrayList<>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public List<AppResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<AppResponse> responses) {
        this.responses = responses;
    }

}
