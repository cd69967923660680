/*
 * Plain holder for one app's display label, package name and activity name, set and read through
 * paired accessors with no checks; every field starts null.
 */
package com.hihonor.magicvoice.voiceui.common.entity.nlp;

public class AppInfoItem {
    private String mAppLabel;

    private String mPkgName;

    private String mActivityName;

    public String getActivityName() {
        return mActivityName;
    }

    public void setActivityName(String activityName) {
        this.mActivityName = activityName;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public void setAppLabel(String appLabel) {
        this.mAppLabel = appLabel;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }
}
