package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

/**
 * An app named in Command.QueryAppInfo; isDoubleOpenCheck asks whether its twin (clone) app is to be checked.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private boolean isDoubleOpenCheck;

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

    public boolean isDoubleOpenCheck() {
        return isDoubleOpenCheck;
    }

    public void setDoubleOpenCheck(boolean isDoubleOpenCheck) {
        this.isDoubleOpenCheck = isDoubleOpenCheck;
    }

}
