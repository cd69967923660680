package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of Command.CheckAppExist and CheckSystemAppExist.
 */
public class CheckAppExist extends Payload {
    private String packageName;
    private String appName;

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

}
