package com.hihonor.magicvoice.visibleoperate.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Position entry of a hot-word group's "indexs" list as the content sensor reports it; nothing in the app reads
 * its fields yet.
 */
public class IndexInfo {
    @SerializedName("index")
    private int index;

    @Override
    public String toString() {
        return "IndexInfo{index=" + index + '}';
    }
}
