/*
 * Decides whether 16-bit little-endian PCM audio holds voice, using the log of mean sample energy
 * and the zero-crossing count of each 320-byte frame. Single frames are judged against one of
 * several energy-threshold pairs. isPeriodActive cuts a byte range into such frames and judges the
 * whole range from the share of voiced frames and the longest voiced run. One instance is shared
 * through getInstance, and the NORM_PROPORTION set by volumeNorm is read by every later
 * isFrameActiveWithNorm call, so scaling derived from one buffer carries over to the next.
 */
package com.hihonor.magicvoice.wakeup.oneshot.speech;

import com.hihonor.magicvoice.wakeup.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 基于能量和过零率的语音活动检测
 */
public class SpeechOneShotVad {

    private static final int ONE_FRAME_TIME = 10; // 帧的时长，单位ms

    private static final int ONE_FRAME_DATA_POINTS = 160; // 16K采样率，窗长10ms, 对应每帧数据点数

    private static final int ONE_FRAME_DATA_SIZE = 320; // 一个数据点 2 个字节, 所以一帧音频数据 320 字节

    private static final String TAG = "OneShotVAD";

    // 能量判别
    private static final float LOG_ENERGY_THRESHOLD_0 = 12.6f;

    /**
     * Thresholds are natural logs of the mean squared sample value: 14.2 means a mean square near
     * 1.47 million, about 1212 RMS; 12.6 means about 297,000, about 545 RMS.
     */
    private static final float LOG_ENERGY_THRESHOLD_1 = 14.2f;

    private static final float LOG_ENERGY_THRESHOLD_2 = 12.4f;

    private static final float LOG_ENERGY_THRESHOLD_3 = 13.8f;

    /**
     * The 5.0 and 6.5 pair is used only by isEnrollFrameActive.
     */
    private static final float LOG_ENERGY_THRESHOLD_4 = 5.0f;

    private static final float LOG_ENERGY_THRESHOLD_5 = 6.5f;

    // 过零率判别
    private static final float ZERO_CROSSING_THRESHOLD_MIN = (float) 0.01;

    /**
     * Crossing bounds are fractions of the sample count: a full 160-sample frame needs from 2 up
     * to about 56 counted crossings.
     */
    private static final float ZERO_CROSSING_THRESHOLD_MAX = (float) 0.35;

    // VAD最短时长
    private static final int MIN_PERIOD_TIME = 300;

    // 有效帧比例阈值
    private static final float FRAME_THRESHOLD = (float) 0.8;

    // 有效连续语音比例阈值
    private static final float CONTINUE_THRESHOLD = (float) 0.15;

    // 平均音量
    private static final int AVERAGE_VOLUME = 140;

    // 幅度调整到 AVERAGE_VOLUME
    private float NORM_PROPORTION = 1.0f;

    /**
     * Private, so the holder's instance is the only one.
     */
    private SpeechOneShotVad() {
    }

    /**
     * 获取单例
     *
     * @return SpeechOneShotVad
     */
    public static SpeechOneShotVad getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * 测试某段音频否有语音
     *
     * @param buffer buffer
     * @param start int
     * @param end int
     * @return 是否判定为有语音
     */
    public boolean isPeriodActive(final byte[] buffer, int start, int end) {
        Logger.info(TAG, "evaluate start");
        int periodFrameCount; // 检测有效语音的帧数
        int numValidFrames = 0; // 用于记录单句音频的有效语音帧总数
        int lastFrameIsValid = 0; // 用于记录连续有效语音帧数
        int maxLastFrameIsValid = 0; // 用于记录最大连续有效语音帧数
        boolean isValidInfo = false;
        boolean testRes;
        boolean isStartEndIllegal = isStartEndIllegal(buffer, start, end);
        if (isStartEndIllegal) {
            Logger.error(TAG, "error: start or end illegel");
            return false;
        }
        // Frames are 320 bytes, with a shorter last frame for any remainder: 10240 bytes give 32
        // frames, and 1000 bytes give 4, the last of 40 bytes.
        periodFrameCount = (end - start) / ONE_FRAME_DATA_SIZE;
        if ((end - start) % ONE_FRAME_DATA_SIZE != 0) {
            periodFrameCount++;
        }
        // 逐帧判断
        for (int i = 0; i < periodFrameCount; i++) {
            testRes = energyZeroCrossingVAD(buffer, start + i * ONE_FRAME_DATA_SIZE,
                    Math.min(start + (i + 1) * ONE_FRAME_DATA_SIZE, end), false);
            // numValidFrames counts all voiced frames, lastFrameIsValid the current run and
            // maxLastFrameIsValid the longest run.
            if (testRes) {
                numValidFrames++;
                lastFrameIsValid++;
                maxLastFrameIsValid = Math.max(maxLastFrameIsValid, lastFrameIsValid);
            } else {
                lastFrameIsValid = 0;
            }
        }
        // 若有效帧占比大于FRAME_THRESHOLD，或者连续有效帧占比大于CONTINUE_THRESHOLD，判定为有效音
        if (numValidFrames >= FRAME_THRESHOLD * periodFrameCount
                || maxLastFrameIsValid >= CONTINUE_THRESHOLD * periodFrameCount) {
            // For 32 frames this needs at least 26 voiced frames (0.8 × 32 = 25.6) or a run of at
            // least 5 (0.15 × 32 = 4.8).
            isValidInfo = true;
        }
        Logger.info(TAG, "evaluate end, result:" + isValidInfo);
        return isValidInfo;
    }

    /**
     * 测试某帧音频否有语音
     *
     * @param buffer buffer
     * @param start int
     * @param end int
     * @return 是否判定为有语音
     */
    public boolean isFrameActive(final byte[] buffer, int start, int end) {
        boolean isStartEndIllegal = isStartEndIllegal(buffer, start, end);
        if (isStartEndIllegal) {
            Logger.error(TAG, "error: frame start or end illegel");
            return false;
        }
        // Frame mode passes true, so the lower 13.8 and 12.4 bounds decide in place of 14.2 and
        // 12.6.
        return energyZeroCrossingVAD(buffer, start, end, true);
    }

    /**
     * 测试某帧音频否有语音
     * 使用能量阈值 5.0，6.5 作为标准
     *
     * @param buffer buffer
     * @param start int
     * @param end int
     * @return 是否判定为有语音
     */
    public boolean isEnrollFrameActive(final byte[] buffer, int start, int end) {
        boolean isStartEndIllegal = isStartEndIllegal(buffer, start, end);
        if (isStartEndIllegal) {
            Logger.error(TAG, "error: frame start or end illegel");
            return false;
        }
        // energyThreshold0 receives 5.0 as the medium bound and energyThreshold1 receives 6.5 as
        // the high bound.
        return energyZeroCrossingVAD(buffer, start, end, LOG_ENERGY_THRESHOLD_4, LOG_ENERGY_THRESHOLD_5);
    }

    /**
     * 测试某帧音频否有语音
     *
     * @param buffer buffer
     * @param start int
     * @return 是否判定为有语音
     */
    public boolean isFrameActive(final byte[] buffer, int start) {
        // The frame runs 320 bytes from start, cut short at the array end; a start at or past the
        // end gives an empty range, which is rejected as illegal.
        return isFrameActive(buffer, start, Math.min(start + ONE_FRAME_DATA_SIZE, buffer.length));
    }

    /**
     * 测试某帧音频否有语音
     *
     * @param buffer buffer
     * @param start int
     * @param end int
     * @return 是否判定为有语音
     */
    public boolean isFrameActiveWithNorm(final byte[] buffer, int start, int end) {
        // Scales the whole array in place, not only start to end, with the last proportion set by
        // volumeNorm (1.0 until then), so each call on the same array scales it again.
        normWithProp(buffer); // 幅度归一化
        return isFrameActive(buffer, start, end);
    }

    /**
     * 测试某帧音频否有语音
     *
     * @param buffer buffer
     * @param start int
     * @return 是否判定为有语音
     */
    public boolean isFrameActiveWithNorm(final byte[] buffer, int start) {
        return isFrameActiveWithNorm(buffer, start, Math.min(start + ONE_FRAME_DATA_SIZE, buffer.length));
    }

    /**
     * 计算输入buffer的平均音量，并将音量归一化至平均音量 AVERAGE_VOLUME 并更新类参数 NORM_PROPORTION
     *
     * @param buffer buffer
     */
    public void volumeNorm(byte[] buffer) {
        int i = 0;
        byte[] tempBuffer = new byte[2];
        int sumVolume = 0;

        // Pairs bytes into little-endian samples; an odd last byte is skipped.
        while (i + 1 < buffer.length) {
            tempBuffer[0] = buffer[i];
            tempBuffer[1] = buffer[i + 1];
            int tempNumber = Math.abs(toShort(tempBuffer));
            sumVolume += tempNumber;
            i += 2;
        }

        // Mean absolute amplitude per 16-bit sample, sum / (length / 2). For example, 320 bytes
        // summing to 28000 give 175, so the proportion is 140 / 175 = 0.8. An all-zero or empty
        // buffer has no volume to scale, so it keeps the last proportion.
        if (sumVolume == 0) {
            return;
        }
        float presentVolume = sumVolume * 1.0f / buffer.length * 2.0f;
        // The proportion is kept on the shared instance and is used by later isFrameActiveWithNorm
        // calls as well as by this call.
        NORM_PROPORTION = AVERAGE_VOLUME / presentVolume;
        normWithProp(buffer);
    }

    /**
     * 使用归一化比例对输入音频buffer进行归一化
     *
     * @param buffer buffer
     */
    private void normWithProp(byte[] buffer) {
        int i = 0;
        // A two-byte little-endian scratch buffer turns each scaled sample back into bytes, which
        // are written over the input in place. The cast drops the fraction, so 1001 × 0.8 = 800.8
        // is stored as 800.
        ByteBuffer normData = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        byte[] tempBuffer = new byte[2];

        while (i + 1 < buffer.length) {
            tempBuffer[0] = buffer[i];
            tempBuffer[1] = buffer[i + 1];

            short tempNumber = toShort(tempBuffer);
            // Clipped to the 16-bit range, as a bare cast would wrap: 20000 × 2.0 = 40000 gives
            // 32767, not -25536.
            normData.asShortBuffer().put((short) Math.max(Short.MIN_VALUE,
                    Math.min(Short.MAX_VALUE, tempNumber * NORM_PROPORTION)));
            buffer[i] = normData.array()[0];
            buffer[i + 1] = normData.array()[1];
            i += 2;
        }
    }

    private boolean isStartEndIllegal(final byte[] buffer, int start, int end) {
        // Rejects a negative start, an end past the array and an empty or reversed range; a null
        // array is not checked and fails on its length.
        return start < 0 || end > buffer.length || start >= end;
    }

    /**
     * Period mode passes false and uses 14.2 as the high bound and 12.6 as the medium bound; true
     * also accepts 13.8 and 12.4, which, being lower, then decide alone.
     */
    private boolean energyZeroCrossingVAD(
            final byte[] buffer, int start, int end, boolean isUseEnergy1) {
        boolean testRes = false;
        // num is the sample count. A silent frame has zero energy and its log is negative
        // infinity, while a one-byte range divides 0 by 0 into NaN; both fail every comparison, so
        // the frame is judged silent.
        int num = (end - start) / 2;

        double log = Math.log(getFrameEnergy(buffer, start, end) * 1.0 / num); // 能量
        // Samples all of magnitude 1300 give a mean square of 1,690,000 and a log of about 14.34,
        // voiced without the crossing test; magnitude 700 gives about 13.10, which in either mode
        // goes on to the crossing test.
        if (log > LOG_ENERGY_THRESHOLD_1
                || (isUseEnergy1 && log > LOG_ENERGY_THRESHOLD_3)) { // 高能量有效
            testRes = true;
        } else if (log > LOG_ENERGY_THRESHOLD_0
                || (isUseEnergy1 && log > LOG_ENERGY_THRESHOLD_2)) { // 中等能量过零率判别
            int frameZeroCrossingTimes = getFrameZeroCrossingTimes(buffer, start, end);
            if ((ZERO_CROSSING_THRESHOLD_MIN * num <= frameZeroCrossingTimes)
                    && (frameZeroCrossingTimes <= ZERO_CROSSING_THRESHOLD_MAX * num)) { // 过零率判别
                testRes = true;
            }
        }
        return testRes;
    }

    private boolean energyZeroCrossingVAD(
            final byte[] buffer, int start, int end, float
            energyThreshold0, float energyThreshold1) {
        boolean testRes = false;
        int num = (end - start) / 2;

        // Same test with bounds chosen by the caller; it also logs each frame's energy.
        double log = Math.log(getFrameEnergy(buffer, start, end) * 1.0 / num); // 能量
        Logger.info(TAG, "test vad energy: " + log);
        if (log > energyThreshold1) { // 高能量有效
            testRes = true;
        } else if (log > energyThreshold0) { // 中等能量过零率判别
            int frameZeroCrossingTimes = getFrameZeroCrossingTimes(buffer, start, end);
            if ((ZERO_CROSSING_THRESHOLD_MIN * num <= frameZeroCrossingTimes)
                    && (frameZeroCrossingTimes <= ZERO_CROSSING_THRESHOLD_MAX * num)) { // 过零率判别
                testRes = true;
            }
        }
        return testRes;
    }

    private static short toShort(byte[] buffer) {
        return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /**
     * Sums squared samples in a long; each square is at most 32768² and fits in an int before it
     * is added. An odd trailing byte is ignored.
     */
    private long getFrameEnergy(final byte[] buffer, int start, int end) {
        int i = start;
        long energy = 0L;
        byte[] tempBuffer = new byte[2];
        while (i + 1 < end) {
            tempBuffer[0] = buffer[i];
            tempBuffer[1] = buffer[i + 1];
            energy += (toShort(tempBuffer) * toShort(tempBuffer));
            i += 2;
        }
        return energy;
    }

    /**
     * Counts a sample when its sign is opposite to the previous one or when it is zero. The
     * previous value starts at 0, so the first sample counts only if it is zero. For example,
     * samples 5, -3, 0, 4 count 2: the change to -3 and the zero.
     */
    private int getFrameZeroCrossingTimes(final byte[] buffer, int start, int end) {
        int i = start;
        short zeroCrossingNumber = 0;
        int frameZeroCrossingTimes = 0;
        byte[] tempBuffer = new byte[2];
        while (i + 1 < end) {
            tempBuffer[0] = buffer[i];
            tempBuffer[1] = buffer[i + 1];
            short tempNumber = toShort(tempBuffer);
            if (zeroCrossingNumber * tempNumber < 0 || tempNumber == 0) {
                frameZeroCrossingTimes++;
            }
            i += 2;
            zeroCrossingNumber = tempNumber;
        }
        return frameZeroCrossingTimes;
    }


    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * creation happen once across threads.
     */
    private static class SingleTonHolder {
        private static final SpeechOneShotVad INSTANCE = new SpeechOneShotVad();
    }
}
