/*
 * Groups setting key strings by wakeup feature into nested interfaces, so callers read them as,
 * for example, KeyWakeup.WIRE_CONTROL_WAKEUP_SWITCH.
 */
package com.hihonor.magicvoice.voiceui.setting;

/**
 * 配置常量类
 */
public class SettingConstant {

    public interface FreeWakeup {
        String HN_FREE_WAKEUP_ENABLED = "hn_freewakeup_enabled";
    }

    public interface KeyWakeup {
        // 线控近距离唤醒
        String WIRE_CONTROL_WAKEUP_SWITCH = "wire_control_wakeup_switch";
        // 蓝牙按键近距离唤醒
        String KEY_BLUETOOTH_WAKEUP_SWITCH = "key_bluetooth_wakeup_switch";
    }
}
