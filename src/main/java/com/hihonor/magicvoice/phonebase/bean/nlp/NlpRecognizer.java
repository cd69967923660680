package com.hihonor.magicvoice.phonebase.bean.nlp;

/**
 * NLP识别结果（Nlp.Recognizer载荷）：领域、子领域、意图、归一值和识别文本
 *
 */
public class NlpRecognizer {
    private String domainId;
    private String subDomainId;
    private String subDomainName;
    private String intentId;
    private String intentName;
    private String normalValue;
    private String asrText;

    public String getDomainId() {
        return domainId;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public String getSubDomainName() {
        return subDomainName;
    }

    public String getIntentId() {
        return intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public String getAsrText() {
        return asrText;
    }
}
