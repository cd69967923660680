/*
 * Maps a recording volume value to a level from 0 to 6 by comparing it with six ascending
 * thresholds.
 */
package com.hihonor.magicvoice.wakeup.util;

/**
 * 语音唤醒服务的数据处理, 处理录音波动的音量大小.
 */
public class RecordDataProcessor {
    private static final double SOUND_VOLUME_LEVEL_1 = 43.42944819;
    private static final double SOUND_VOLUME_LEVEL_2 = 47.77239301;
    private static final double SOUND_VOLUME_LEVEL_3 = 52.11533783;
    private static final double SOUND_VOLUME_LEVEL_4 = 56.45828265;
    private static final double SOUND_VOLUME_LEVEL_5 = 60.80122747;
    private static final double SOUND_VOLUME_LEVEL_6 = 65.14417229;

    /**
     * Must stay in ascending order, because getSoundDataLevel scans from the top and stops at the
     * first threshold reached.
     */
    private static double[] volumeLevelArray = {
            SOUND_VOLUME_LEVEL_1,
            SOUND_VOLUME_LEVEL_2,
            SOUND_VOLUME_LEVEL_3,
            SOUND_VOLUME_LEVEL_4,
            SOUND_VOLUME_LEVEL_5,
            SOUND_VOLUME_LEVEL_6,
    };

    private RecordDataProcessor() {
    }

    public static int getSoundDataLevel(double soundVolumeDbfs) {
        int volume = 0;
        // Returns the 1-based index of the highest threshold not above the input, or 0 below all
        // of them. Example: 50.0 fails 65.14, 60.80, 56.46 and 52.12, then meets 47.77 at index 1
        // and yields 2; NaN meets none and yields 0.
        for (int i = volumeLevelArray.length - 1; i >= 0; i--) {
            if (soundVolumeDbfs >= volumeLevelArray[i]) {
                volume = i + 1;
                break;
            }
        }
        return volume;
    }
}
