/*
 * Table mapping a setting item key to the package, class and action that open its settings screen,
 * with static lookups by key. Each lookup scans the entries and returns the first match, or an
 * empty string when no key matches.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.text.TextUtils;

/**
 * 跳转参数枚举
 */
public enum JumpParamType {
    /**
     * Class names are empty in every entry, so these jumps rely on action and package alone.
     */
    COLOR_INVERSION("colorInversion", "com.android.settings", "",
                    "android.settings.ACCESSIBILITY_SETTINGS"),
    DARK_MODE("darkMode", "com.android.settings", "", "com.android.settings.DISPLAY_SETTINGS"),
    HONOR_SHARE("honorShare", "com.hihonor.android.instantshare", "",
                "com.hihonor.instantshare.action.START_SETTINGS");

    private String key;

    private String packageName;

    private String className;

    private String action;

    /**
     * jump param type
     *
     * @param key         key
     * @param packageName packageName
     * @param className   className
     * @param action      action
     */
    JumpParamType(String key, String packageName, String className, String action) {
        this.key = key;
        this.packageName = packageName;
        this.className = className;
        this.action = action;
    }

    public static String getPackageNameByKey(String key) {
        for (JumpParamType type : JumpParamType.values()) {
            // Entry keys are non-null, so a null argument simply fails to match and yields the
            // empty string.
            if (type.key.equals(key)) {
                return type.packageName;
            }
        }
        return "";
    }

    public static String getClassNameByKey(String key) {
        for (JumpParamType type : JumpParamType.values()) {
            if (type.key.equals(key)) {
                return type.className;
            }
        }
        return "";
    }

    public static String getActionByKey(String key) {
        for (JumpParamType type : JumpParamType.values()) {
            if (type.key.equals(key)) {
                return type.action;
            }
        }
        return "";
    }

    /**
     * True only for a known key with neither action nor package; an unknown key gives false, so
     * callers treat it as having parameters.
     */
    public static boolean isParamEmpty(String key) {
        for (JumpParamType type : JumpParamType.values()) {
            if (type.key.equals(key)) {
                return TextUtils.isEmpty(type.action) && TextUtils.isEmpty(type.packageName);
            }
        }
        return false;
    }
}
