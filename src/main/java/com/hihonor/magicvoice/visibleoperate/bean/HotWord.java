/*
 * A Gson-mapped hot word entry, read from the JSON keys "name" and "synonyms", that pairs a name
 * with its list of synonyms. toString prints both fields.
 */
package com.hihonor.magicvoice.visibleoperate.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Hot spot word settings.
 */
public class HotWord {
    @SerializedName("name")
    private String mName;

    /**
     * Stays null when the JSON has no "synonyms" key, so getSynonyms can return null.
     */
    @SerializedName("synonyms")
    private List<String> mSynonyms;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List<String> getSynonyms() {
        return mSynonyms;
    }

    public void setSynonyms(List<String> synonyms) {
        this.mSynonyms = synonyms;
    }

    @Override
    public String toString() {
        return "HotWord{" +
                "mName='" + mName + '\'' +
                ", mSynonyms=" + mSynonyms +
                '}';
    }
}
