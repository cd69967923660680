/*
 * Stand-in for the native nstackx/dfile transport library of the nearby service (its JNI side
 * cannot be had). The link ends in this process: what a channel sends is kept per channel in
 * sentMessages (type and bytes), files "sent" are checked for existence and recorded in
 * sentFiles with their destination, and a closed channel refuses further sends (-1). QoE info is
 * the channel's counters as JSON.
 */
package com.hihonor.hwddmp.sessionservice;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NstackxNative {
    /** per channel: "type:length" of every message sent */
    public static final Map<Long, List<String>> sentMessages = new ConcurrentHashMap<>();

    /** per channel: "source->destination" of every file sent */
    public static final Map<Long, List<String>> sentFiles = new ConcurrentHashMap<>();

    private static final Set<Long> CLOSED = ConcurrentHashMap.newKeySet();

    private NstackxNative() {
    }

    static int sendMessage(long channelId, int type, byte[] data, int length) {
        if (CLOSED.contains(channelId) || data == null || length < 0 || length > data.length) {
            return -1;
        }
        sentMessages.computeIfAbsent(channelId, key -> new CopyOnWriteArrayList<>()).add(type + ":" + length);
        return 0;
    }

    static int sendFiles(long channelId, List<String> sources, List<String> destinations) {
        if (CLOSED.contains(channelId) || sources == null || sources.isEmpty()) {
            return -1;
        }
        List<String> files = sentFiles.computeIfAbsent(channelId, key -> new CopyOnWriteArrayList<>());
        for (int i = 0; i < sources.size(); i++) {
            String source = sources.get(i);
            if (!source.startsWith("content:") && !new File(source).isFile()) {
                return -1;
            }
            files.add(source + "->" + (destinations != null && i < destinations.size() ? destinations.get(i) : ""));
        }
        return 0;
    }

    static int closeChannel(long channelId) {
        return CLOSED.add(channelId) ? 0 : -1;
    }

    static String getQoEInfo(long channelId) {
        List<String> messages = sentMessages.get(channelId);
        List<String> files = sentFiles.get(channelId);
        return "{\"channelId\":" + channelId + ",\"messages\":" + (messages == null ? 0 : messages.size())
                + ",\"files\":" + (files == null ? 0 : files.size()) + ",\"closed\":" + CLOSED.contains(channelId) + "}";
    }
}
