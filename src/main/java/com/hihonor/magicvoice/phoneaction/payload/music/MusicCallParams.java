/*
 * Holds the parameters Gson maps to and from a music call payload: the target app package, the
 * text to speak normally and on an abnormal result, and two string lists. The SerializedName keys
 * fix the JSON names apart from the m-prefixed field names, so a field can be renamed without
 * changing the wire format.
 */
package com.hihonor.magicvoice.phoneaction.payload.music;

import com.google.gson.annotations.SerializedName;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicCallParams {
    @SerializedName(value = "appPackage")
    private String mAppPackage;

    @SerializedName(value = "ttsText")
    private String mTtsText;

    @SerializedName(value = "abnormalTtsText")
    private String mAbnormalTtsText;

    /**
     * Both lists start empty, but the setters accept any list, including null, so callers of the
     * getters should not assume a non-null value.
     */
    @SerializedName("slotList")
    private List<String> mSlotList = new ArrayList<>();

    @SerializedName("albumIdList")
    private List<String> mAlbumIdList = new ArrayList<>();

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }

    public String getAppPackage() {
        // Returns the stored value after it passes through PackageUtil.getCurrentPackageName, so
        // the result may differ from what setAppPackage stored; Gson serializes the raw field, not
        // this getter.
        return PackageUtil.getCurrentPackageName(mAppPackage);
    }

    public void setTtsText(String ttsText) {
        mTtsText = ttsText;
    }

    public String getTtsText() {
        return mTtsText;
    }

    public void setAbnormalTtsText(String abnormalTtsText) {
        mAbnormalTtsText = abnormalTtsText;
    }

    public String getAbnormalTtsText() {
        return mAbnormalTtsText;
    }

    public void setSlotList(List<String> slotList) {
        mSlotList = slotList;
    }

    public List<String> getSlotList() {
        return mSlotList;
    }

    public void setAlbumIdList(List<String> albumIdList) {
        mAlbumIdList = albumIdList;
    }

    public List<String> getAlbumIdList() {
        return mAlbumIdList;
    }
}
