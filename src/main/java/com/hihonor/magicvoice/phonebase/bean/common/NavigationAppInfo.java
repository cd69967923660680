package com.hihonor.magicvoice.phonebase.bean.common;

/**
 * 导航应用信息：包名、应用名、版本，是否缺省、运行、前台、支持锁屏启动和跳转查询
 *
 */
public class NavigationAppInfo {
    private String packageName;
    private String appName;
    private String version;
    private boolean isDefault;
    private boolean isRunning;
    private boolean foreground;
    private boolean supportLockStart;
    private boolean supportRedirectQuery;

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

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setSupportLockStart(boolean supportLockStart) {
        this.supportLockStart = supportLockStart;
    }

    public void setSupportRedirectQuery(boolean supportRedirectQuery) {
        this.supportRedirectQuery = supportRedirectQuery;
    }
}
