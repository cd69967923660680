package com.hihonor.dlinstall.clone;

/**
 * Download information of one app as the app market gives it.
 */
public class AppInfo {
    private final String packageName;
    private final String appName;
    private final String iconUrl;
    private final String size;

    public AppInfo(String packageName, String appName, String iconUrl, String size) {
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSize() {
        return size;
    }
}
