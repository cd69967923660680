/*
 * A mutable holder for one selectable app: its display name, whether it is installed, and a deep
 * link. The adapter shows the name as the row title and uses the installed flag to choose between
 * a radio button and an install button. The deep link is opened when the install button is
 * clicked.
 */
package com.hihonor.magicvoice.voiceui.setting.defaultapp;

/**
 * 应用数据
 */
public class DefaultApp {
    private String appName;
    private boolean isInstalled;
    private String deepLink;

    public DefaultApp(String appName, boolean isInstalled, String deepLink) {
        this.appName = appName;
        this.isInstalled = isInstalled;
        this.deepLink = deepLink;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
