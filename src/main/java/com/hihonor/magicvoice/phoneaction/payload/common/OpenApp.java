/*
 * Payload describing an app by package name and app name, with two integer codes and a list of
 * AppResponse entries; every accessor stores or returns its value without checks.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

public class OpenApp extends Payload {
    private String packageName;
    private String appName;
    /**
     * Both int codes start at 0 when never set, so a 0 read here cannot be told apart from a
     * missing value.
     */
    private int appCode;
    private int commandCode;
    private List<AppResponse> responses;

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


    public void setResponses(List<AppResponse> responses) {
        this.responses = responses;
    }
}
