/*
 * Delivers messages to registered units. postMessage queues delivery on the main-thread handler or
 * on a dedicated worker handler, chosen by the unit's isRunInMainThread. askMessage delivers on
 * the calling thread and returns the reply. Both paths end in dealMessage, which fills in a
 * missing target, lets the unit process the message and then notifies its listeners.
 */
package com.hihonor.magicvoice.phonebase.messagebus;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnit;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

/**
 * 客户端发送消息
 */
public class VaMessageStub {
    private static final String TAG = "VaMessageStub";

    /**
     * 主线程Handler
     */
    private final EnhanceHandler mainHandler;

    /**
     * 子线程Handler
     */
    private final EnhanceHandler handler;

    /**
     * 默认选项, 只能通过VaUnitManager实例化
     */
    VaMessageStub() {
        this.mainHandler = EnhanceHandler.createMainHandler("Main");
        this.handler = EnhanceHandler.createThreadHandler(TAG);
    }

    /**
     * 发送消息到服务端
     *
     * @param unitName 组件名称
     * @param msg      消息
     */
    void postMessage(VaUnitName unitName, VaMessage msg) {
        if (msg == null) {
            MvLog.error(TAG, "postMessage is null");
            return;
        }
        // A name with no registered unit drops the message.
        VaUnitManager.getInstance().getUnit(unitName).ifPresent(unit -> {
            // The thread flag is read at post time, not when the runnable executes.
            if (unit.isRunInMainThread()) {
                mainHandler.post(new EnhanceRunnable("getUnit") {
                    @Override
                    public void doRun() {
                        dealMessage(unit, msg);
                    }
                });
            } else {
                handler.post(new EnhanceRunnable("getUnitSubThread") {
                    @Override
                    public void doRun() {
                        dealMessage(unit, msg);
                    }
                });
            }
        });
    }

    /**
     * 异步同步兼容的做法, 异步过程中同步等待结果
     *
     * @param unitName 组件
     * @param msg      消息
     * @return 回复的消息内容
     */
    VaMessage askMessage(VaUnitName unitName, VaMessage msg) {
        if (msg == null) {
            MvLog.error(TAG, "askMessage is null");
            return VaMessage.empty();
        }
        // 同步不需要设置为异步
        msg.setCaller(null);

        // 通过回调接收结果
        VaMessage[] answers = new VaMessage[] {VaMessage.empty()};
        // Clearing caller first makes reply use this callback instead of posting back over the
        // bus. The one-element array lets the lambda store the answer, and a later reply
        // overwrites an earlier one.
        msg.setCallback(vaMessage -> answers[0] = vaMessage);

        VaUnitManager.getInstance().getUnit(unitName).ifPresent(unit -> {
            // 同步调用, 不分线程
            dealMessage(unit, msg);
        });

        // If the unit is missing or never replies, the shared empty message is returned. A null
        // answer is mapped to empty as well.
        return answers[0] == null ? VaMessage.empty() : answers[0];
    }

    /**
     * 收到消息之后的操作
     *
     * @param vaUnit    服务端
     * @param msg 发送的消息
     */
    final void dealMessage(VaUnit vaUnit, VaMessage msg) {
        MvLog.debug(TAG, "dealMessage unitName: " + vaUnit.unitName()
                + " event: " + msg.getHeader().getEvent());

        if (msg.getTarget() == null) {
            msg.setTarget(vaUnit.unitName());
        }

        // Listeners run after process, so they see any changes the unit made to the message.
        vaUnit.process(msg);
        // 回调listener
        IaUtils.getTargetInstance(vaUnit, BaseVaUnit.class).ifPresent(baseService -> baseService.dispatch(msg));
    }
}
