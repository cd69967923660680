/*
 * Carries one event and its payload between units, together with routing data: the target unit,
 * the caller to reply to asynchronously, and a callback for synchronous replies. The Header holds
 * the event and the creation time and stays with the message. reply sends an answer through the
 * callback when one is set; otherwise it posts the answer back to the caller through the bus.
 */
package com.hihonor.magicvoice.phonebase.messagebus;

import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventInterface;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.util.Optional;

/**
 * 用于组件之间数据存储
 */
public class VaMessage {
    private static final String TAG = "VaMessage";

    /**
     * Shared instance with event NONE returned by empty(); every call returns this same object.
     */
    private static final VaMessage EMPTY = new VaMessage(VaEvent.NONE);
    /**
     * 目标组件名称
     */
    private VaUnitName target;

    /**
     * 发起组件的名称
     */

    private VaUnitName caller;

    /**
     * 回调
     */
    private VaMsgCallback callback;

    /**
     * 表头信息, 持久引用. 跟随执行, 和返回消息一致.
     *
     * @see Header
     */
    private final Header header = new Header();

    /**
     * 数据内容. 引用传递
     */
    private final Object content;

    /**
     * 数据存储
     *
     * @param event   消息类型
     * @param content 传递的内容
     * @param caller  发起组件名称
     */
    public VaMessage(VaEvent event, Object content, VaUnitName caller) {
        this.header.setEvent(event);
        this.content = content;
        this.caller = caller;
    }

    /**
     * 数据存储
     *
     * @param event 消息类型
     */
    public VaMessage(VaEvent event) {
        this(event, null);
    }

    /**
     * 数据存储
     *
     * @param event   消息类型
     * @param content 传递的内容
     */
    public VaMessage(VaEvent event, Object content) {
        this(event, content, null);
    }

    /**
     * 清空数据类型
     *
     * @return VaMessage
     */
    public static VaMessage empty() {
        return EMPTY;
    }

    /**
     * 清空目标内容
     *
     * @param content 内容
     * @return VaMessage
     */
    public static VaMessage emptyTarget(Object content) {
        return new VaMessage(VaEvent.NONE, content);
    }

    /**
     * 将本消息, 设置为目标消息的返回结果
     *
     * @param replyMsg 消息 message
     */
    public void reply(VaMessage replyMsg) {
        // 同步转同步
        if (callback != null && replyMsg != null) {
            // The callback takes precedence over the caller. askMessage clears caller and sets a
            // callback, so replies to an asked message are delivered directly instead of being
            // posted.
            callback.onResult(replyMsg);
        } else if (caller != null && replyMsg != null) {
            // 异步转同步
            VaMessageBus.postMessage(caller, replyMsg);
        } else {
            // With neither a callback nor a caller, or with a null reply, the reply is only logged
            // and then dropped.
            MvLog.error(TAG, "callback: " + callback + "message: " + replyMsg);
        }
    }

    /**
     * 根据target发送给指定的组件
     */
    public void sendToTarget() {
        // Does nothing until a target is set. dealMessage fills in the receiving unit's name when
        // the target is still null.
        if (target != null) {
            VaMessageBus.postMessage(target, this);
        }
    }

    public Object getContent() {
        return content;
    }

    public <T> Optional<T> getContent(Class<T> clazz) {
        return IaUtils.getTargetInstance(content, clazz);
    }

    /**
     * Returns defaultClass when IaUtils.getTargetInstance yields an empty Optional for the
     * content.
     */
    public <T> T getContent(Class<T> clazz, T defaultClass) {
        return IaUtils.getTargetInstance(content, clazz).orElse(defaultClass);
    }

    public VaEventInterface getEventType() {
        return header.event;
    }

    public VaUnitName getTarget() {
        return target;
    }

    void setTarget(VaUnitName target) {
        this.target = target;
    }

    public VaUnitName getCaller() {
        return caller;
    }

    void setCaller(VaUnitName caller) {
        this.caller = caller;
    }

    public Header getHeader() {
        return header;
    }

    public VaMsgCallback getCallback() {
        return callback;
    }

    void setCallback(VaMsgCallback callback) {
        this.callback = callback;
    }

    /**
     * 消息头
     */
    public static class Header extends Session {
        private VaEvent event;
        private long createTime;

        public Header() {
            // The time is taken in milliseconds when the header is built. Because header is a
            // final field initializer, that happens when the message is constructed.
            this.createTime = System.currentTimeMillis();
        }

        public long getCreateTime() {
            return createTime;
        }

        public VaEvent getEvent() {
            return event;
        }

        public void setEvent(VaEvent event) {
            this.event = event;
        }
    }
}
