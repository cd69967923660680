/*
 * Plain holder pairing a package name with two online flags and a supported-country list; the
 * constructor stores each argument as given without copying the list.
 */
package com.hihonor.dlinstall;

import java.util.List;

public class AppShelfStatus {
    public List<String> supportedCountryList;
    public String packageName;
    public boolean isOnline;
    public boolean isOnlineMaxVersion;

    public AppShelfStatus(String packageName, boolean isOnline, boolean isOnlineMaxVersion, List<String> supportedCountryList) {
        this.packageName = packageName;
        this.isOnline = isOnline;
        this.isOnlineMaxVersion = isOnlineMaxVersion;
        this.supportedCountryList = supportedCountryList;
    }

}
