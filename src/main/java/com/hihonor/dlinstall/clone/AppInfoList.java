package com.hihonor.dlinstall.clone;

import java.util.List;

/**
 * The app market's answer to a download-information query: its code and message, and the apps.
 */
public class AppInfoList {
    private final int code;
    private final String message;
    private final List<AppInfo> appInfos;

    public AppInfoList(int code, String message, List<AppInfo> appInfos) {
        this.code = code;
        this.message = message;
        this.appInfos = appInfos;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }
}
