/*
 * Exposes four integer subtitle settings held in the app's default SharedPreferences as a
 * two-column name/value table, and writes one setting back per call. readAiSubtitleSetting copies
 * all four keys into a MatrixCursor. updateAiSubtitleSetting takes one ContentValues row: the key
 * goes in FIELD_AI_SUBTITLE_NAME and the integer in FIELD_AI_SUBTITLE_VALUE. Both methods get the
 * context from IAssistantConfig and open the same preference file, so a committed write is what
 * the next read returns. URI and URI_CODE identify this table under CloneProvider.URI_ENTRANCE.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * ai subtitle settings
 */
class AiSubtitle {
    /**
     * URI path
     */
    static final String URI_PATH = "ai_subtitle";

    /**
     * URI
     */
    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, URI_PATH);

    /**
     * URI code
     */
    static final int URI_CODE = 8;

    /**
     * table field ai subtitle name
     */
    static final String FIELD_AI_SUBTITLE_NAME = "ai_subtitle_name";

    /**
     * table field ai subtitle value
     */
    static final String FIELD_AI_SUBTITLE_VALUE = "ai_subtitle_value";

    /**
     * sharepreference column key for idxType
     */
    static final String KEY_AUDIO_SOURCE = "audio_source_idx";

    /**
     * sharepreference column key for idxType
     */
    static final String KEY_LANGUAGE_SRC = "src_lang_idx";

    /**
     * sharepreference column key for idxType
     */
    static final String KEY_LANGUAGE_DES = "dst_lang_idx";

    /**
     * sharepreference column key for idxType
     */
    static final String KEY_FONT_SIZE = "fontSizeIdx";

    private static final String TAG = "AiSubtitle";

    /**
     * uri columns name
     */
    static final String[] COLUMNS = new String[]{FIELD_AI_SUBTITLE_NAME, FIELD_AI_SUBTITLE_VALUE};

    /**
     * No instances are created; all access goes through the static members.
     */
    private AiSubtitle() {
    }

    /**
     * Always returns a present Optional holding exactly four rows, in this order: audio source,
     * source language, font size, target language. A key that was never stored reads as 0.
     */
    static Optional<Cursor> readAiSubtitleSetting() {
        MvLog.debug(TAG, "readAiSubtitleSetting:");
        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(new Object[]{KEY_AUDIO_SOURCE, sp.getInt(KEY_AUDIO_SOURCE, 0)});
        cursor.addRow(new Object[]{KEY_LANGUAGE_SRC, sp.getInt(KEY_LANGUAGE_SRC, 0)});
        cursor.addRow(new Object[]{KEY_FONT_SIZE, sp.getInt(KEY_FONT_SIZE, 0)});
        cursor.addRow(new Object[]{KEY_LANGUAGE_DES, sp.getInt(KEY_LANGUAGE_DES, 0)});
        return Optional.of(cursor);
    }

    /**
     * Returns an empty Optional only when values is null or the name is missing or empty.
     * Otherwise it returns URI, even when the name is unknown or the value is missing and nothing
     * was written. For example, {ai_subtitle_name: "fontSizeIdx", ai_subtitle_value: 2} stores
     * fontSizeIdx = 2.
     */
    static Optional<Uri> updateAiSubtitleSetting(ContentValues values) {
        if (values == null || TextUtils.isEmpty(values.getAsString(FIELD_AI_SUBTITLE_NAME))) {
            MvLog.debug(TAG, "updateAiSubtitleSetting value is empty");
            return Optional.empty();
        }
        MvLog.debug(TAG, "updateAiSubtitleSetting");
        String name = values.getAsString(FIELD_AI_SUBTITLE_NAME);

        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        switch (name) {
            case KEY_AUDIO_SOURCE:
                // getAsInteger gives null when the value is absent or cannot be converted to an
                // integer, and the stored value then stays as it was.
                Optional.ofNullable(values.getAsInteger(FIELD_AI_SUBTITLE_VALUE))
                        .ifPresent(valueStr -> editor.putInt(KEY_AUDIO_SOURCE, valueStr));
                break;
            case KEY_LANGUAGE_SRC:
                Optional.ofNullable(values.getAsInteger(FIELD_AI_SUBTITLE_VALUE))
                        .ifPresent(valueStr -> editor.putInt(KEY_LANGUAGE_SRC, valueStr));
                break;
            case KEY_FONT_SIZE:
                Optional.ofNullable(values.getAsInteger(FIELD_AI_SUBTITLE_VALUE))
                        .ifPresent(valueStr -> editor.putInt(KEY_FONT_SIZE, valueStr));
                break;
            case KEY_LANGUAGE_DES:
                Optional.ofNullable(values.getAsInteger(FIELD_AI_SUBTITLE_VALUE))
                        .ifPresent(valueStr -> editor.putInt(KEY_LANGUAGE_DES, valueStr));
                break;
            // An unrecognised name leaves the editor empty, so the commit below writes nothing.
            default:
                MvLog.debug(TAG, "unknown ai subtitle name:" + name);
                break;
        }
        // commit writes synchronously, so a read made right after this call sees the new value.
        editor.commit();
        MvLog.debug(TAG, "updateAiSubtitleSetting end");
        return Optional.of(URI);
    }
}
