/*
 * Carries one Gson JsonObject as a directive's content, set and read through a plain getter and
 * setter without validation.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload;

import com.google.gson.JsonObject;

/**
 * XiaoduDirective
 */
public class XiaoduDirective {
    private static final String TAG = "XiaoduDirective";
    private JsonObject content;

    public JsonObject getContent() {
        return content;
    }

    public void setContent(JsonObject content) {
        this.content = content;
    }
}
