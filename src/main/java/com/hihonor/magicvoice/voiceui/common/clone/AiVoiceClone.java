/*
 * Presents voice assistant settings as one two-column key/value table and writes single entries
 * back. The settings are spread over three PlatformAppMgr stores: APP_SHARE, APP_SP and
 * SYS_SECURE_SETTINGS. readAiVoiceSetting reads every key into a MatrixCursor, using a default for
 * each key. updateAiVoiceSetting chooses the store and value type from the key in
 * FIELD_AI_VOICE_NAME, and setBooleanDate does the write for five of the keys. Each method fixes
 * the store and type for each key on its own, so moving a key to another store means changing both
 * methods.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.Optional;

/**
 * ai voice
 */
class AiVoiceClone {
    /**
     * URI path
     */
    static final String URI_PATH = "ai_voice_clone";

    /**
     * URI
     */
    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, URI_PATH);

    /**
     * URI code
     */
    static final int URI_CODE = 11;

    /**
     * table field ai voice name
     */
    static final String FIELD_AI_VOICE_NAME = "ai_voice_key";

    /**
     * table field ai voice value
     */
    static final String FIELD_AI_VOICE_VALUE = "ai_voice_value";

    /**
     * This constant indicates to interrupt voice and touch screen to stop.
     */
    static final String AI_VOICE_CONTINUE = "continue_dialog_switch";

    /**
     * This constant indicates that the smart voice broadcast of an incoming call is enabled.
     */
    static final String AI_VOICE_INCOME = "incoming_call_voice_broadcast_index";

    /**
     * timbre id
     */
    static final String AI_VOICE_TIMBRE = "tts_tone";

    /**
     * auto call
     */
    static final String AI_VOICE_SMART_CALL = "smart_call_switch";

    /**
     * invoke hivoice wake up
     */
    static final String AI_VOICE_WEAK_UP = "hn_freewakeup_enabled";

    /**
     * This constant indicates the smart call passback when the screen is locked.
     */
    static final String AI_VOICE_LOCK_CALL = "makin_phone_calls";
    /**
     * Kept as a string in SYS_SECURE_SETTINGS, unlike the four keys after it, which live in
     * APP_SHARE.
     */
    static final String AI_VOICE_POWER = "invoke_hivoice_keypress_type";
    /**
     * Integer in APP_SHARE; reads default to 0 and a missing value on write stores 0.
     */
    static final String AI_VOICE_CONTROL = "incoming_call_voice_control_switch";
    /**
     * Boolean in APP_SHARE; reads default to true, but a missing value on write stores false
     * through setBooleanDate.
     */
    static final String AI_VOICE_IMPROVEMENT = "user_experience_plan_switch";
    /**
     * Boolean in APP_SHARE; reads default to false.
     */
    static final String AI_VOICE_BLUETOOTH = "key_bluetooth_wakeup_switch";
    /**
     * Boolean in APP_SHARE; reads default to false.
     */
    static final String AI_VOICE_HEADPHONE = "wire_control_wakeup_switch";

    /**
     * This constant indicates the dialect of the voice assistant.
     */
    static final String AI_VOICE_DIALECT = "key_dialect_setting";

    /**
     * This constant indicates Voice Control Improve.
     */
    static final String AI_VOICE_CONTROL_VIDEO_IMPROVEMENT = "voice_control_improve";

    /**
     * This constant indicates Voice Control Video.
     */
    static final String AI_VOICE_CONTROL_VIDEO = "keySwitchVoiceControlVideo";

    /**
     * sharepreference column name
     */
    static final String KEY_SPEAKER_NAME_TONE_NAME = "tone_name";

    /**
     * uri columns name
     */
    static final String[] COLUMNS = new String[]{FIELD_AI_VOICE_NAME, FIELD_AI_VOICE_VALUE};
    private static final String TAG = "AiVoiceClone";

    /**
     * Always returns a present Optional with fifteen rows, one per key, in the fixed order below.
     * The value column mixes int, boolean and String objects, depending on how each key is stored.
     */
    static Optional<Cursor> readAiVoiceSetting() {
        MvLog.debug(TAG, "readAiVoiceSetting:");
        // The returned context is not kept; every value comes from the PlatformAppMgr stores.
        IAssistantConfig.getInstance().getAppContext();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // The timbre is an int in APP_SHARE defaulting to 0, while the tone name is a String in
        // APP_SP read with no default argument.
        cursor.addRow(new Object[]{AI_VOICE_TIMBRE, PlatformAppMgr.Storage.APP_SHARE.getInt(AI_VOICE_TIMBRE, 0)});
        cursor.addRow(new Object[]{KEY_SPEAKER_NAME_TONE_NAME,
                PlatformAppMgr.Storage.APP_SP.getString(KEY_SPEAKER_NAME_TONE_NAME)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_HEADPHONE,
                        PlatformAppMgr.Storage.APP_SHARE.getBoolean(AiVoiceClone.AI_VOICE_HEADPHONE, false)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_BLUETOOTH,
                        PlatformAppMgr.Storage.APP_SHARE.getBoolean(AiVoiceClone.AI_VOICE_BLUETOOTH, false)});
        // Continue-dialog and lock-call read as true when unset, unlike the headphone and
        // bluetooth rows, which default to false.
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_CONTINUE,
                        PlatformAppMgr.Storage.APP_SHARE.getBoolean(AiVoiceClone.AI_VOICE_CONTINUE, true)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_LOCK_CALL,
                    PlatformAppMgr.Storage.APP_SHARE.getBoolean(AiVoiceClone.AI_VOICE_LOCK_CALL, true)});
        // Read as a String with no default argument, although setBooleanDate writes a boolean
        // under this key.
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_SMART_CALL,
                        PlatformAppMgr.Storage.APP_SHARE.getString(AiVoiceClone.AI_VOICE_SMART_CALL)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_INCOME,
                        PlatformAppMgr.Storage.APP_SHARE.getInt(AiVoiceClone.AI_VOICE_INCOME, 0)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_CONTROL,
                        PlatformAppMgr.Storage.APP_SHARE.getInt(AiVoiceClone.AI_VOICE_CONTROL, 0)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_IMPROVEMENT,
                        PlatformAppMgr.Storage.APP_SHARE.getBoolean(AiVoiceClone.AI_VOICE_IMPROVEMENT, true)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_DIALECT,
                        PlatformAppMgr.Storage.APP_SHARE.getString(AiVoiceClone.AI_VOICE_DIALECT)});
        // This row and the next two come from SYS_SECURE_SETTINGS rather than the app's own
        // storage. The two integer rows default to 0.
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_POWER,
                        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getString(AiVoiceClone.AI_VOICE_POWER)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_WEAK_UP,
                        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(AiVoiceClone.AI_VOICE_WEAK_UP, 0)});
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_CONTROL_VIDEO,
                        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(AiVoiceClone.AI_VOICE_CONTROL_VIDEO, 0)});
        // The last row goes back to APP_SHARE and defaults to false.
        cursor.addRow(
                new Object[]{AiVoiceClone.AI_VOICE_CONTROL_VIDEO_IMPROVEMENT,
                        PlatformAppMgr.Storage.APP_SHARE.getBoolean(AiVoiceClone.AI_VOICE_CONTROL_VIDEO_IMPROVEMENT,
                                false)});
        return Optional.of(cursor);
    }

    /**
     * Writes at most one setting per call, picked by the key in FIELD_AI_VOICE_NAME. It returns
     * URI whether or not the key matched a case.
     */
    static Optional<Uri> updateAiVoiceSetting(ContentValues values) {
        String key = values.getAsString(FIELD_AI_VOICE_NAME);
        MvLog.debug(TAG, "updateAiVoiceSetting: key" + key + values);
        switch (key) {
            // A missing or unconvertible value stores 0 instead of keeping the old one. For
            // example, a value of "abc" makes getAsInteger return null, so 0 is written.
            case AI_VOICE_TIMBRE:
                PlatformAppMgr.Storage.APP_SHARE.set(
                    AI_VOICE_TIMBRE, Optional.ofNullable(values.getAsInteger(FIELD_AI_VOICE_VALUE)).orElse(0));
                break;
            // This key goes to APP_SP, not APP_SHARE, and a missing value stores the empty string.
            case KEY_SPEAKER_NAME_TONE_NAME:
                PlatformAppMgr.Storage.APP_SP.set(
                    KEY_SPEAKER_NAME_TONE_NAME, Optional.ofNullable(values.getAsString(FIELD_AI_VOICE_VALUE)).orElse(
                        ""));
                break;
            // These five keys fall through to setBooleanDate, so a missing value overwrites the
            // setting with false.
            case AiVoiceClone.AI_VOICE_HEADPHONE:
            case AiVoiceClone.AI_VOICE_BLUETOOTH:
            case AiVoiceClone.AI_VOICE_CONTINUE:
            case AiVoiceClone.AI_VOICE_SMART_CALL:
            case AiVoiceClone.AI_VOICE_IMPROVEMENT:
                setBooleanDate(key, values);
                break;
            // Written only when a boolean value is present; otherwise the stored value is left
            // unchanged.
            case AiVoiceClone.AI_VOICE_LOCK_CALL:
                Optional.ofNullable(values.getAsBoolean(FIELD_AI_VOICE_VALUE))
                        .ifPresent(aBoolean -> PlatformAppMgr.Storage.APP_SHARE.set(
                                AiVoiceClone.AI_VOICE_LOCK_CALL, aBoolean));
                break;
            // A missing value clears the dialect to the empty string.
            case AiVoiceClone.AI_VOICE_DIALECT:
                PlatformAppMgr.Storage.APP_SHARE.set(
                        AiVoiceClone.AI_VOICE_DIALECT,
                        Optional.ofNullable(values.getAsString(FIELD_AI_VOICE_VALUE)).orElse(""));
                break;
            // A string for SYS_SECURE_SETTINGS, written only when present.
            case AiVoiceClone.AI_VOICE_POWER:
                Optional.ofNullable(values.getAsString(FIELD_AI_VOICE_VALUE))
                        .ifPresent(s -> PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(AiVoiceClone.AI_VOICE_POWER, s));
                break;
            // An integer for SYS_SECURE_SETTINGS, written only when getAsInteger yields a value.
            case AiVoiceClone.AI_VOICE_WEAK_UP:
                Optional.ofNullable(values.getAsInteger(FIELD_AI_VOICE_VALUE))
                        .ifPresent(
                                s -> PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(AiVoiceClone.AI_VOICE_WEAK_UP, s));
                break;
            // Missing values store 0, the same as the read default.
            case AiVoiceClone.AI_VOICE_CONTROL:
                PlatformAppMgr.Storage.APP_SHARE.set(AiVoiceClone.AI_VOICE_CONTROL,
                        Optional.ofNullable(values.getAsInteger(FIELD_AI_VOICE_VALUE)).orElse(0));
                break;
            // Missing values store 0, the same as the read default.
            case AiVoiceClone.AI_VOICE_INCOME:
                PlatformAppMgr.Storage.APP_SHARE.set(
                        AiVoiceClone.AI_VOICE_INCOME,
                        Optional.ofNullable(values.getAsInteger(FIELD_AI_VOICE_VALUE)).orElse(0));
                break;
            // An integer for SYS_SECURE_SETTINGS, written only when present.
            case AiVoiceClone.AI_VOICE_CONTROL_VIDEO:
                Optional.ofNullable(values.getAsInteger(FIELD_AI_VOICE_VALUE))
                        .ifPresent(integer -> PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(
                                AiVoiceClone.AI_VOICE_CONTROL_VIDEO, integer));
                break;
            // A boolean in APP_SHARE, written only when present, so an absent value keeps the
            // earlier setting.
            case AiVoiceClone.AI_VOICE_CONTROL_VIDEO_IMPROVEMENT:
                Optional.ofNullable(values.getAsBoolean(FIELD_AI_VOICE_VALUE))
                        .ifPresent(aBoolean -> PlatformAppMgr.Storage.APP_SHARE.set(
                                AiVoiceClone.AI_VOICE_CONTROL_VIDEO_IMPROVEMENT, aBoolean));
                break;
            // An unknown key writes nothing, but the method still returns URI below.
            default:
                MvLog.error(TAG, "can not find key'");
                break;
        }
        return Optional.of(URI);
    }

    /**
     * set boolean date to db
     *
     * @param key key name
     * @param cv data value
     */
    static void setBooleanDate(String key, ContentValues cv) {
        // getAsBoolean returns null when the value is absent, and that case stores false. A
        // numeric value such as 1 converts to true.
        PlatformAppMgr.Storage.APP_SHARE.set(
                key,
                Optional.ofNullable(cv.getAsBoolean(FIELD_AI_VOICE_VALUE)).orElse(false));
    }
}
