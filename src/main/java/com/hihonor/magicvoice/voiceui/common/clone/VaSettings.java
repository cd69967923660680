/*
 * Seeds default values for a fixed set of voice-assistant switches, then hands back the Uri string
 * of the service clone entry.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

class VaSettings {
    static final String AUTHORITY = "com.hihonor.ziri";
    static final Uri URI_ENTRANCE = Uri.parse("content://" + AUTHORITY);
    static final Uri URI = Uri.withAppendedPath(URI_ENTRANCE, "service_clone");
    static final String URI_PATH = "service_clone";
    static final int URI_CODE = 3;

    private VaSettings() {}

    /**
     * All eight defaults are written before the Uri string is returned, so each switch has a
     * stored value by the time the caller uses the Uri.
     */
    static String getVaSettingsUri() {
        setKeyIfNotPresent("continue_dialog_switch", false);
        setKeyIfNotPresent("incoming_call_voice_control_switch", false);
        setKeyIfNotPresent("incoming_call_voice_control_switch_tips", false);
        setKeyIfNotPresent("incoming_call_voice_broadcast_switch", false);
        setKeyIfNotPresent("lock_screen_dial_call_switch", true);
        setKeyIfNotPresent("drive_mode_bt_auto_enter_switch", true);
        setKeyIfNotPresent("quick_calling_vpr_mode_switch", true);
        setKeyIfNotPresent("wire_control_wakeup_switch", true);
        return URI.toString();
    }

    /**
     * Only fills gaps. The current value is read as a string and replaced only when missing or
     * empty, so a stored false is kept rather than overwritten by a true default.
     */
    private static void setKeyIfNotPresent(String key, boolean defVal) {
        String value = PlatformAppMgr.Storage.APP_SHARE.getString(key);
        if (TextUtils.isEmpty(value)) {
            PlatformAppMgr.Storage.APP_SHARE.set(key, defVal);
        }
    }
}
