/*
 * Holds two lists of HeaderPayload, events and contexts, serialized under the JSON names "events"
 * and "contexts"; getContextsPayload looks one context up by namespace and name through
 * BaseUtils.parseHeaderPayload.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecognizeContext
 */
public class RecognizeContext {
    /**
     * Both lists start empty with capacity 1, so the getters return a list, not null, until a
     * setter replaces it.
     */
    @SerializedName("events")
    private List<HeaderPayload> events = new ArrayList<>(1);

    @SerializedName("contexts")
    private List<HeaderPayload> contexts = new ArrayList<>(1);

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    /**
     * 对用进程内call而言，context即为非常重要的领域信息
     *
     * @param nameSpace 领域
     * @param name 意图
     * @return 上下文
     */
    public HeaderPayload getContextsPayload(String nameSpace, String name) {
        return BaseUtils.parseHeaderPayload(contexts, nameSpace, name);
    }
}
