/*
 * Reads and writes wakeup and voiceprint settings as named keys in persisted stores. Most values
 * go through StorageManager.APP_SHARE, and the privacy uuid goes through StorageManager.APP_SP.
 * The VPR status and the sensitivity instead use the Context's own SharedPreferences files "VPR"
 * and "oneshot". Getters supply defaults when a key is absent, most often 0, and several calls log
 * the value through Logger. Each setter and its getter must use the same key string; a key renamed
 * in only one place would make reads fall back to the default.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.magicvoice.wakeup.storage.StorageManager;

public class WakeupSettings {
    private static final String TAG = "WakeupSettings";

    /**
     * Private constructor; every member is static.
     */
    private WakeupSettings() {}

    /** set ExternalSoundTriggerEnabled. */
    public static void setExternalSoundTriggerEnabled(int value) {
        StorageManager.APP_SHARE.set("oneshot_external_soundtrigger_enabled", value);
    }

    /** is sound tigger enabled. */
    public static boolean isExternalSoundTriggerEnabled() {
        // Any stored value above 0 counts as enabled; an absent key or a stored 0 or negative
        // value gives false.
        return StorageManager.APP_SHARE.getInt(
                        "oneshot_external_soundtrigger_enabled", 0)
                > 0;
    }

    /** set ReEnrollOk. */
    public static void setReEnrollOk(int value) {
        // Stored as an int under its own key, separate from the external re-enroll flag.
        StorageManager.APP_SHARE.set("oneshot_reenroll_ok", value);
    }

    /** set ExternalReEnrollOk. */
    public static void setExternalReEnrollOk(int value) {
        StorageManager.APP_SHARE.set("oneshot_external_reenroll_ok", value);
    }

    /**
     * set vpr state need re enroll.
     *
     * @param state state
     */
    public static void setVprNeedReEnroll(boolean state) {
        // Stored as a boolean, unlike the int flags above.
        StorageManager.APP_SHARE.set("key_vpr_need_reenroll", state);
    }


    /** get trigger type. */
    public static int getTriggerType() {
        // Defaults to 0 when no trigger type has been stored.
        return StorageManager.APP_SHARE.getInt(
                "oneshot_external_soundtrigger_type",
                0);
    }

    /**
     * set trigger phrase.
     *
     * @param phrase phrase
     * @return boolean
     */
    public static boolean setTriggerPhrase(String phrase) {
        // Passes back the boolean returned by APP_SHARE.set.
        return StorageManager.APP_SHARE.set(
                "key_trigger_phrase", phrase);
    }

    /** get trigger phrase. */
    public static String getTriggerPhrase() {
        // Uses the one-argument getString, so a missing key yields whatever StorageManager returns
        // by default.
        return StorageManager.APP_SHARE.getString(
                "key_trigger_phrase");
    }

    /** set external trigger phrase. */
    public static boolean setExternalTriggerPhrase(String phrase) {
        return StorageManager.APP_SHARE.set(
                "key_external_trigger_phrase", phrase);
    }

    /** get external trigger phrase. */
    public static String getExternalTriggerPhrase() {
        return StorageManager.APP_SHARE.getString(
                "key_external_trigger_phrase");
    }

    /** set external package name. */
    public static void setExternalPackageName(String packageName) {
        StorageManager.APP_SHARE.set("key_external_package_name", packageName);
    }

    /** get external package name. */
    public static String getExternalPackageName() {
        return StorageManager.APP_SHARE.getString("key_external_package_name");
    }

    /**
     * set external sound trigger enrolled.
     *
     * @param status status
     */
    public static void setExternalSoundTriggerEnrolled(int status) {
        // The status is stored as an int under the external key.
        StorageManager.APP_SHARE.set(
                "oneshot_external_soundtrigger_enrolled", status);
    }

    /**
     * Same int store as the external variant, but under its own key, so the two enrollments are
     * tracked independently.
     */
    public static void setSoundTriggerEnrolled(int status){
        StorageManager.APP_SHARE.set(
                "oneshot_soundtrigger_enrolled", status);
    }

    /**
     * set elvis version.
     *
     * @param status status
     */
    public static void setElvisVersion(String status) {
        // The version text is stored as given, with no format check.
        StorageManager.APP_SHARE.set(
                "key_engine_elvis_version", status);
    }

    /**
     * get elvis version.
     *
     */
    public static String getKeyElvisVersion() {
        return StorageManager.APP_SHARE.getString("key_engine_elvis_version");
    }

    /**  set vpr version. */
    public static void setVprVersion(String version) {
        StorageManager.APP_SHARE.set("key_engine_vpr_version", version);
    }

    /** get vpr version. */
    public static String getKeyVprVersion() {
        return StorageManager.APP_SHARE.getString("key_engine_vpr_version");
    }

    /** set model file path. */
    public static void setModelFilePath(String path) {
        StorageManager.APP_SHARE.set("key_enrolled_model_file_path", path);
    }

    /** get model file path. */
    static String getModelFilePath() {
        return StorageManager.APP_SHARE.getString("key_enrolled_model_file_path");
    }

    /**
     * set vpr state.
     *
     * @param context context
     * @param state state
     */
    public static void setVprStatus(Context context,boolean state){
        Logger.info("WakeupSettings", "setVprStatus: state=" + state);
        // Writes to the "VPR" file in private mode and saves with apply, which writes in the
        // background and returns no result.
        SharedPreferences.Editor mEditor = context.getSharedPreferences("VPR",
                Context.MODE_PRIVATE).edit();
        mEditor.putBoolean("vpr_Status", state).apply();
    }

    /**
     * get vpr state.
     *
     * @param context context
     * @return boolean
     */
    public static boolean getVprStatus(Context context) {
        // Opens the same "VPR" file in multi-process mode; when no value is stored, the status
        // reads as true.
        SharedPreferences  sp = context.getSharedPreferences("VPR",
                Context.MODE_MULTI_PROCESS);
        boolean state =
                sp.getBoolean("vpr_Status", true);
        Logger.info("WakeupSettings", "getVprStatus: state=" + state);
        return state;
    }

    /**
     * get wakeup sensitivity.
     *
     * @param context context
     * @return int
     */
    public static int getSensitivity(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("oneshot", Context.MODE_PRIVATE);
        // A stored sensitivity_key wins; otherwise the value comes from the system property
        // ro.config.default_sensitivity, and it is 1 if that property is also unset.
        int sensitivity =
                sp.getInt("sensitivity_key",
                        SystemPropertiesEx.getInt("ro.config.default_sensitivity",
                                1));
        Logger.info("WakeupSettings", "getSensitivity: sensitivity=" + sensitivity);
        return  sensitivity;
    }

    /**
     * get last use voice assistant time.
     *
     * @return long
     */
    public static long getLastUseTime() {
        // 0 means no use time has been recorded.
        long lastUserTime =
                StorageManager.APP_SHARE.getLong("key_va_last_use_timestamp", 0L);
        Logger.info("WakeupSettings", "getLastUseTime: " + lastUserTime);
        return lastUserTime;
    }

    public static void setReduceCoordinatePriorityTime(long time){
        // The long is stored as given, then logged.
        StorageManager.APP_SHARE.set("key_reduce_coordinate_priority_time", time);
        Logger.info("WakeupSettings", "setReduceCoordinatePriorityTime: " + time);
    }

    public static long getReduceCoordinatePriorityTime(){
        long time =
                StorageManager.APP_SHARE.getLong("key_reduce_coordinate_priority_time", 0L);
        Logger.info("WakeupSettings", "getReduceCoordinatePriorityTime: " + time);
        return time;
    }

    public static void setSwitchCoordinateDeviceTime(long time){
        // The value is stored as given and then logged.
        StorageManager.APP_SHARE.set("key_switch_coordinate_device_time", time);
        Logger.info("WakeupSettings", "setSwitchCoordinateDeviceTime: " + time);
    }

    public static long getSwitchCoordinateDeviceTime(){
        long time =
                StorageManager.APP_SHARE.getLong("key_switch_coordinate_device_time", 0L);
        Logger.info("WakeupSettings", "getSwitchCoordinateDeviceTime: " + time);
        return time;
    }

    /**
     * setWakeUpPcmUploadTime
     *
     * @param time time
     */
    public static void setWakeUpPcmUploadTime(long time) {
        // Stored as a long under its own key; the getter below returns 0 if nothing was written.
        StorageManager.APP_SHARE.set("last_wakeup_pcm_upload_time", time);
    }

    /**
     * getWakeUpPcmUploadTime
     *
     * @return result
     */
    public static long getWakeUpPcmUploadTime() {
        return StorageManager.APP_SHARE.getLong("last_wakeup_pcm_upload_time", 0L);
    }

    /** have user authorize voice model upload. */
    public static boolean isUserExperienceEnabled() {
        // Only a stored value of exactly 1 counts as authorized; 0, an absent key or any other
        // number gives false.
        return StorageManager.APP_SHARE.getInt("user_experience_plan_switch", 0)
                == 1;
    }

    /** get privacy uuid. */
    public static String getPrivacyUuid() {
        // Read from APP_SP rather than APP_SHARE, with an empty string when the key is missing.
        return StorageManager.APP_SP.getString(
                "app_privacy_uuid", "");
    }

    /** get is enroll normalized. */
    public static String getIsEnrollNormalized() {
        return StorageManager.APP_SHARE.getString("key_enroll_is_normalized");
    }

    /** set is enroll normalized. */
    public static void setIsEnrollNormalize(boolean state) {
        // Stored as the text "true" or "false", so getIsEnrollNormalized returns text that callers
        // must compare, not a boolean.
        StorageManager.APP_SHARE.set("key_enroll_is_normalized", state
                ? "true" : "false");
    }

    /** reset enroll normalized. */
    public static void resetIsEnrollNormalize() {
        // Resetting stores an empty string, a third state that matches neither "true" nor "false".
        StorageManager.APP_SHARE.set("key_enroll_is_normalized", "");
    }
}
