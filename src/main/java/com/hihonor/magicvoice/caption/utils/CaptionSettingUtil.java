/*
 * Static helpers for the caption feature that turn stored setting indexes into display strings,
 * language codes and parameter objects, mirror an accessibility service list into secure settings,
 * and save and restore the floating window's geometry. Most values are read through
 * CaptionKeyUtils under string keys; text and numbers come from resource arrays. The
 * "transcribing_mode" key that setDifferentModeParams writes (2 for microphone, 1 otherwise)
 * decides, together with screen orientation, which of four key groups saveNewPosition writes and
 * getX, getY, getWidth and getHeight read. Default heights are built from one line of caption text
 * at the stored font size, so the font size index feeds the window geometry.
 */
package com.hihonor.magicvoice.caption.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;
import com.hihonor.magicvoice.caption.ui.bean.AiSubtitleSettingParams;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.storage.SettingsStorage;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caption SettingUtil
 *
 */
public class CaptionSettingUtil {
    /**
     * 设置修改语言
     */
    public static final int SETTING_CHANGE_LANGUAGE_SOURCE = 1;

    /**
     * off状态
     */
    public static final int AI_SWITCH_OFF = 0;

    /**
     * on状态
     */
    public static final int AI_SWITCH_ON = 1;

    /**
     * 录音关闭状态
     */
    public static final int MIC_MODE_RECORD_OFF = AI_SWITCH_OFF;

    /**
     * 录音开启状态
     */
    public static final int MIC_MODE_RECORD_ON = AI_SWITCH_ON;

    /**
     * 双语字幕翻译开关关闭
     */
    public static final int TRANSLATE_BILINGUALISM_SWITCH_IS_OFF = AI_SWITCH_OFF;

    /**
     * 双语字幕翻译开关开启
     */
    public static final int TRANSLATE_BILINGUALISM_SWITCH_IS_ON = AI_SWITCH_ON;

    /**
     * 翻译成中文开关关闭
     */
    public static final int TRANSLATE_CHINESE_SWITCH_IS_OFF = 0;

    /**
     * 翻译成中文开关开启
     */
    public static final int TRANSLATE_CHINESE_SWITCH_IS_OPEN = 1;

    /**
     * 英文，韩国语，日语是否翻译成中文，中文对应值为0
     */
    public static final int SOURCE_LANGUAGE_CHINES = 0;

    /**
     * 英文，韩国语，日语标准简称-简体中文
     */
    public static final String LANG_CN = "zh-CN";

    /**
     * 英文，韩国语，日语标准简称-英文
     */
    public static final String LANG_EN = "en-GB";

    /**
     * 英文，韩国语，日语标准简称-韩国语
     */
    public static final String LANG_KO = "ko-KR";

    /**
     * 英文，韩国语，日语标准简称-日语
     */
    public static final String LANG_JA = "ja-JP";

    /**
     * 字幕存储的key
     */
    public static final String KEY_LANG = "lang";

    /**
     * Captured once when the class is initialised; the geometry getters and getOneLineTextHeight
     * use this context, while most other methods fetch the app context again on each call.
     */
    private static Context mContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * 识别语言标准简称-西班牙语
     */
    public static final String LANG_ES = "es-ES";

    /**
     * 识别语言标准简称-俄语
     */
    public static final String LANG_RU = "ru-RU";

    /**
     * 识别语言标准简称-意大利语
     */
    public static final String LANG_IT = "it-IT";

    /**
     * 识别语言标准简称-德语
     */
    public static final String LANG_DE = "de-DE";

    /**
     * 识别语言标准简称-法语
     */
    public static final String LANG_FR = "fr-FR";

    /**
     * 识别语言标准简称-葡萄牙语
     */
    public static final String LANG_PT = "pt-PT";

    /**
     * 无识别语言
     */
    public static final String LANG_NONE = "none";

    /**
     * 音频采集源  1：麦克风采集
     */
    public static final int AUDIO_SOURCE_MIC = 1;

    /**
     * 设置修改音频采集源
     */
    public static final int SETTING_CHANGE_AUDIO_SOURCE = 0;

    /**
     * 设置修改字号
     */
    public static final int SETTING_CHANGE_TEXT_SIZE = 2;

    /**
     * 设置修改翻译
     */
    public static final int SETTING_CHANGE_TRANSLATE = 3;

    /**
     * 设置修改透明度
     */
    public static final int SETTING_CHANGE_TRANSPARENCY_VALUE = 4;

    private static final String ENGLISH = "english";
    private static final String CHINESE = "chinese";
    private static final String KOREAN = "korean";
    private static final String JAPANESE = "japanese";

    /**
     * 语言名到标准简称的映射
     */
    private static final Map<String, String> NORMALIZED_LANGUAGE_MAPPER = new HashMap<String, String>() {
        {
            // Together with LANGUAGE_LIST, whose order is chinese, english, korean, japanese, this
            // turns a stored index into a code: index 2 gives "korean", which maps to "ko-KR".
            // Every list entry has a mapping, so the LANG_CN fallback in the lookups below is not
            // reached for indexes 0 to 3.
            put(ENGLISH, LANG_EN);
            put(CHINESE, LANG_CN);
            put(KOREAN, LANG_KO);
            put(JAPANESE, LANG_JA);
        }
    };

    /**
     * 按下标排列的语言列表
     */
    private static final List<String> LANGUAGE_LIST = Arrays.asList(CHINESE, ENGLISH, KOREAN, JAPANESE);

    /**
     * key enabled accessibility services
     */
    public static final String KEY_ENABLED_ACCESSIBILITY_SERVICES = "enabled_accessibility_services";

    /**
     * Set by writeSecure to VALUE_ON or VALUE_OFF, depending on whether the written service list
     * is empty.
     */
    private static final String KEY_ACCESSIBILITY_ENABLED = "accessibility_enabled";

    private static final String TAG = "CaptionSettingUtil";

    private static final int TRIPLE_SPACING_HEIGHT = 12;

    private static final int BOTTOM_SPACING_HEIGHT = 14;

    private static final int BOTTOM_TOOLS_DEFAULT_HEIGHT = 60;

    private static final int PANEL_DEFAULT_MIC_HEIGHT_LANDSCAPE = 630;

    private CaptionSettingUtil() {
    }

    /**
     * Used in dp, not pixels, by getPanelMarginBottom, which feeds the default portrait Y
     * position.
     */
    private static final int PANEL_MARGIN_BOTTOM_LANDSCAPE = 100;

    private static final int PANEL_MARGIN_BOTTOM_PORTRAIT = 150;

    private static final int TOP_TOOLBAR_DEFAULT_HEIGHT = 76;

    private static final int NUM_INT_2 = 2;

    /**
     * Dropping this many trailing digits from a millisecond count divides it by 1000, giving whole
     * seconds.
     */
    private static final int NUM_INT_3 = 3;

    /**
     * Half of the screen height caps the content area in getContentMaxHeight.
     */
    private static final float MAX_SCALE = 0.5f;

    /**
     * In dp; the portrait microphone window height when nothing is stored, and the height used for
     * an undefined orientation.
     */
    private static final int PANEL_DEFAULT_DIALOGUE_HEIGHT = 425;

    private static final int PANEL_DEFAULT_SUBTITLE_HEIGHT = 140;

    private static final String VALUE_OFF = "0";

    private static final String VALUE_ON = "1";

    /**
     * 获取选择的语言列表
     *
     * @return 语言数组
     */
    public static String[] getUsingLanguageArray() {
        // Only the first four entries are kept, matching language indexes 0 to 3 used by
        // setDiffSrcLanguageParams and LANGUAGE_LIST. The resource array must hold at least four
        // items, or this throws ArrayIndexOutOfBoundsException.
        String[] languageArray =
                IAssistantConfig.getInstance().getAppContext().getResources().getStringArray(R.array.language);
        return new String[] {
                languageArray[0], languageArray[1], languageArray[2], languageArray[3]
        };
    }

    /**
     * 获取字幕模式下的语言列表
     *
     * @return 语言数组
     */
    public static String[] getUsingLanguageArrayInSubtitle() {
        // Seven entries: the plain language indexes 0 to 3, and from index 4 onward the entries
        // reached by adding 3 to indexes 1 to 3 when translation to Chinese is on. The resource
        // array must have at least seven items.
        String[] languageArray =
                IAssistantConfig.getInstance().getAppContext().getResources().getStringArray(R.array.subtitle_language);
        return new String[] {
                languageArray[0], languageArray[1], languageArray[2], languageArray[3], languageArray[4],
                languageArray[5], languageArray[6]
        };
    }

    /**
     * 获取选择的语言简称列表
     *
     * @return 语言简称数组
     */
    public static String[] getUsingAbbreviationLanguageArray() {
        // Keeps four short codes in the same index order as getUsingLanguageArray.
        String[] languageArray = IAssistantConfig.getInstance()
                .getAppContext()
                .getResources()
                .getStringArray(R.array.abbreviation_language);
        return new String[] {
                languageArray[0], languageArray[1], languageArray[2], languageArray[3]
        };
    }

    /**
     * 获取字号列表
     *
     * @return 字号数组
     */
    public static String[] getTextSizeDesc() {
        return IAssistantConfig.getInstance().getAppContext().getResources().getStringArray(R.array.text_size_desc);
    }

    /**
     * 获取字号对应数值
     *
     * @return 字号数组
     */
    public static int[] getTextSizeValues() {
        // Indexed by the stored "fontSizeIdx". getOneLineTextHeight treats each value as sp before
        // converting it to pixels.
        return IAssistantConfig.getInstance().getAppContext().getResources().getIntArray(R.array.text_size_value);
    }

    /**
     * 获取字号对应数值
     *
     * @return 字号数组
     */
    public static int[] getTvTimeTextSizeValues() {
        return IAssistantConfig.getInstance()
                .getAppContext()
                .getResources()
                .getIntArray(R.array.tv_time_text_size_value);
    }

    /**
     * 设置当前使用的参数配置
     *
     * @param params 配置参数
     * @param isMicMode 是否麦克风
     */
    public static void setDifferentModeParams(AiSubtitleSettingParams params, boolean isMicMode) {
        // Mode 2 marks microphone dialogue and 1 marks subtitles. Later window calls branch on
        // this stored value, so it must be written before positions are saved or read.
        // SOURCE_LANGUAGE_CHINES is reused here only for its value 0.
        if (isMicMode) {
            CaptionKeyUtils.setInt("transcribing_mode", 2);
            params.setVoiceSourceIndex(CaptionSettingUtil.AUDIO_SOURCE_MIC);
        } else {
            CaptionKeyUtils.setInt("transcribing_mode", 1);
            params.setVoiceSourceIndex(CaptionSettingUtil.SOURCE_LANGUAGE_CHINES);
        }
    }

    /**
     * 根据选择的语言设置参数下标
     *
     * @param params AI字幕参数
     * @param languageDes 选择的语言描述
     */
    public static void setDiffSrcLanguageParams(AiSubtitleSettingParams params, String languageDes) {
        // 语言为中文
        if (ResUtils.getString(R.string.lang_dialog_chinese).equals(languageDes)) {
            // The seven checks are independent, so an unmatched description leaves params
            // unchanged. If two resource strings were equal, the later block would overwrite the
            // earlier one. Plain languages always switch translation off.
            params.setLanguageSourceIndex(0);
            params.setLanguageDes(ResUtils.getString(R.string.lang_dialog_chinese));
            params.setTranslateToChinese(TRANSLATE_CHINESE_SWITCH_IS_OFF);
        }

        // 语言为英文
        if (ResUtils.getString(R.string.lang_dialog_english).equals(languageDes)) {
            params.setLanguageSourceIndex(1);
            params.setLanguageDes(ResUtils.getString(R.string.lang_dialog_english));
            params.setTranslateToChinese(TRANSLATE_CHINESE_SWITCH_IS_OFF);
        }

        // 语言为韩语
        if (ResUtils.getString(R.string.lang_dialog_korean).equals(languageDes)) {
            params.setLanguageSourceIndex(2);
            params.setLanguageDes(ResUtils.getString(R.string.lang_dialog_korean));
            params.setTranslateToChinese(TRANSLATE_CHINESE_SWITCH_IS_OFF);
        }

        // 语言为日语
        if (ResUtils.getString(R.string.lang_dialog_japanese).equals(languageDes)) {
            params.setLanguageSourceIndex(3);
            params.setLanguageDes(ResUtils.getString(R.string.lang_dialog_japanese));
            params.setTranslateToChinese(TRANSLATE_CHINESE_SWITCH_IS_OFF);
        }

        // 语言为英文译中
        if (ResUtils.getString(R.string.lang_dialog_english_to_chinese).equals(languageDes)) {
            // The translate-to-Chinese choices reuse the index of their source language (English
            // 1, Korean 2, Japanese 3) and differ only in the translate flag.
            // getSourceLanguageChoiceDescInSubtitle reverses this by adding 3 when the flag is on.
            params.setLanguageSourceIndex(1);
            params.setLanguageDes(ResUtils.getString(R.string.lang_dialog_english_to_chinese));
            params.setTranslateToChinese(TRANSLATE_CHINESE_SWITCH_IS_OPEN);
        }

        // 语言为韩文译中
        if (ResUtils.getString(R.string.lang_dialog_korean_to_chinese).equals(languageDes)) {
            params.setLanguageSourceIndex(2);
            params.setLanguageDes(ResUtils.getString(R.string.lang_dialog_korean_to_chinese));
            params.setTranslateToChinese(TRANSLATE_CHINESE_SWITCH_IS_OPEN);
        }

        // 语言为日文译中
        if (ResUtils.getString(R.string.lang_dialog_japanese_to_chinese).equals(languageDes)) {
            params.setLanguageSourceIndex(3);
            params.setLanguageDes(ResUtils.getString(R.string.lang_dialog_japanese_to_chinese));
            params.setTranslateToChinese(TRANSLATE_CHINESE_SWITCH_IS_OPEN);
        }
    }

    /**
     * 获取选择语言
     *
     * @return 选择语言
     */
    public static String getSelectedLanguage() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // An index of 4 or more falls back to entry 0. For example, 3 gives "japanese" and then
        // "ja-JP", and 7 gives "chinese" and then "zh-CN".
        int languageIndex = CaptionKeyUtils.getInt(context, "src_subtitle_lang_idx", 0);
        String supportLanguage;
        if (languageIndex < LANGUAGE_LIST.size()) {
            supportLanguage = LANGUAGE_LIST.get(languageIndex);
        } else {
            supportLanguage = LANGUAGE_LIST.get(0);
        }
        return NORMALIZED_LANGUAGE_MAPPER.getOrDefault(supportLanguage, LANG_CN);
    }

    /**
     * 获取麦克风对话选择语言
     *
     * @return 选择语言
     */
    public static String getDialogueSelectedLanguage() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        int languageIndex = CaptionKeyUtils.getInt(context, "src_dialogue_lang_idx", 0);
        String supportLanguage;
        // -1 in the dialogue key stands for no language and yields an empty string, not LANG_CN or
        // LANG_NONE. Other indexes are handled as in getSelectedLanguage.
        if (languageIndex == -1) {
            return "";
        } else if (languageIndex < LANGUAGE_LIST.size()) {
            supportLanguage = LANGUAGE_LIST.get(languageIndex);
        } else {
            supportLanguage = LANGUAGE_LIST.get(0);
        }
        return NORMALIZED_LANGUAGE_MAPPER.getOrDefault(supportLanguage, LANG_CN);
    }

    /**
     * 从当前时间戳获取秒值
     *
     * @return 秒值
     */
    public static int getSecondTimestamp() {
        long time = System.currentTimeMillis();
        // The Date round trip returns the same milliseconds. Cutting the last three digits of the
        // decimal string truncates to seconds, so 12345678 gives 12345. Strings of three digits or
        // fewer (under one second) give 0.
        Date date = new Date(time);
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > NUM_INT_3) {
            timestamp = timestamp.substring(0, length - NUM_INT_3);
            return Integer.valueOf(timestamp);
        } else {
            return 0;
        }
    }

    /**
     * 获取选择音频源
     *
     * @return 选择音频源
     */
    public static CaptionAudioSource getCaptionAudioSource() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        int sourceIndex = CaptionKeyUtils.getInt(context, "audio_source_idx", 0);
        CaptionAudioSource[] sources = CaptionAudioSource.values();
        // An index at or beyond the number of enum constants falls back to the first constant.
        return sources.length > sourceIndex ? sources[sourceIndex] : sources[0];
    }

    /**
     * 获取选择的采集源参数
     *
     * @param audioSourceChoice 选择的采集源参数
     * @return 修改采集源字符串
     */
    public static String getAudioSourceChoiceDesc(int audioSourceChoice) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // An out-of-range choice is clamped to index 0; SOURCE_LANGUAGE_CHINES supplies that 0
        // here.
        if (audioSourceChoice >= context.getResources().getStringArray(R.array.audio_source).length) {
            audioSourceChoice = SOURCE_LANGUAGE_CHINES;
        }
        return context.getResources().getStringArray(R.array.audio_source)[audioSourceChoice];
    }

    /**
     * 获取当前选择的采集源参数
     *
     * @return 修改采集源字符串
     */
    public static String getAudioSourceChoiceDesc() {
        // Reads the same "audio_source_idx" key as getCaptionAudioSource, with default 0.
        return getAudioSourceChoiceDesc(CaptionKeyUtils.getInt("audio_source_idx", 0));
    }

    /**
     * 获取字幕模式下选择的识别语言描述
     *
     * @param languageChoiceInSubtitle 选择识别语言数值
     * @return 识别语言描述
     */
    public static String getSourceLanguageChoiceDescInSubtitle(int languageChoiceInSubtitle) {
        String[] usingLanguageArray = getUsingLanguageArrayInSubtitle();
        // Indexes past the seven subtitle entries fall back to entry 0.
        if (languageChoiceInSubtitle >= usingLanguageArray.length) {
            languageChoiceInSubtitle = SOURCE_LANGUAGE_CHINES;
        }
        return usingLanguageArray[languageChoiceInSubtitle];
    }

    /**
     * 获取字幕模式下当前选择的识别语言描述
     *
     * @return 识别语言描述
     */
    public static String getSourceLanguageChoiceDescInSubtitle() {
        int languageChoiceInSubtitle = CaptionKeyUtils.getInt("src_subtitle_lang_idx", 0);

        // The key "transltate_to_chinese" must match exactly the spelling used by
        // getCurrentSettingParams. For example, a stored index 2 with the flag at 1 becomes 5, the
        // sixth subtitle entry. With the flag off, the index is used as is.
        int translateToChinese =
                CaptionKeyUtils.getInt("transltate_to_chinese", 0);
        // 译中选项排在单语选项之后，下标后移3位
        languageChoiceInSubtitle = (translateToChinese == TRANSLATE_CHINESE_SWITCH_IS_OPEN)
                ? (languageChoiceInSubtitle + 3)
                : languageChoiceInSubtitle;
        return getSourceLanguageChoiceDescInSubtitle(languageChoiceInSubtitle);
    }

    /**
     * 获取选择识别语言描述
     *
     * @param languageChoice 选择识别语言数值
     * @return 识别语言描述
     */
    public static String getSourceLanguageChoiceDesc(int languageChoice) {
        String[] usingLanguageArray = getUsingLanguageArray();
        if (languageChoice >= usingLanguageArray.length) {
            languageChoice = SOURCE_LANGUAGE_CHINES;
        }
        return usingLanguageArray[languageChoice];
    }

    /**
     * 获取当前选择识别语言描述
     *
     * @return 识别语言描述
     */
    public static String getSourceLanguageChoiceDesc() {
        // A negative index, such as the -1 that getDialogueSelectedLanguage treats as no language,
        // is shown as entry 0 rather than as empty text.
        int languageChoice = CaptionKeyUtils.getInt("src_dialogue_lang_idx", 0);
        return getSourceLanguageChoiceDesc(languageChoice < 0 ? SOURCE_LANGUAGE_CHINES : languageChoice);
    }

    /**
     * 获取选择字号描述
     *
     * @param fontSizeChoice 选择字号
     * @return 字号描述
     */
    public static String getTextSizeChoiceDesc(int fontSizeChoice) {
        String[] textSizeDesc = IAssistantConfig.getInstance().getAppContext().getResources().getStringArray(
                R.array.text_size_desc);
        // Out-of-range font indexes show the first description; the constant here supplies the
        // value 0.
        if (fontSizeChoice >= textSizeDesc.length) {
            fontSizeChoice = SOURCE_LANGUAGE_CHINES;
        }
        return textSizeDesc[fontSizeChoice];
    }

    /**
     * 获取选择字号描述
     *
     * @return 字号描述
     */
    public static String getTextSizeChoiceDesc() {
        // Font index 1 is the default here, in getCurrentSettingParams and in
        // getOneLineTextHeight, so all three agree when nothing is stored.
        return getTextSizeChoiceDesc(
                CaptionKeyUtils.getInt("fontSizeIdx", 1));
    }

    /**
     * 获取背景透明度
     *
     * @return 透明度
     */
    public static int getTransparencyValue() {
        // Returned as stored, with no range check; 88 is used only when the key is absent.
        return CaptionKeyUtils.getInt("transparencyIdx", 88);
    }

    /**
     * 展示dialog时获取配置
     *
     * @return 配置
     */
    public static AiSubtitleSettingParams getCurrentSettingParams() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Builds a fresh object on each call from stored values. Voice source, language and font
        // indexes below 0 are raised to 0. The translate flag, transparency and dialogue index are
        // passed through unchanged, so a dialogue index of -1 survives.
        AiSubtitleSettingParams params = new AiSubtitleSettingParams();
        // 音源
        int audioSource = CaptionKeyUtils.getInt("audio_source_idx", 0);
        MvLog.info(TAG, "getCurrentSettingParams  " + audioSource);
        params.setVoiceSourceIndex(audioSource < 0 ? 0 : audioSource);

        // 语言
        int langeuageIndex = CaptionKeyUtils.getInt("src_subtitle_lang_idx", 0);
        params.setLanguageSourceIndex(langeuageIndex < 0 ? 0 : langeuageIndex);

        // 字号
        int fontSizeIdx = CaptionKeyUtils.getInt("fontSizeIdx", 1);
        params.setTextSizeIndex(fontSizeIdx < 0 ? 0 : fontSizeIdx);

        // 是否翻译中文
        int isTranslate = CaptionKeyUtils.getInt("transltate_to_chinese", 0);
        params.setTranslateToChinese(isTranslate);

        // 语言描述
        String languageDes = CaptionKeyUtils.getString(
                context, "language", ResUtils.getString(R.string.lang_dialog_chinese));
        // When nothing is stored, the description defaults to the localized Chinese label, which
        // setDiffSrcLanguageParams matches back to index 0.
        params.setLanguageDes(languageDes);

        // 透明度
        int transParencyValue = CaptionKeyUtils.getInt("transparencyIdx", 88);
        params.setTransparencyValue(transParencyValue);

        // 麦克风对话语言
        int dialogLangIndex = CaptionKeyUtils.getInt("src_dialogue_lang_idx", 0);
        params.setDialogueLangIndex(dialogLangIndex);

        // 麦克风对话是否双语
        boolean dialogueBilingualism =
                CaptionKeyUtils.getBoolean(context, "dialogue_bilingualism", false);
        params.setBilingual(dialogueBilingualism);
        return params;
    }

    /**
     * 从安全设置读取值
     *
     * @param context 上下文
     * @param key 键值
     * @return 读取的值，不存在时为空字符串
     */
    public static String readSecure(Context context, String key) {
        // Returns an empty string when the key is absent.
        return SettingsStorage.secure(context).getString(key, "");
    }

    /**
     * write accessibility services
     *
     * @param context context
     * @param value value
     */
    public static void writeSecure(Context context, String value) {
        // The service list is written first; the enabled flag then follows it, "0" when
        // StringUtils.isEmpty says the value is empty and "1" otherwise.
        SettingsStorage.secure(context).putString(KEY_ENABLED_ACCESSIBILITY_SERVICES, value);

        if (StringUtils.isEmpty(value)) {
            SettingsStorage.secure(context).putString(KEY_ACCESSIBILITY_ENABLED, VALUE_OFF);
        } else {
            SettingsStorage.secure(context).putString(KEY_ACCESSIBILITY_ENABLED, VALUE_ON);
        }
    }

    /**
     * save new Position
     *
     * @param context context
     * @param wmParams WindowManager
     */
    public static void saveNewPosition(Context context, WindowManager.LayoutParams wmParams) {
        MvLog.info(TAG, "saveNewPosition");
        MvLog.debug(TAG,
                "x = " + wmParams.x + " y = " + wmParams.y + " width=  "
                        + wmParams.width + " height= " + wmParams.height);
        // Uses the caller's context, while the matching getters read through the static mContext.
        Configuration mConfiguration = context.getResources().getConfiguration();
        // mOrientation用于判断当前是横屏还是竖屏
        int mOrientation = mConfiguration.orientation;
        // Picks one of four key groups by orientation and transcribing mode: landscape mic,
        // landscape, portrait "_dialog" for mic, and portrait "_subtitle". Each group is read back
        // by the getters below. An undefined orientation saves nothing.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CaptionKeyUtils.getInt(context, "transcribing_mode", 1) == 2) {
                CaptionKeyUtils.setInt(context, "window_x_landscape_mic", wmParams.x);
                CaptionKeyUtils.setInt(context, "window_y_landscape_mic", wmParams.y);
                CaptionKeyUtils.setInt(context, "window_width_landscape_mic", wmParams.width);
                CaptionKeyUtils.setInt(context, "window_height_landscape_mic", wmParams.height);
            } else {
                CaptionKeyUtils.setInt(context, "window_x_landscape", wmParams.x);
                CaptionKeyUtils.setInt(context, "window_y_landscape", wmParams.y);
                CaptionKeyUtils.setInt(context, "window_width_landscape", wmParams.width);
                CaptionKeyUtils.setInt(context, "window_height_landscape", wmParams.height);
            }
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CaptionKeyUtils.getInt(context, "transcribing_mode", 1) == 2) {
                CaptionKeyUtils.setInt(context, "window_x_dialog", wmParams.x);
                CaptionKeyUtils.setInt(context, "window_y_dialog", wmParams.y);
                CaptionKeyUtils.setInt(context, "window_width_dialog", wmParams.width);
                CaptionKeyUtils.setInt(context, "window_height_dialog", wmParams.height);
            } else {
                CaptionKeyUtils.setInt(context, "window_x_subtitle", wmParams.x);
                CaptionKeyUtils.setInt(context, "window_y_subtitle", wmParams.y);
                CaptionKeyUtils.setInt(context, "window_width_subtitle", wmParams.width);
                CaptionKeyUtils.setInt(context, "window_height_subtitle", wmParams.height);
            }
        } else {
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
        }
    }

    /**
     * get x Position
     *
     * @return mPosX int
     */
    public static int getX() {
        MvLog.info(TAG, "getX");
        Configuration mConfiguration = mContext.getResources().getConfiguration();
        // mOrientation用于判断当前是横屏还是竖屏
        int mOrientation = mConfiguration.orientation;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int columnWidth = WindowUtils.getColumnWidth();
        MvLog.debug(TAG, "getColumnWidth = " + columnWidth);
        // Centres the default window: the default width is the column width plus padding on both
        // sides. For example, screen 1080, column 900 and padding 30 give (1080 - 960) / 2 = 60.
        // This is the fallback when no X is stored and for an undefined orientation.
        int marginLeft = (screenWidth - (columnWidth
                + mContext.getResources().getDimensionPixelSize(R.dimen.ball_window_padding) * NUM_INT_2)) / NUM_INT_2;
        MvLog.debug(TAG, "marginLeft = " + marginLeft);
        int mPosX;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mPosX = CaptionKeyUtils.getInt(
                        mContext, "window_x_landscape_mic", marginLeft);
            } else {
                mPosX = CaptionKeyUtils.getInt(
                        mContext, "window_x_landscape", marginLeft);
            }
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mPosX = CaptionKeyUtils.getInt(
                        mContext, "window_x_dialog", marginLeft);
            } else {
                mPosX = CaptionKeyUtils.getInt(
                        mContext, "window_x_subtitle", marginLeft);
            }
        } else {
            mPosX = marginLeft;
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
        }
        return mPosX;
    }

    /**
     * get y Position
     *
     * @return mPosY int
     */
    public static int getY() {
        MvLog.info(TAG, "getY");
        Configuration mConfiguration = mContext.getResources().getConfiguration();
        int mOrientation = mConfiguration.orientation;
        int mPosY;
        // Default portrait top, computed in every orientation. It subtracts 150 dp plus the
        // orientation's bottom margin from the screen height. In portrait at density 3 on a 2400
        // px screen this is 2400 - 450 - 450 = 1500. Landscape defaults instead use the fixed
        // value 450, in pixels.
        int marginTop = ScreenUtils.getScreenHeight(mContext)
                - DimenUtils.dp2px(mContext, PANEL_MARGIN_BOTTOM_PORTRAIT)
                - DimenUtils.dp2px(mContext, getPanelMarginBottom());
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mPosY = CaptionKeyUtils.getInt(
                        mContext, "window_y_landscape_mic", 450);
            } else {
                mPosY = CaptionKeyUtils.getInt(
                        mContext, "window_y_landscape", 450);
            }
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mPosY = CaptionKeyUtils.getInt(mContext, "window_y_dialog", marginTop);
            } else {
                mPosY = CaptionKeyUtils.getInt(mContext, "window_y_subtitle", marginTop);
            }
        } else {
            mPosY = marginTop;
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
        }
        return mPosY;
    }

    /**
     * Returns dp values (100 in landscape, 150 in portrait) that callers convert with dp2px; an
     * undefined orientation gives 0.
     */
    private static int getPanelMarginBottom() {
        Configuration mConfiguration = mContext.getResources().getConfiguration();
        int mOrientation = mConfiguration.orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return PANEL_MARGIN_BOTTOM_LANDSCAPE;
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return PANEL_MARGIN_BOTTOM_PORTRAIT;
        } else {
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
            return 0;
        }
    }

    /**
     * get width Position
     *
     * @return mWith int
     */
    public static int getWidth() {
        MvLog.info(TAG, "getWidth");
        Configuration mConfiguration = mContext.getResources().getConfiguration();
        // mOrientation用于判断当前是横屏还是竖屏
        int mOrientation = mConfiguration.orientation;
        int mWith;
        int windowWidth = ScreenUtils.getScreenWidth(mContext);
        int columnWidth = WindowUtils.getColumnWidth();
        MvLog.debug(TAG, "getColumnWidth = " + columnWidth);
        // Same width that getX subtracts when centring, so a window with no stored geometry is
        // horizontally centred.
        int defaultWidth =
                columnWidth + mContext.getResources().getDimensionPixelSize(R.dimen.ball_window_padding) * NUM_INT_2;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mWith = CaptionKeyUtils.getInt(mContext, "window_width_landscape_mic", defaultWidth);
            } else {
                mWith = CaptionKeyUtils.getInt(mContext, "window_width_landscape", defaultWidth);
            }
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                mWith = CaptionKeyUtils.getInt(mContext, "window_width_dialog", defaultWidth);
            } else {
                mWith = CaptionKeyUtils.getInt(mContext, "window_width_subtitle", defaultWidth);
            }
        } else {
            mWith = defaultWidth;
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
        }
        return mWith;
    }

    /**
     * get height Position
     *
     * @return mHeight int
     */
    public static int getHeight() {
        MvLog.info(TAG, "getHeight");
        int mHeight;
        Configuration mConfiguration = mContext.getResources().getConfiguration();
        // mOrientation用于判断当前是横屏还是竖屏
        int mOrientation = mConfiguration.orientation;
        // A stored height always overrides the default, but the default is computed first on every
        // call. Landscape mic uses getContentMaxHeight on tablets and one text line otherwise,
        // plus 174 dp. Landscape subtitle uses one line plus 114 dp.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                if (ScreenUtils.isTablet()) {
                    mHeight = getContentMaxHeight() + DimenUtils.dp2px(mContext, 174);
                    mHeight = CaptionKeyUtils.getInt(mContext, "window_height_landscape_mic", mHeight);
                } else {
                    mHeight = getOneLineTextHeight() + DimenUtils.dp2px(mContext, 174);
                    mHeight = CaptionKeyUtils.getInt(mContext, "window_height_landscape_mic", mHeight);
                }
            } else {
                mHeight = getOneLineTextHeight() + DimenUtils.dp2px(mContext, 114);
                mHeight = CaptionKeyUtils.getInt(mContext, "window_height_landscape", mHeight);
            }
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (CaptionKeyUtils.getInt(mContext, "transcribing_mode", 1) == 2) {
                // Portrait mic uses a fixed 425 dp. Portrait subtitle below uses two text lines
                // plus 114 dp.
                int panelDefaultDialogueHeightInt = DimenUtils.dp2px(mContext, PANEL_DEFAULT_DIALOGUE_HEIGHT);
                mHeight = CaptionKeyUtils.getInt(mContext, "window_height_dialog",
                        panelDefaultDialogueHeightInt);
            } else {
                mHeight = getOneLineTextHeight() * NUM_INT_2 + DimenUtils.dp2px(mContext, 114);
                mHeight = CaptionKeyUtils.getInt(mContext, "window_height_subtitle", mHeight);
            }
        } else {
            mHeight = DimenUtils.dp2px(mContext, PANEL_DEFAULT_DIALOGUE_HEIGHT);
            MvLog.warn(TAG, "orientation ORIENTATION_UNDEFINED");
        }
        return mHeight;
    }

    /**
     * get land height Position
     *
     * @return mHeight int
     */
    public static int getLandSubtitleHeight() {
        MvLog.info(TAG, "getLandSubtitleHeight");
        // Same key and default as the landscape subtitle branch of getHeight, but read regardless
        // of the current orientation.
        int mHeight = getOneLineTextHeight() + DimenUtils.dp2px(mContext, 114);
        mHeight = CaptionKeyUtils.getInt(mContext, "window_height_landscape", mHeight);
        return mHeight;
    }

    /**
     * get portrait height Position
     *
     * @return mHeight int
     */
    public static int getPortraitSubtitleHeight() {
        MvLog.info(TAG, "getPortraitSubtitleHeight");
        // Same key and default as the portrait subtitle branch of getHeight, whatever the current
        // orientation.
        int mHeight = getOneLineTextHeight() * NUM_INT_2 + DimenUtils.dp2px(mContext, 114);
        mHeight = CaptionKeyUtils.getInt(mContext, "window_height_subtitle", mHeight);
        return mHeight;
    }

    /**
     * get land subtitle Y Position
     *
     * @return mPosY int
     */
    public static int getLandSubtitleY() {
        MvLog.info(TAG, "getLandSubtitleY");
        // Same key and fixed 450 px default as getY's landscape subtitle branch.
        int mPosY = CaptionKeyUtils.getInt(
                mContext, "window_y_landscape", 450);
        return mPosY;
    }

    /**
     * get portrait subtitle Y Position
     *
     * @return mPosY int
     */
    public static int getPortraitSubtitleY() {
        MvLog.info(TAG, "getPortraitSubtitleY");
        // The bottom margin still follows the current orientation. Called in landscape, the
        // default is the screen height minus 150 dp minus 100 dp, not the portrait 300 dp.
        int marginTop = ScreenUtils.getScreenHeight(mContext)
                - DimenUtils.dp2px(mContext, PANEL_MARGIN_BOTTOM_PORTRAIT)
                - DimenUtils.dp2px(mContext, getPanelMarginBottom());
        return CaptionKeyUtils.getInt(mContext, "window_y_subtitle", marginTop);
    }

    /**
     * get one line text size height
     *
     * @return one line text size height
     */
    public static int getOneLineTextHeight() {
        // 当前字号大小
        int fontSizeIndex = CaptionKeyUtils.getInt(mContext, "fontSizeIdx", 1);
        // The stored font index selects from text_size_value, so it must lie within that array.
        int fontSize = getTextSizeValues()[fontSizeIndex];
        MvLog.debug(TAG, "cur font size:" + fontSize);
        Paint paint = new Paint();
        paint.setTextSize(CaptionUtil.sp2px(mContext, fontSize));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The font metrics top is negative (above the baseline), so its absolute value plus bottom
        // gives the full line extent, rounded up. For example, top -45.2 and bottom 11.5 give 57.
        return (int) Math.ceil(Math.abs(fontMetrics.top) + fontMetrics.bottom);
    }

    /**
     * 计算内容区最大高度，以半屏高度为上限
     *
     * @return content height
     */
    public static int getContentMaxHeight() {
        // Half the screen height minus 136 dp. On a 2400 px screen at density 3 that is 1200 - 408
        // = 792, before rounding to whole lines.
        int maxHeight = (int) (ScreenUtils.getScreenHeight(mContext) * MAX_SCALE)
                - DimenUtils.dp2px(mContext, 136);
        return getContentHeight(maxHeight);
    }

    /**
     * according to the height, calculate the display height
     *
     * @param maxHeight total height
     * @return display content height
     */
    public static int getContentHeight(int maxHeight) {
        int oneLineTextHeight = getOneLineTextHeight();
        // Divides by the line height, which must be non-zero here.
        int modValue = maxHeight % oneLineTextHeight;
        int divIntValue = maxHeight / oneLineTextHeight;
        int margin = ResUtils.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        MvLog.debug(TAG, "margin:" + margin);
        // Rounds to whole lines and adds one margin, adding an extra line only when the leftover
        // exceeds margin + 1. For example, with a line of 60 and a margin of 24, 792 leaves 12, so
        // 13 * 60 + 24 = 804. A max of 830 leaves 50, so 14 * 60 + 24 = 864.
        return ((modValue > (margin + 1)) ? divIntValue + 1 : divIntValue) * oneLineTextHeight + margin;
    }

    public static void setDiffSrcLanguageIndex() {
    }

}
