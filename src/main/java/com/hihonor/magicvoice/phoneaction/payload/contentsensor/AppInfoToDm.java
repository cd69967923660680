package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * What the phone answers DM about an app: installed or not, its version, and whether it has a twin app.
 */
public class AppInfoToDm {
    private String appName;
    private String packageName;
    private boolean isAppExist;
    private int versionCode;
    private String versionName;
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

    public boolean isAppExist() {
        return isAppExist;
    }

    public void setAppExist(boolean isAppExist) {
        this.isAppExist = isAppExist;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isDoubleOpenCheck() {
        return isDoubleOpenCheck;
    }

    public void setDoubleOpenCheck(boolean isDoubleOpenCheck) {
        this.isDoubleOpenCheck = isDoubleOpenCheck;
    }

    /**
     * The fields as a JSON object, as the voice context carries them.
     */
    public JsonObject toJsonObject() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

}
