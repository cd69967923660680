/*
 * Decides, from the audio buffers that follow a wake-up phrase, whether speech goes on after it,
 * and records the outcome in speechOneShotState. Callers feed buffers one at a time to
 * handleSpeechOneShotAudio. It skips the buffers up to the wake-up phrase end and tests the
 * boundary buffer on its own. It then gathers later buffers into vadCheckAudioBuf and hands that
 * range to the shared SpeechOneShotVad for a single period decision. Once the state leaves INIT,
 * further buffers are ignored until resetSpeechOneShortAudioInfos restores the counters, the
 * buffers and the default phrase end.
 */
package com.hihonor.magicvoice.wakeup.oneshot.speech;

import com.hihonor.magicvoice.wakeup.util.Logger;

/**
 * 根据唤醒词之后的音频判断是否为 oneshot 语音
 */
public class SpeechOneShotUtils {
    private static final String TAG = "SpeechOneShotUtils";

    /**
     * Buffers seen since the last start or decision; compared with wakeupPhraseAudioEnd - 1 to
     * find the boundary buffer.
     */
    private int mReceiveAudioBufCount;

    /**
     * Expected size of every buffer passed in: copies into vadCheckAudioBuf use audioData.length
     * as the slot stride, so a longer buffer would run past the ten slots or past the 1280-byte
     * tmpCacheAudioBuf.
     */
    private static final int PER_AUDIO_BUF_SIZE = 1280; // Byte
    private static final int WAKEUP_PHRASE_AUDIO_MAX_COUNT = 50;
    // 语音段检测时跳过的前导缓冲块数
    private static final int VAD_CHECK_BUFFER_OFFSET = 2;
    /**
     * 1-based position of the boundary buffer: with the default 50, buffers 1 to 49 are only
     * counted and the 50th is tested. The constructor and each reset set it back to 50, so
     * setWakeupPhraseAudioEnd must be called again after a reset.
     */
    private int wakeupPhraseAudioEnd = WAKEUP_PHRASE_AUDIO_MAX_COUNT;
    /**
     * Set only when the boundary buffer is silent; it then selects the branch that fills slots
     * from index 2.
     */
    private boolean isSpeechEndIn2s;
    /**
     * Next slot for the silent-boundary branch; it starts at 2, so the first stored buffer lands
     * at byte 2560, where the period check begins.
     */
    private int nonWakeupPhraseAudioCheckIn2sCount;
    /**
     * Slot counter for the voiced-boundary branch, which fills from slot 0.
     */
    private int nonWakeupPhraseAudioCheckCount;
    private static final int VAD_CHECK_NO_VOICE_MAX_COUNT = 10;
    /**
     * Whether the first buffer after a voiced boundary was itself voiced; on the next buffer it
     * decides whether the cached copy is written to slot 0.
     */
    private boolean isFirstSpeechFrame;
    /**
     * Ten 1280-byte slots; the period check reads only slots 2 to 9.
     */
    private byte[] vadCheckAudioBuf;
    private byte[] tmpCacheAudioBuf;
    private SpeechOneShotVad speechOneShotVad;
    public SpeechOneShotState speechOneShotState;
    public enum SpeechOneShotState {
        INIT,
        ENABLE,
        DISNABLE
    }

    public SpeechOneShotUtils() {
        mReceiveAudioBufCount = 0;
        nonWakeupPhraseAudioCheckIn2sCount = VAD_CHECK_BUFFER_OFFSET;
        nonWakeupPhraseAudioCheckCount = 0;
        wakeupPhraseAudioEnd = WAKEUP_PHRASE_AUDIO_MAX_COUNT;
        vadCheckAudioBuf = new byte[PER_AUDIO_BUF_SIZE * VAD_CHECK_NO_VOICE_MAX_COUNT];
        tmpCacheAudioBuf = new byte[PER_AUDIO_BUF_SIZE];
        isSpeechEndIn2s = false;
        isFirstSpeechFrame = false;
        speechOneShotVad = SpeechOneShotVad.getInstance();
        speechOneShotState = SpeechOneShotState.INIT;
    }

    /**
     * getSpeechOneShotState
     *
     * @return state
     */
    public SpeechOneShotState getSpeechOneShotState() {
        return speechOneShotState;
    }

    /**
     * getVadCheckAudioBuf
     *
     * @return array
     */
    public byte[] getVadCheckAudioBuf() {
        return vadCheckAudioBuf;
    }

    /**
     * setWakeupPhraseAudioEnd
     *
     * @param id int
     */
    public void setWakeupPhraseAudioEnd(int id) {
        // Out-of-range ends fall back to 50. An end of 0 makes the boundary test unreachable,
        // since the count is never -1, so the first buffer goes straight to the voiced-boundary
        // branch.
        if (id < 0 || id > WAKEUP_PHRASE_AUDIO_MAX_COUNT) {
            Logger.warn(TAG, "invalid wakeup phrase end frame: " + id);
            wakeupPhraseAudioEnd = WAKEUP_PHRASE_AUDIO_MAX_COUNT;
        } else {
            wakeupPhraseAudioEnd = id;
        }
    }

    /**
     * handle speech oneshot audio data
     *
     * @param audioData audio data
     */
    public void handleSpeechOneShotAudio(byte[] audioData) {
        Logger.info(TAG, "speechOneShotState is " + speechOneShotState);
        // A decision, once made, stays until reset.
        if (speechOneShotState != SpeechOneShotState.INIT) {
            return;
        }
        if (mReceiveAudioBufCount < wakeupPhraseAudioEnd - 1) {
            mReceiveAudioBufCount++;
            return;
        }
        // Boundary buffer: tested on its own with the frame-mode thresholds.
        if (mReceiveAudioBufCount == wakeupPhraseAudioEnd - 1) {
            if (!isHasSpeechInfos(audioData, true)) { // 若挂断上一句唤醒词语音后第一帧语音为静音，取两秒音频语音检测
                isSpeechEndIn2s = true;
                // A silent boundary buffer goes into slot 2, the first slot the period check
                // reads.
                System.arraycopy(audioData, 0, vadCheckAudioBuf,
                        nonWakeupPhraseAudioCheckIn2sCount * audioData.length, audioData.length);
                nonWakeupPhraseAudioCheckIn2sCount++;
                mReceiveAudioBufCount++;
                return;
            } else {
                // 首帧检测到语音
                isSpeechEndIn2s = false;
            }
        }
        // Only a voiced boundary buffer reaches here with the count equal to end - 1; it is
        // counted but not stored.
        if (mReceiveAudioBufCount <= wakeupPhraseAudioEnd - 1) {
            mReceiveAudioBufCount++;
            return;
        }
        if (isSpeechEndIn2s) { // 若上一句唤醒词结束后两秒无语音信息
            // Slots 2 to 9 are filled, eight buffers in all counting the boundary one. The buffer
            // arriving after slot 9 is filled is not stored and only triggers the decision.
            if (nonWakeupPhraseAudioCheckIn2sCount < VAD_CHECK_NO_VOICE_MAX_COUNT) {
                System.arraycopy(audioData, 0, vadCheckAudioBuf,
                        nonWakeupPhraseAudioCheckIn2sCount * audioData.length, audioData.length);
                nonWakeupPhraseAudioCheckIn2sCount++;
                mReceiveAudioBufCount++;
                return;
            }
            if (isHasSpeechInfos(vadCheckAudioBuf, false)) {
                speechOneShotState = SpeechOneShotState.ENABLE;
            } else {
                speechOneShotState = SpeechOneShotState.DISNABLE;
            }
            nonWakeupPhraseAudioCheckIn2sCount = 0;
            mReceiveAudioBufCount = 0;
            return;
        }
        // First buffer after a voiced boundary: kept in tmpCacheAudioBuf and, if silent, also
        // placed in slot 0 at once.
        if (nonWakeupPhraseAudioCheckCount == 0) {
            if (isHasSpeechInfos(audioData, true)) {
                isFirstSpeechFrame = true;
            } else {
                System.arraycopy(audioData, 0, vadCheckAudioBuf, 0, audioData.length);
                isFirstSpeechFrame = false;
            }
            System.arraycopy(audioData, 0, tmpCacheAudioBuf, 0, audioData.length);
            nonWakeupPhraseAudioCheckCount++;
            mReceiveAudioBufCount++;
            return;
        }
        if (nonWakeupPhraseAudioCheckCount < VAD_CHECK_NO_VOICE_MAX_COUNT) {
            if (nonWakeupPhraseAudioCheckCount == 1) {
                // Slot 0 gets the cached first buffer unless that buffer alone was voiced and this
                // second one is silent; in that case slot 0 keeps its earlier content.
                if (isHasSpeechInfos(audioData, true) || !isFirstSpeechFrame) {
                    System.arraycopy(tmpCacheAudioBuf, 0, vadCheckAudioBuf, 0, tmpCacheAudioBuf.length);
                    System.arraycopy(audioData, 0, vadCheckAudioBuf,
                            nonWakeupPhraseAudioCheckCount * audioData.length, audioData.length);
                } else {
                    System.arraycopy(audioData, 0, vadCheckAudioBuf,
                            nonWakeupPhraseAudioCheckCount * audioData.length, audioData.length);
                }
            } else {
                // Buffers 3 to 10 after the boundary fill slots 2 to 9.
                System.arraycopy(audioData, 0, vadCheckAudioBuf,
                        nonWakeupPhraseAudioCheckCount * audioData.length, audioData.length);
            }
            nonWakeupPhraseAudioCheckCount++;
            mReceiveAudioBufCount++;
            return;
        }
        if (isHasSpeechInfos(vadCheckAudioBuf, false)) {
            speechOneShotState = SpeechOneShotState.ENABLE;
        } else {
            speechOneShotState = SpeechOneShotState.DISNABLE;
        }
        nonWakeupPhraseAudioCheckCount = 0;
        mReceiveAudioBufCount = 0;
    }

    /**
     * reset speech oneshot audio info
     */
    public void resetSpeechOneShortAudioInfos() {
        Logger.info(TAG, "resetSpeechOneShortAudioInfos");
        // Restores the constructor's values, with fresh zeroed buffers so no earlier audio remains
        // in any slot; the shared VAD instance is kept.
        mReceiveAudioBufCount = 0;
        nonWakeupPhraseAudioCheckIn2sCount = VAD_CHECK_BUFFER_OFFSET;
        nonWakeupPhraseAudioCheckCount = 0;
        wakeupPhraseAudioEnd = WAKEUP_PHRASE_AUDIO_MAX_COUNT;
        vadCheckAudioBuf = new byte[PER_AUDIO_BUF_SIZE * VAD_CHECK_NO_VOICE_MAX_COUNT];
        tmpCacheAudioBuf = new byte[PER_AUDIO_BUF_SIZE];
        isSpeechEndIn2s = false;
        isFirstSpeechFrame = false;
        speechOneShotState = SpeechOneShotState.INIT;
    }

    /**
     * Frame mode tests the whole array with isFrameActive. Period mode skips the first two
     * 1280-byte slots, so for the 12800-byte vadCheckAudioBuf it covers bytes 2560 to the end,
     * which is 32 VAD frames of 320 bytes.
     */
    private boolean isHasSpeechInfos(byte[] audioData, boolean isFrame) {
        if (isFrame) {
            return speechOneShotVad.isFrameActive(audioData, 0, audioData.length);
        }
        return speechOneShotVad.isPeriodActive(audioData, PER_AUDIO_BUF_SIZE * VAD_CHECK_BUFFER_OFFSET,
                audioData.length);
    }
}
