package com.hihonor.aipluginengine.voiceservice.common;

import java.util.List;

/**
 * 问答类意图的槽位，带分类标签
 */
public class QaSlotsInfo {
    private List<Tags> tags;

    public List<Tags> getTags() {
        return tags;
    }

    /**
     * 分类标签
     */
    public static class Tags {
        private String origValue;

        public String getOrigValue() {
            return origValue;
        }
    }
}
