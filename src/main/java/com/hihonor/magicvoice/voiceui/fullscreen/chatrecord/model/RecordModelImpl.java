/*
 * Gathers the cards shown during a voice session into one ChatRecord and passes that record to
 * ChatRecordFactory after each addition. onChatRecordStart uses the session code to decide whether
 * to begin a new record, addChatRecord appends entries to the current record, and onChatRecordEnd
 * drops it. addChatRecord only has effect between a start and an end; before the first start or
 * after an end it logs and returns.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.model;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.ChatRecordFactory;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.base.ChatRecordModel;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity.ChatRecord;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity.ChatRecordInfo;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Date;

public class RecordModelImpl implements ChatRecordModel {
    private static final String TAG = "RecordModelImpl";

    /**
     * Code of the most recently started session; 0 until the first start.
     */
    private int currentSessionCode;

    private ChatRecord chatRecord;
    private ChatRecordFactory chatRecordFactory;

    public RecordModelImpl(ChatRecordFactory chatRecordFactory) {
        currentSessionCode = 0;
        this.chatRecordFactory = chatRecordFactory;
    }

    /**
     * 开始一轮chat记录
     *
     * @param sessionCode 本轮开始id号
     */
    @Override
    public void onChatRecordStart(int sessionCode) {
        MvLog.info(TAG, "onChatRecordStart : " + sessionCode);
        // Code 0 always starts a fresh record, even right after another 0. A nonzero code equal to
        // the current one keeps the open record, and any other code starts a new one. Example: 5
        // then 5 keeps one record, 5 then 7 opens a second.
        if (sessionCode == 0) {
            onChatRecordEnd();
            doChatRecordStart();
        } else {
            if (currentSessionCode == sessionCode) {
                MvLog.debug(TAG, "onChatRecordStart sessionCode equals");

            } else {
                MvLog.debug(TAG, "end old session : " + currentSessionCode);
                onChatRecordEnd();
                doChatRecordStart();
            }
        }
        currentSessionCode = sessionCode;
    }

    private void doChatRecordStart() {
        MvLog.debug(TAG, "doChatRecordStart");
        // Id and date both come from the current time in milliseconds, read by two separate calls.
        chatRecord = new ChatRecord();
        long currentTimeMillis = System.currentTimeMillis();
        chatRecord.setChatRecordId(Long.toString(currentTimeMillis));
        Date now = new Date();
        chatRecord.setDate("" + now.getTime());
    }

    /**
     * 增加Chat记录
     *
     * @param viewEntry 增加的Chat记录
     */
    @Override
    public void addChatRecord(ViewEntry viewEntry) {
        MvLog.info(TAG, "addChatRecord");
        if (chatRecord == null) {
            MvLog.error(TAG, "addChatRecord chatRecord null");
            return;
        }
        if (viewEntry != null) {
            ChatRecordInfo chatRecordInfo = new ChatRecordInfo();
            chatRecordInfo.setCardType(viewEntry.getViewType());
            chatRecordInfo.setCardName(viewEntry.getTemplateName());

            UiConversationCard card = viewEntry.getCard();
            // 用户消息卡片无ID时补一个
            if (viewEntry.getViewType() == 1
                    && TextUtils.isEmpty(card.getId())) {
                MvLog.info(TAG, "humanMsg");
                card.setId(Long.toString(System.currentTimeMillis()));
            }

            chatRecordInfo.setCard(card);
            chatRecord.addChatRecordInfo(chatRecordInfo);

            // The same ChatRecord object goes to the factory after every addition, so the factory
            // receives it again each time with a longer entry list.
            chatRecord.setState(ChatRecord.STATE_OLD);
            chatRecordFactory.addChatRecord(chatRecord);
        } else {
            MvLog.error(TAG, "addChatRecord, viewEntry is empty");
        }
    }

    /**
     * 结束一轮chat记录
     */
    @Override
    public void onChatRecordEnd() {
        MvLog.info(TAG, "onChatRecordEnd");
        // When the factory is null the current record is kept instead of being cleared.
        if (chatRecordFactory == null) {
            MvLog.error(TAG, "onChatRecordEnd error,chatRecordFactory null");
            return;
        }

        chatRecord = null;
    }
}
