/*
 * Names the audio files played on voice-guide pages and builds their relative asset paths.
 * transferFilePathByBrand joins the root folder, the subfolder and a file name, so "s01.mp3"
 * becomes "voiceguide/yoyo/s01.mp3". isSupportVoiceGuide allows playback only when
 * MagicVoiceConfig reports language index 0. GUIDE_MEDIA_NAMES gathers the file-name constants
 * into one list.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;

import java.util.Arrays;
import java.util.List;

/**
 * 语音指引页音频文件名管理类
 *
 */
public class VoiceGuideUtils {

    private static final String TAG = "VoiceGuideUtils";

    /**
     * 各个页面背景音文件路径
     */
    public final static String FILE_NAME = "voiceguide/";

    /**
     * 该值应该和子文件夹名字相同
     */
    public final static String YOYO = "yoyo/";

    public final static String VOICE_01 = "s01.mp3";

    public final static String VOICE_02 = "s02.mp3";

    public final static String VOICE_03 = "s03.mp3";

    public final static String VOICE_04 = "s04.mp3";

    public final static String WELCOME_PAGE_MEDIA_NAME_1 = "01_1.mp3";

    public final static String WELCOME_PAGE_MEDIA_NAME_2 = "01_2.mp3";

    public final static String WELCOME_PAGE_MEDIA_NAME_UPDATE = "08.mp3";

    public final static String POWER_KEY_GUIDE_MEDIA_NAME = "02.mp3";

    public final static String ONE_SHOT_TRAINING_MEDIA_NAME_0 = "03.mp3";

    public final static String ONE_SHOT_TRAINING_MEDIA_NAME_PHONE_1 = "04_1.mp3";

    public final static String ONE_SHOT_TRAINING_MEDIA_NAME_PAD_1 = "04_2.mp3";

    public final static String ONE_SHOT_TRAINING_MEDIA_NAME_2 = "05.mp3";

    public final static String ONE_SHOT_TRAINING_MEDIA_NAME_3 = "06.mp3";

    public final static String ONE_SHOT_FINISH_MEDIA_NAME_1 = "07_1.mp3";

    public final static String ONE_SHOT_FINISH_MEDIA_NAME_2 = "07_2.mp3";

    public final static String ONE_SHOT_FINISH_MEDIA_NAME_3 = "07_3.mp3";

    /**
     * Arrays.asList returns a fixed-size list, so set works but add or remove throws
     * UnsupportedOperationException. It holds all 16 file-name constants, each once.
     */
    public static final List<String> GUIDE_MEDIA_NAMES =
            Arrays.asList(WELCOME_PAGE_MEDIA_NAME_1, WELCOME_PAGE_MEDIA_NAME_2,
                    POWER_KEY_GUIDE_MEDIA_NAME, ONE_SHOT_TRAINING_MEDIA_NAME_0, ONE_SHOT_TRAINING_MEDIA_NAME_PHONE_1,
                    ONE_SHOT_TRAINING_MEDIA_NAME_PAD_1, ONE_SHOT_TRAINING_MEDIA_NAME_2, ONE_SHOT_TRAINING_MEDIA_NAME_3,
                    ONE_SHOT_FINISH_MEDIA_NAME_1, ONE_SHOT_FINISH_MEDIA_NAME_2, ONE_SHOT_FINISH_MEDIA_NAME_3,
                    WELCOME_PAGE_MEDIA_NAME_UPDATE, VOICE_01, VOICE_02, VOICE_03, VOICE_04);

    /**
     * transferFilePathByBrand
     *
     * @param fileName  fileName
     * @return string
     */
    public static String transferFilePathByBrand(String fileName) {
        StringBuilder path = new StringBuilder();
        // A null, empty or blank name is logged and yields an empty string rather than a bare
        // folder path, so callers should check for an empty result.
        if (!StringUtils.isBlank(fileName)) {
            MagicVoiceConfig.getInstance().getCurrentLang();
            path.append(FILE_NAME).append(YOYO).append(fileName);
        } else {
            MvLog.error(TAG, "empty fileName");
        }
        return path.toString();
    }

    /**
     * 判断是否支持语音播报，只有选择中文才播放
     */
    public static boolean isSupportVoiceGuide() {
        // Only language index 0 enables guide audio; every other index returns false.
        return (MagicVoiceConfig.getInstance().getCurrentLang() == 0);
    }

    private VoiceGuideUtils() {
    }
}
