/*
 * One link entry made of two strings, a link type and a URL, mapped by Gson to the JSON keys
 * "appLinkType" and "linkUrl"; InteractionInfo holds a list of these.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

public class LinkUrlInfo {
    @SerializedName("appLinkType")
    private String appLinkType;
    @SerializedName("linkUrl")
    private String linkUrl;

    public String getAppLinkType() {
        return appLinkType;
    }

    public void setAppLinkType(String appLinkType) {
        this.appLinkType = appLinkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
