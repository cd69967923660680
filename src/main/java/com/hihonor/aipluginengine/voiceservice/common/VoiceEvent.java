package com.hihonor.aipluginengine.voiceservice.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报给语音引擎的事件集合，序列化为 {"events":[{header,payload}...]}
 */
public class VoiceEvent {
    @SerializedName("events")
    private List<HeaderPayload> events = new ArrayList<>(1);

    public List<HeaderPayload> getEvents() {
        return events;
    }
}
