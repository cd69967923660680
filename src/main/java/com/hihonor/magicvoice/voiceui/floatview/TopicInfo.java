/*
 * A plain mutable holder pairing a topic name with a statement count. Its toString() prints both
 * fields.
 */
package com.hihonor.magicvoice.voiceui.floatview;

public class TopicInfo {
    private String topicName; // 名称
    /**
     * Stays 0 until setTotalStatement() is called.
     */
    private int totalStatement; // 完整频次数目

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTotalStatement() {
        return totalStatement;
    }

    public void setTotalStatement(int totalStatement) {
        this.totalStatement = totalStatement;
    }

    @Override
    public String toString() {
        return "TopicInfo{"
                + " topicName='"
                + topicName
                + '\''
                + ", totalStatement="
                + totalStatement
                + '}';
    }
}
