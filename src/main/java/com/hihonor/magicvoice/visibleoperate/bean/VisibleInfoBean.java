/*
 * Holds visible-page data that Gson reads and writes as JSON: chips, hot word groups, the focus
 * id, the page mode, a visible id and the foreground and response package names. Each field is
 * bound to its JSON key by SerializedName.
 */
package com.hihonor.magicvoice.visibleoperate.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新可视化协议可视化数据保持类
 */
public class VisibleInfoBean {

    /**
     * The key strings in these annotations are the JSON contract. Renaming a Java field changes
     * nothing, but changing a key string stops existing payloads from mapping onto that field.
     */
    @SerializedName("chips")
    private List<String> chips;
    @SerializedName("focusId")
    private String focusId;
    @SerializedName("foregroundPackageName")
    private String foregroundPackageName;
    @SerializedName("hotwords")
    private List<HotWordGroup> hotwords;
    @SerializedName("mode")
    private String mode;
    /**
     * This class has a getter for it but no setter, so here it is assigned only when Gson fills it
     * from the responsePackageName key.
     */
    @SerializedName("responsePackageName")
    private String responsePackageName;
    @SerializedName("visibleId")
    private String visibleId;

    /**
     * 获取焦点Id
     *
     * @return String 焦点Id
     */
    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    /**
     * 获取页面模式
     *
     * @return String 页面模式
     */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getForegroundPackageName() {
        return foregroundPackageName;
    }

    public void setForegroundPackageName(String foregroundPackageName) {
        this.foregroundPackageName = foregroundPackageName;
    }

    public String getVisibleId() {
        return visibleId;
    }

    public void setVisibleId(String visibleId) {
        this.visibleId = visibleId;
    }

    public List<HotWordGroup> getHotwords() {
        return hotwords;
    }

    public void setHotwords(List<HotWordGroup> hotwords) {
        this.hotwords = hotwords;
    }

    public List<String> getChips() {
        return chips;
    }

    public void setChips(List<String> chips) {
        this.chips = chips;
    }

    public String getResponsePackageName() {
        return responsePackageName;
    }

    @Override
    public String toString() {
        // Joins every field into one line for logging; the two lists print through their elements'
        // own toString.
        return "VisibleInfoBean{"
            + "chips=" + chips
            + ", focusId='" + focusId + '\''
            + ", foregroundPackageName='" + foregroundPackageName + '\''
            + ", hotwords=" + hotwords
            + ", mode='" + mode + '\''
            + ", visibleId='" + visibleId + '\''
            + ", responsePackageName='" + responsePackageName + '\''
            + '}';
    }
}
