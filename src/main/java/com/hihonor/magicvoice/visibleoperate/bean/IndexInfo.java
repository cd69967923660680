package com.hihonor.magicvoice.visibleoperate.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a hot word group's "indexs" list: the index of a hot word on the screen.
 */
public class IndexInfo {
    @SerializedName("index")
    private int index;

    @Override
    public String toString() {
        return "IndexInfo{index=" + index + '}';
    }
}
