/*
 * Names the preference keys for caption settings, tips, window geometry and canned entries, and
 * wraps typed reads and writes on the app's default SharedPreferences. Every getter and setter
 * opens that same default file, so all keys share one namespace and a value written through one
 * overload is visible to all the others. Writes use commit, which saves synchronously before the
 * setter returns, and its success flag is discarded. The two int overloads that take only a key
 * use the shared app context from IAssistantConfig instead of a context from the caller.
 */
package com.hihonor.magicvoice.caption.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

public class CaptionKeyUtils {
    /**
     * Each string below is the name a value is saved under, so changing one makes values already
     * stored under the old name unreachable, and two constants sharing one string would overwrite
     * each other.
     */
    public static final String KEY_TIME = "time";

    /**
     * The stored string has to stay exactly as spelled here, or values saved under it can no
     * longer be read.
     */
    public static final String KEY_TRANSLATE_TO_CHINESE = "transltate_to_chinese";

    public static final String KEY_BILINGUALISM = "bilingualism";

    public static final String KEY_DIALOGUE_BILINGUALISM = "dialogue_bilingualism";

    public static final String KEY_IS_OPEN_TRANSLATE = "open_dialog_translate";

    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_TRANSCRIBING_MODE = "transcribing_mode";

    /**
     * Several keys carry an index suffix; the helpers enforce no range on what is stored, so any
     * bounds on these values are left to the callers.
     */
    public static final String KEY_TRANSPARENCY_VALUE = "transparencyIdx";

    public static final String KEY_FONT_SIZE = "fontSizeIdx";

    public static final String KEY_SUBTITLE_LANGUAGE_SRC = "src_subtitle_lang_idx";

    public static final String KEY_DIALOGUE_LANGUAGE_SRC = "src_dialogue_lang_idx";

    public static final String KEY_DIALOGUE_TRANSLATION_SRC = "dialogue_translation_src";

    public static final String KEY_DIALOGUE_TRANSLATION_DST = "dialogue_translation_dst";

    public static final String KEY_HISTORY_SOURCE_LANGUAGE = "history_source_language";

    public static final String KEY_SELECTED_LANGUAGE = "selected_language";

    public static final String KEY_AUDIO_MODE = "audio_mode_idx";

    public static final String KEY_AUDIO_SOURCE = "audio_source_idx";

    public static final String KEY_TTS_SPEAKER = "tts_speaker";

    public static final String KEY_SHOW_DRAG_TIPS = "showDragTips";

    public static final String KEY_SHOW_LONG_CLICK_TIPS = "showLongClickTips";

    public static final String KEY_SHOW_SWITCH_AUDIO_TIPS = "showSwitchAudioTips";

    public static final String KEY_SHOW_GUIDE = "show_guide";

    public static final String KEY_SHOW_GUIDE_TIPS_BALL = "show_guide_tips_ball";

    public static final String KEY_SHOW_GUIDE_TIPS_PANEL = "show_guide_tips_panel";

    public static final String KEY_SHOW_GUIDE_TIPS_PANEL_DIALOG = "show_guide_tips_dialog";

    /**
     * The hide-tool flag has a general key plus portrait and landscape variants, each a separate
     * entry, so setting one leaves the others unchanged.
     */
    public static final String KEY_PANEL_HIDE_TOOL = "panel_hide_tool";

    public static final String KEY_PANEL_HIDE_TOOL_PORTRAIT = "panel_hide_tool_portrait";

    public static final String KEY_PANEL_HIDE_TOOL_LANDSCAPE = "panel_hide_tool_landscape";

    /**
     * Window geometry keys come in several variants (base, landscape, unfold, dialog, subtitle,
     * landscape mic); each is saved separately, so a read must use the same variant as the write
     * it expects to see.
     */
    public static final String KEY_CONTENT_HEIGHT = "window_content_height";

    public static final String KEY_CONTENT_HEIGHT_LANDSCAPE = "window_content_height_landscape";

    public static final String KEY_CONTENT_HEIGHT_UNFOLD = "window_content_height_unfold";

    public static final String KEY_WIDTH = "window_width";

    public static final String KEY_WIDTH_LANDSCAPE = "window_width_landscape";

    public static final String KEY_WIDTH_UNFOLD = "window_width_unfold";

    public static final String KEY_HEIGHT = "window_height";

    public static final String KEY_HEIGHT_LANDSCAPE = "window_height_landscape";

    public static final String KEY_WIDTH_DIALOG = "window_width_dialog";

    public static final String KEY_HEIGHT_DIALOG = "window_height_dialog";

    public static final String KEY_X = "window_x";

    public static final String KEY_X_LANDSCAPE = "window_x_landscape";

    public static final String KEY_X_UNFOLD = "window_x_unfold";

    public static final String KEY_Y_LANDSCAPE = "window_y_landscape";

    public static final String KEY_Y_UNFOLD = "window_y_unfold";

    public static final String KEY_Y = "window_y";

    public static final String KEY_MARGIN_BOTTOM = "window_margin_bottom";

    public static final String KEY_MARGIN_BOTTOM_LANDSCAPE = "window_margin_bottom_landscape";

    public static final String KEY_MARGIN_BOTTOM_UNFOLD = "window_margin_bottom_unfold";

    public static final String KEY_X_DIALOG = "window_x_dialog";

    public static final String KEY_Y_DIALOG = "window_y_dialog";

    public static final String KEY_IS_NEED_RETRY = "is_need_retry";

    public static final String KEY_IN_AI_CALLING = "ai_calling";

    /**
     * Unlike most constants here this one lacks the KEY_ prefix, but it is passed to the helpers
     * as a plain key string in the same way.
     */
    public static final String EXPAND_CALL_SUBTITLE_ENABLE =
            "expand_call_subtitle_switch_enable";

    public static final String KEY_AI_CALL_SWITCH = "call_subtitle_switch_status";

    public static final String KEY_IS_FIRST_USE_PRESUPPOSITION = "key_is_first_use_presupposition";

    /**
     * The five canned entries are stored under numbered keys _1 to _5, one value per key.
     */
    public static final String KEY_CANNED_PRESUPPOSITION_PREF_1 = "canned_presupposition_pref_1";

    public static final String KEY_CANNED_PRESUPPOSITION_PREF_2 = "canned_presupposition_pref_2";

    public static final String KEY_CANNED_PRESUPPOSITION_PREF_3 = "canned_presupposition_pref_3";

    public static final String KEY_CANNED_PRESUPPOSITION_PREF_4 = "canned_presupposition_pref_4";

    public static final String KEY_CANNED_PRESUPPOSITION_PREF_5 = "canned_presupposition_pref_5";

    public static final String KEY_HEIGHT_SUBTITLE = "window_height_subtitle";

    public static final String KEY_WIDTH_SUBTITLE = "window_width_subtitle";

    public static final String KEY_X_SUBTITLE = "window_x_subtitle";

    public static final String KEY_Y_SUBTITLE = "window_y_subtitle";

    public static final String KEY_HEIGHT_LANDSCAPE_MIC = "window_height_landscape_mic";

    public static final String KEY_WIDTH_LANDSCAPE_MIC = "window_width_landscape_mic";

    public static final String KEY_X_LANDSCAPE_MIC = "window_x_landscape_mic";

    public static final String KEY_Y_LANDSCAPE_MIC = "window_y_landscape_mic";

    public static final String KEY_CLICK_AUDIO_BUTTON = "clickAudioButton";

    public static final String KEY_MIC_MODE_RECORD = "mic_record";

    public static final String KEY_SETTING_FIRST = "settingFirst";

    public static final String KEY_SHOW_ADJUST_TIPS = "showAdjustTips";

    public static final String KEY_ASK_SAVE_AGAIN = "ask_save_again";

    public static final String KEY_ASK_OPEN_AI_CALL_AGAIN = "ask_ai_call_again";

    public static final String KEY_SHOW_INPUT_TIPS = "showInputTips";

    public static final String KEY_SHOW_CLICK_RECORD_COUNT = "show_click_record_count";

    public static final String KEY_MAX_TIME_TIPS = "showMaxTimeTips";

    private static final String FILE_NAME = "share_date";

    /**
     * Created eagerly at class load; every helper is static, so the instance holds no state of its
     * own.
     */
    private static CaptionKeyUtils instance = new CaptionKeyUtils();

    private CaptionKeyUtils() {
    }

    public static CaptionKeyUtils getInstance() {
        return instance;
    }

    /**
     * Returns defaultValue when the key is absent; a key holding a non-String value makes
     * SharedPreferences throw ClassCastException, so each key must be read with the type it was
     * written with.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit blocks until the file is written, so on the main thread this adds disk I/O there.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Tells an explicitly stored value from an absent key, e.g. a boolean saved as false versus
     * one never saved, which getBoolean(key, false) alone cannot tell apart.
     */
    public static boolean hasKey(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.contains(key);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Writes to the same default file as the Context overload whenever that context belongs to
     * this app.
     */
    public static void setInt(String key, int value) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * With no stored entry the default comes back, e.g. getInt(KEY_FONT_SIZE, 2) yields 2 until a
     * value is saved.
     */
    public static int getInt(String key, int defaultValue) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void setFloat(Context context, String key, float value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putFloat(key, value).commit();
    }

    /**
     * SharedPreferences does not convert between types, so a key written with setInt throws
     * ClassCastException here instead of returning a float.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * An int holds at most 2,147,483,647, so values such as millisecond times need this long form
     * rather than setInt.
     */
    public static void setLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Clears every entry of the preferences object passed in, whichever file it is, then commits
     * synchronously; passing the default preferences erases all the keys above at once.
     */
    public static void clearPreference(Context context, SharedPreferences p) {
        SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }
}
