/*
 * Holds the list of link entries that Gson maps to and from the JSON key "interaction"; each entry
 * is a LinkUrlInfo.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InteractionInfo {
    @SerializedName("interaction")
    private List<LinkUrlInfo> linkUrlInfos;

    public List<LinkUrlInfo> getLinkUrlInfos() {
        return linkUrlInfos;
    }

    public void setLinkUrlInfos(List<LinkUrlInfo> linkUrlInfos) {
        this.linkUrlInfos = linkUrlInfos;
    }
}
