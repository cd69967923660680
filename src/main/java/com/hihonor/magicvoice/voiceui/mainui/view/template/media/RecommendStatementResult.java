package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

/**
 * A recommended statement for a media-creation topic.
 */
public class RecommendStatementResult {
    private int id;

    private String topic;

    private String statement;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    @Override
    public String toString() {
        return "RecommendStatementResult{" + "id=" + id + ", " + "topic=" + topic + ", " + "statement=" + statement + "}";
    }
}
