/*
 * Reads one semantic slot from a JSON object into five read-only strings: name, data type, value,
 * original value and original pronunciation.
 */
package com.hihonor.magicvoice.voiceui.common.entity.nlp;

import org.json.JSONObject;

public class Slot {
    /* 语义槽名称 */
    private String name;

    /* 语义槽类型 */
    private String dataType;

    /* 语义槽值 */
    private String value;

    /* 原始值 */
    private String origValue;

    /* 原始读音 */
    private String origPronounce;

    /**
     * A null object leaves every field null. Otherwise optString gives an empty string for any
     * missing key, so no field ends up null.
     */
    public Slot(JSONObject slot) {
        if (slot == null) {
            return;
        }
        this.name = slot.optString("name");
        this.dataType = slot.optString("dataType");
        this.value = slot.optString("value");
        this.origValue = slot.optString("origValue");
        this.origPronounce = slot.optString("origPronounce");
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public String getValue() {
        return value;
    }

    public String getOrigValue() {
        return origValue;
    }

    public String getOrigPronounce() {
        return origPronounce;
    }
}
