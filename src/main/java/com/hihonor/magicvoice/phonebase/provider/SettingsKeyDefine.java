/*
 * Holds the names of settings stored as name/value rows. The nested Clone group lists the eight
 * keys that SettingsProvider's clone query selects.
 */
package com.hihonor.magicvoice.phonebase.provider;

/**
 * key value settings database SettingsKeyDefine.
 *
 */
public final class SettingsKeyDefine {
    /**
     * Clone Key defined
     *
     */
    public static final class Clone {

        /**
         * 连续对话开关 key
         */
        public static final String KEY_CONTINUE_DIALOG_SWITCH = "continue_dialog_switch";

        /**
         * 来电通话时语音播报提醒开关 key
         */
        public static final String KEY_INCOMING_CALL_VOICE_BROADCAST_SWITCH = "incoming_call_voice_broadcast_switch";

        /**
         * 来电通话时是否打开语音开关的开开关 key
         */
        public static final String KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH_TIPS = "incoming_call_voice_control_switch_tips";

        /**
         * 来电通话时是否打开语音开的开关（可控制是否打开来电通话时语音播报提醒）key
         */
        public static final String KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH = "incoming_call_voice_control_switch";

        /**
         * 锁屏通话开关 key
         */
        public static final String KEY_LOCK_SCREEN_DIAL_CALL_SWITCH = "lock_screen_dial_call_switch";

        /**
         * 线控唤醒开关 key
         */
        public static final String KEY_WIRE_CONTROL_WAKEUP_SWITCH = "wire_control_wakeup_switch";

        /**
         * 蓝牙自动进入驾驶模式开关 key
         */
        public static final String KEY_DRIVE_MODE_BT_AUTO_ENTER_SWITCH =
                "drive_mode_bt_auto_enter_switch";

        /**
         * 快速拨号开启方式（声纹识别）
         */
        public static final String KEY_QUICKCALL_STARTUP_MODE_VPR = "quick_calling_vpr_mode_switch";

        /**
         * Private constructor keeps this constant holder from being instantiated.
         */
        private Clone() {
        }
    }
}
