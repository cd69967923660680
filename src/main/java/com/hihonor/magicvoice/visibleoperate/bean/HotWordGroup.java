/*
 * A Gson-mapped group of hot words for a scene. @SerializedName binds the JSON keys "selected",
 * "names", "scenes" and "indexs" to fields with different Java names. Renaming a field keeps the
 * JSON format, while changing an annotation value changes which key is read and written.
 */
package com.hihonor.magicvoice.visibleoperate.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Hot Spot Word group.
 */
public class HotWordGroup {
    /**
     * Is false unless the JSON sets "selected" to true or setSelected is called.
     */
    @SerializedName("selected")
    private boolean isSelected = false;

    public List<HotWord> getNames() {
        return mNames;
    }

    public void setNames(List<HotWord> names) {
        mNames = names;
    }

    @SerializedName("names")
    private List<HotWord> mNames;

    @SerializedName("scenes")
    private String mScenes;

    public String getScenes() {
        return mScenes;
    }

    public void setScenes(String scenes) {
        mScenes = scenes;
    }

    public List<IndexInfo> getIndexInfoList() {
        return mIndexInfoList;
    }

    public void setIndexInfoList(List<IndexInfo> indexInfoList) {
        mIndexInfoList = indexInfoList;
    }

    /**
     * The JSON key is spelled "indexs" and must match the incoming data exactly, or the list stays
     * null.
     */
    @SerializedName("indexs")
    private List<IndexInfo> mIndexInfoList;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "HotWordGroup{" +
                "isSelected=" + isSelected +
                ", mIndexInfoList=" + mIndexInfoList +
                ", mNames=" + mNames +
                ", mScenes='" + mScenes + '\'' +
                '}';
    }
}
