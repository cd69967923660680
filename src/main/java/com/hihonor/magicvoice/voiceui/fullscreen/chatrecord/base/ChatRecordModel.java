package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 历史记录模块的数据层父类需要实现的接口定义。
 * 定义：数据层处理例如与后台通信获取数据或使用本地化存储数据等
 *
 */
public interface ChatRecordModel {

    String TAG = "ChatRecordModel";

    // 未知session对话
    int SESSION_MODEL_DEFAULT = 0x00;

    /**
     * onChatRecordStart记录开始
     *
     * @param sessionModel 模式code
     */
    void onChatRecordStart(int sessionModel);

    /**
     * onChatRecordEnd记录结束
     */
    void onChatRecordEnd();

    /**
     * 新增一条对话数据
     *
     * @param viewEntry 新增一条对话数据
     */
    void addChatRecord(ViewEntry viewEntry);

    /**
     * 获取对话数据
     *
     * @param listener 获取对话数据监听
     * @param fromIndex 查询起始索引
     * @param queryNumber 查询条数
     */
    default void getChatRecords(RecordRequestListener listener, int fromIndex, int queryNumber) {
        // The default only logs and never calls the listener, so an implementation that serves
        // history has to override this method.
        MvLog.debug(TAG, "this is getChatRecords");
    }
}
