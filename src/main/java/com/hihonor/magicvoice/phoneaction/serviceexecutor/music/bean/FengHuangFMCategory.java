package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean;

import java.util.List;

/**
 * The cloud's list of FengHuang FM categories; each entry carries the tag the quick app plays.
 */
public class FengHuangFMCategory {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One category.
     */
    public static class Data {
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
