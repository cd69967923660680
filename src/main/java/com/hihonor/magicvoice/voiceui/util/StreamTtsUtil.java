/*
 * Turns text that arrives as a growing stream into speech, piece by piece. Each call passes the
 * whole text so far, and getSubstring cuts off the part already handled. A piece is used only once
 * it ends with a break mark or the text is final. processTextToSpeak queues pieces in
 * TEXT_TO_SPEAK_LIST and plays them one at a time, with the TTS listener callbacks advancing index
 * to the next piece; processTextToCustomSpeak instead hands each piece straight to the TTS engine.
 * All state is static and shared by both paths, and resetData clears it on a new dialog, shrinking
 * or rewritten text, an error, or the end of playback.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.tts.TtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * 流式文生语音处理工具类（用于tts引擎文生）
 *
 */
public final class StreamTtsUtil {
    private static final String TAG = StreamTtsUtil.class.getSimpleName();

    /**
     * When the trimmed text equals this fixed reply exactly, getSubstring speaks it as one piece
     * and ends the call itself.
     */
    private static final String CONTENT_RESPONSE = "好的，来看看YOYO为您创作的内容吧";

    // 上次文本
    private static String lastContent = "";
    // 文生语音列表
    private static final List<String> TEXT_TO_SPEAK_LIST = new ArrayList<>();
    // 文生分句index
    private static int index = -1;
    // 文生字符串是否处理中
    private static boolean isSpeakStreamRunning = false;
    // 文生是否播报中
    private static boolean isTtsSpeaking = false;
    // 文生播报开始
    private static volatile boolean isTtsStarted = false;
    // 是否是最终结果
    private static boolean isFinalText = false;
    // 是否中断文生
    private static boolean isStreamBreak = false;
    /**
     * Callback handler created by initTtsListener and registered with the dispatcher; resetData
     * unregisters and clears it, so it is non-null only while registered.
     */
    private static TtsUiMsgProcess ttsUiMsgProcess = null;
    /**
     * Session from the latest call, attached to every TTS request as recognize_session.
     */
    private static Session mSession = null;

    private StreamTtsUtil(){}

    /**
     * 处理内容andisFinal，分句文生
     *
     * @param content 文本
     * @param isFinal 最终结果
     */
    public static void processTextToSpeak(String content, boolean isFinal, @Nonnull Session session) {
        mSession = session;
        // A null result means this call must stop: text recognition mode, a user stop, or the
        // fixed reply already handled. Empty content yields an empty string instead.
        String substring = getSubstring(content, isFinal, session, true);
        if (substring == null) {
            MvLog.info(TAG, "processTextToSpeak substring is null");
            return;
        }
        // A piece is taken in two cases: the final call arrives after playback ran out of queued
        // pieces, or the text grew and the new part is not blank.
        if ((isFinalText && isStreamBreak) || (!StringUtils.isEmpty(substring.trim()) && content.length() > lastContent.length())) {
            if (canTtsSpeak(substring)) {
                TEXT_TO_SPEAK_LIST.add(substring);
                MvLog.devDebugged(TAG, "substring = %s", substring);
                // lastContent moves forward only when a piece is queued, so an unfinished tail is
                // cut again with its continuation. After "你好，", the text "你好，今天天气" gives "今天天气",
                // which has no break mark and is skipped; the later "你好，今天天气很好。" gives "今天天气很好。",
                // which is queued.
                lastContent = content;
                // Playback starts here only if idle or stalled; otherwise onTtsComplete reaches
                // the new piece through index.
                tryToStartStream();
            }
        }
    }

    /**
     * 处理内容andisFinal，分句文生
     *
     * @param content 文本
     * @param isFinal 最终结果
     */
    public static void processTextToCustomSpeak(String content, boolean isFinal, @Nonnull Session session) {
        mSession = session;
        String substring = getSubstring(content, isFinal, session, false);
        if (substring == null) {
            MvLog.info(TAG, "processTextToCustomSpeak substring is null");
            return;
        }
        // Empty content, or text that did not grow, gives an empty piece; on the final call it is
        // still sent so the final flag goes out.
        if (isFinal && StringUtils.isEmpty(substring)) {
            // 最终结果且内容为空，直接以最终结果播报
            startCustomTtsSpeak(true, substring);
            return;
        }
        if ((isFinalText && isStreamBreak) || (!StringUtils.isEmpty(substring.trim()) && content.length() > lastContent.length())) {
            if (canTtsSpeak(substring)) {
                lastContent = content;
                // startCustomTtsSpeak reads index before the increment below, so the request sent
                // while index is 0 carries isStart true.
                startCustomTtsSpeak(isFinal, substring);
                index++;
            }
        }
    }

    /**
     * Tts是否能处理该文本
     */
    private static boolean canTtsSpeak(String substring) {
        // A piece counts as complete when it ends with one of these break marks; once getSubstring
        // has set isFinalText, any piece passes.
        return substring.endsWith("，")
                || substring.endsWith(",")
                || substring.endsWith("。")
                || substring.endsWith("：")
                || substring.endsWith("？")
                || substring.endsWith("?")
                || substring.endsWith("…")
                || substring.endsWith(".")
                || substring.endsWith("!")
                || substring.endsWith("！")
                || substring.endsWith("|")
                || substring.endsWith("\n")
                || isFinalText;
    }

    /**
     * 自定义Tts开始播报
     *
     * @param isFinal 是否是最终结果
     * @param substring Tts播报的文本
     */
    private static void startCustomTtsSpeak(boolean isFinal, String substring) {
        MvLog.info(TAG, "startCustomTtsSpeak");
        Intent intent = new Intent();
        intent.putExtra("isFinal", isFinal);
        intent.putExtra("isStart", index == 0);
        intent.putExtra("isStreamSpeak", true);
        intent.putExtra("recognize_session", mSession);
        // 每次播报使用新的业务id
        intent.putExtra("businessId", UUID.randomUUID().toString());
        PlatformAppMgr.SDK.getTtsAbility().textToSpeak(substring, "", intent, true);
        // Set at once so isStreamSpeaking reports true before any TTS callback arrives.
        isTtsSpeaking = true;
    }

    /**
     * The checks run in this order so that any reset happens before the cut: after a reset
     * lastContent is empty, and the whole content becomes the piece.
     */
    private static String getSubstring(String content, boolean isFinal, Session session, boolean isStreamSpeak) {
        if (StringUtils.isEmpty(content)) {
            MvLog.info(TAG, "getSubstring text is empty");
            return "";
        }

        if (IaUtils.isTextRecognize()) {
            MvLog.info(TAG, "textRecognize not speak");
            resetData();
            return null;
        }

        if (VoiceSession.isAiNeedIntercept()) {
            MvLog.warn(TAG, "click stop btn to intercept SpeakStream msg");
            return null;
        }

        // A new session or dialog id, or text shorter than last time, starts a new stream; for
        // example, content of 6 chars after a lastContent of 10 resets, and all 6 chars are
        // returned.
        if (!isSameDialog(session.getSessionId(), session.getDialogId())
                || content.length() < lastContent.length()) {
            MvLog.info(TAG, "new stream");
            resetData();
        }

        // 新文本不再包含上次文本时，取消当前播报并重置
        if (index >= 0 && !content.contains(lastContent)) {
            // Speech already under way for the old text is stopped before the state is cleared.
            PlatformAppMgr.SDK.getTtsAbility().cancelSpeak();
            resetData();
        }

        // resetData drops the listener, so it is created and registered again on the first call
        // after each reset.
        initTtsListener();

        String trimmedContent = content.trim();
        // Stored for canTtsSpeak, the playback callbacks and the next isSameDialog check.
        isFinalText = isFinal;
        lastSessionId = session.getSessionId();
        lastDialogId = session.getDialogId();

        if (StringUtils.equals(CONTENT_RESPONSE, trimmedContent)) {
            // 回复文字开始处理
            TEXT_TO_SPEAK_LIST.add(trimmedContent);
            // Moving index from -1 to 0 points playback at the first queued piece; any later value
            // is kept.
            if (index == -1) {
                index++;
            }
            if (!isStreamSpeak) {
                startCustomTtsSpeak(isFinal, CONTENT_RESPONSE);
            } else {
                tryToStartStream();
            }
            return null;
        }

        // The earlier checks leave content at least as long as lastContent and containing it, so
        // cutting by its length gives the new tail.
        String substring = content.substring(lastContent.length());
        if (index == -1) {
            index++;
        }
        return substring;
    }

    // NativeIntent会话和识别ID是否一致
    private static String lastSessionId = "";
    private static long lastDialogId = 0L;
    private static boolean isSameDialog(String sessionId, long dialogId) {
        boolean isSame = TextUtils.equals(lastSessionId, sessionId) && (lastDialogId == dialogId);
        if (!isSame) {
            MvLog.info(TAG, "dialog %d to %d", lastDialogId, dialogId);
        }
        return isSame;
    }

    private static void initTtsListener() {
        if (ttsUiMsgProcess != null) {
            return;
        }

        // These playback callbacks drive the queue filled by processTextToSpeak.
        ttsUiMsgProcess = new TtsUiMsgProcess(new TtsUiMsgProcess.CallControlTtsListener() {
            @Override
            public void onSdkInitSuccess() {
                MvLog.debug(TAG, "onSdkInitSuccess");
            }

            @Override
            public void onSdkError() {
                MvLog.debug(TAG, "onSdkError");
                resetData();
            }

            @Override
            public void onTtsInit() {
                MvLog.debug(TAG, "onTtsInit");
            }

            @Override
            public void onTtsStart() {
                MvLog.info(TAG, "onTtsStart");
                isTtsSpeaking = true;
                isTtsStarted = true;
                // When the piece now starting is the last queued and the text is final, no more
                // pieces can come, so the stream is marked done while speech still plays.
                if (index == TEXT_TO_SPEAK_LIST.size() - 1 && isFinalText) {
                    isSpeakStreamRunning = false;
                }
            }

            @Override
            public void onTtsComplete() {
                MvLog.info(TAG, "onTtsComplete ,isTtsStarted = %s", isTtsStarted);
                // A completion with no start seen since the last reset is ignored, so index does
                // not move.
                if (isTtsStarted) {
                    index++;
                    onTtsPlayComplete();
                }
            }

            @Override
            public void onTtsError() {
                MvLog.warn(TAG, "onTtsError");
                isTtsSpeaking = false;
                resetData();
            }
        });
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);
    }

    /**
     * Decides what follows a finished piece; onTtsComplete has already advanced index. With three
     * queued pieces, index 1 plays piece 1. Index 3 with text not yet final marks a stall, so the
     * next queued piece restarts playback through tryToStartStream. Index 3 with final text ends
     * playback and resets.
     */
    private static void onTtsPlayComplete() {
        MvLog.debug(TAG, "mTextToSpeakList.size: " + TEXT_TO_SPEAK_LIST.size());
        int curIndex = index;
        int textSize = TEXT_TO_SPEAK_LIST.size();
        if (curIndex > -1 && curIndex < textSize) {
            textToSpeakNext(curIndex);
        } else if (curIndex == textSize && !isFinalText) {
            MvLog.warn(TAG, "play complete without isFinal");
            isStreamBreak = true;
        } else {
            MvLog.info(TAG, "play complete, index = %d / %d", curIndex, textSize);
            isTtsSpeaking = false;
            resetData();
        }
    }

    private static void tryToStartStream() {
        // Starts only when nothing is in flight or after a stall; while running, pieces are pulled
        // by onTtsComplete.
        if (!isSpeakStreamRunning || isStreamBreak) {
            MvLog.info(TAG, "start stream %d", index);
            textToSpeakNext(index);
            isSpeakStreamRunning = true;
            isStreamBreak = false;
        }
    }

    private static void textToSpeakNext(int curIndex) {
        // An out-of-range index, such as -1 before any text or one past the end, only logs.
        if (curIndex > -1 && curIndex < TEXT_TO_SPEAK_LIST.size()) {
            Intent intent = new Intent();
            intent.putExtra("isStreamSpeak", true);
            intent.putExtra("recognize_session", mSession);
            String tts = TEXT_TO_SPEAK_LIST.get(curIndex);
            PlatformAppMgr.SDK.getTtsAbility().textToSpeak(tts, "", intent, false);
            MvLog.devDebugged(TAG, "textToSpeak index = %d / %d, text = %s", curIndex, TEXT_TO_SPEAK_LIST.size(), tts);
        } else {
            MvLog.warn(TAG, "textToSpeakNext error, index = " + curIndex + " / " + TEXT_TO_SPEAK_LIST.size());
        }
    }

    public static void resetData() {
        MvLog.info(TAG, "resetData");
        // Unregisters the listener first, then clears every field so the next call starts a fresh
        // stream; it runs on errors, at the end of playback and when a new stream is seen.
        Optional.ofNullable(ttsUiMsgProcess).ifPresent(PlatformAppMgr.DISPATCHER::unRegisterAllMsgProcessor);
        TEXT_TO_SPEAK_LIST.clear();
        index = -1;
        isSpeakStreamRunning = false;
        isTtsSpeaking = false;
        isTtsStarted = false;
        isFinalText = false;
        isStreamBreak = false;
        lastContent = "";
        lastSessionId = "";
        lastDialogId = 0L;
        ttsUiMsgProcess = null;
    }

    /**
     * 文生字符串是否处理中
     */
    public static boolean isSpeakStreamRunning() {
        MvLog.debug(TAG, "isSpeakStreamRunning:" + isSpeakStreamRunning);
        return isSpeakStreamRunning;
    }

    /**
     * 流式文生是否处理中或播报中
     */
    public static boolean isStreamSpeaking() {
        // True from the first piece until playback ends or resets, including the time after the
        // last piece has started.
        boolean isSpeaking = isSpeakStreamRunning || isTtsSpeaking;
        MvLog.debug(TAG, "isStreamSpeaking:" + isSpeaking);
        return isSpeaking;
    }
}
