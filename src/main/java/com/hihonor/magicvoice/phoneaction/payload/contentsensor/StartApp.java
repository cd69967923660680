package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of Command.StartAppMainActivity.
 */
public class StartApp extends Payload {
    private String appName;
    private String packageName;
    private boolean isNeedRestart;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isNeedRestart() {
        return isNeedRestart;
    }

    public void setNeedRestart(boolean isNeedRestart) {
        this.isNeedRestart = isNeedRestart;
    }

}
