package com.dorbebex.hiassistant.platform.commonaction.payload.command;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * An app named by DM: its package and its name.
 */
public class AppInfo extends Payload {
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
