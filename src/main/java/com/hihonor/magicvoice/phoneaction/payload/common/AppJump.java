package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of Command.AppJump.
 */
public class AppJump extends Payload {
    private String packageName;
    private String appName;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
