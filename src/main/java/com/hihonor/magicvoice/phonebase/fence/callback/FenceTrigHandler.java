/*
 * Contract for handlers of triggered fence events. FeedbackFenceRegInfo passes an event to a
 * handler only when the event's type is in that handler's getHandleFenceTypes list.
 */
package com.hihonor.magicvoice.phonebase.fence.callback;

import com.hihonor.awareness.client.serviceInterface.FenceEvent;

import java.util.Collections;
import java.util.List;

public interface FenceTrigHandler {
    /**
     * Type names a handler can return from getHandleFenceTypes.
     */
    String TYPE_FEED_BACK = "FeedbackFence";
    String TYPE_BROADCAST_RECEIVED = "BroadcastReceivedFence";
    String TYPE_NOTIFICATION = "NotificationFence";

    /**
     * 围栏触发的消息接收器
     *
     * @param event     匹配到的事件
     */
    void handleFenceReceiver(FenceEvent event);

    /**
     * 获取围栏处理类型
     *
     * @return 相关围栏处理类型
     */
    default List<String> getHandleFenceTypes() {
        // With the default empty list, a handler never receives any event.
        return Collections.emptyList();
    }
}
