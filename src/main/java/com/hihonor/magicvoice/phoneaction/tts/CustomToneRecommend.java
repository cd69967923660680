/*
 * Offers a personalised TTS voice by showing a settings card after the next TTS playback
 * completes, but only if the eligibility rules pass. init registers a message processor whose
 * completion callback first unregisters it and then runs the check, so each init call leads to at
 * most one attempt. The check reads the current tone from shared storage, and a display count and
 * last-shown date from app preferences; showing the card updates both values, which limits how
 * often it comes back.
 */
package com.hihonor.magicvoice.phoneaction.tts;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.TtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.Optional;

/**
 * 个性化tts推荐
 */
public final class CustomToneRecommend {
    private static final String TAG = "CustomToneRecommendUtil";

    private static final int RECOMMEND_DAYS_THRESHOLD = 7;

    private static final int MAX_RECOMMEND_NUM = 2;

    private static final String CUSTOM_TONE_RECOMMEND_NUM = "custom_tone_recommend_num";

    private static final String CUSTOM_TONE_LAST_RECOMMEND_DATE = "custom_tone_last_recommend_date";

    private TtsUiMsgProcess ttsUiMsgProcess;

    /**
     * init
     */
    public void init() {
        // Must run before playback ends, because the processor holds onTtsComplete as its
        // completion callback.
        ttsUiMsgProcess = new TtsUiMsgProcess(this::onTtsComplete);
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
    }

    private void onTtsComplete() {
        MvLog.info(TAG, "onTtsComplete.");
        // Unregistering first stops later completions from running the check again until init is
        // called anew.
        Optional.ofNullable(ttsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        if (isMatchedRecommendRule()) {
            showRecommendCard();
        }
    }

    private boolean isMatchedRecommendRule() {
        if (!VoiceuiUtil.isSupportPersonalTts()) {
            MvLog.info(TAG, "isSupportPersonalTts = false");
            return false;
        }

        final int currentTone = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        // Tone indexes at or above the custom start index are already custom voices, so no card is
        // offered.
        if (currentTone >= CustomTtsUtil.getCustomTtsStartIndex()) {
            MvLog.info(TAG, "tts is custom already:" + currentTone);
            return false;
        }

        final int recommendNum = PlatformAppMgr.Storage.APP_SP.getInt(CUSTOM_TONE_RECOMMEND_NUM, 0);
        // With a limit of 2, the card is shown at most twice in total: counts 0 and 1 pass, and 2
        // stops it.
        if (recommendNum >= MAX_RECOMMEND_NUM) {
            MvLog.info(TAG, "reached MAX_RECOMMEND_NUM");
            return false;
        }

        final String lastDateStr = PlatformAppMgr.Storage.APP_SP.getString(CUSTOM_TONE_LAST_RECOMMEND_DATE, "");
        MvLog.debug(TAG, "lastDateStr: " + lastDateStr);
        // An empty date means the card was never shown, so the interval check is skipped.
        if (!TextUtils.isEmpty(lastDateStr)) {
            final int offSetDay = DateUtils.getOffSetDay(DateUtils.getStringToDate(lastDateStr, "yyyy-MM-dd"),
                DateUtils.getStringToDate(DateUtils.getCurDate("yyyy-MM-dd"), "yyyy-MM-dd"));
            MvLog.debug(TAG, "offSetDay: " + offSetDay);
            // With a threshold of 7, an offset of 6 days rejects the card and 7 allows it.
            if (offSetDay < RECOMMEND_DAYS_THRESHOLD) {
                MvLog.info(TAG, "offSetDay less than " + "RECOMMEND_DAYS_THRESHOLD");
                return false;
            }
        }

        return true;
    }

    private void showRecommendCard() {
        MvLog.info(TAG, "showRecommendCard");
        final DisplayCardBuilder builder = DisplayCardBuilder.builder();
        final DisplayCardPayload params = builder.setTemplateName("CustomVoiceCard").setCardTitle("设置")
            .setCardTitleImg("package:com.android.settings").build();
        final VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, params);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(msg);
        // The count and date are written only after the card message is dispatched, and the count
        // is read again from storage rather than reusing the earlier value.
        PlatformAppMgr.Storage.APP_SP.set(CUSTOM_TONE_RECOMMEND_NUM,
            PlatformAppMgr.Storage.APP_SP.getInt(CUSTOM_TONE_RECOMMEND_NUM, 0) + 1);
        PlatformAppMgr.Storage.APP_SP.set(CUSTOM_TONE_LAST_RECOMMEND_DATE, DateUtils.getCurDate("yyyy-MM-dd"));
    }
}
