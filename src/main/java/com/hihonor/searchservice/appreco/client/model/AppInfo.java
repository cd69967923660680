package com.hihonor.searchservice.appreco.client.model;

/**
 * A recommended (or blocked) app: its package, name and recommendation type.
 */
public class AppInfo {
    private String packageName;
    private String appName;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
