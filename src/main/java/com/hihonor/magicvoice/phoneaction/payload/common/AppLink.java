/*
 * Describes a jump link: the target URL, a link type, and the minimum app and platform versions it
 * needs. The fields use an m prefix, and each @SerializedName maps one to its unprefixed JSON key,
 * for example mLinkUrl to "url".
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 跳转url实体类
 *
 */
public class AppLink extends Payload {
    /**
     * This is the only link-type value named in this class. mAppLinkType defaults to 0, which
     * matches no constant named here.
     */
    public static final int APPLINK_TYPE_FASTAPP = 1;

    @SerializedName("minVersion")
    private String mMinVersion;

    @SerializedName("appLinkType")
    private int mAppLinkType;

    @SerializedName("minPlatformVersion")
    private int mMinPlatformVersion;

    @SerializedName("url")
    private String mLinkUrl;

    public void setMinVersion(String minVersion) {
        mMinVersion = minVersion;
    }

    public String getMinVersion() {
        return mMinVersion;
    }

    public void setAppLinkType(int appLinkType) {
        mAppLinkType = appLinkType;
    }

    public int getAppLinkType() {
        return mAppLinkType;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        mMinPlatformVersion = minPlatformVersion;
    }

    public int getMinPlatformVersion() {
        return mMinPlatformVersion;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }
}
