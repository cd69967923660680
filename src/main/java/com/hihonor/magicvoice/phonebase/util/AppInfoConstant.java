/*
 * Holds string constants for the utilities: Chinese display names of built-in apps, business
 * identifiers, intent actions, and component and permission names. It only exposes static finals
 * and cannot be instantiated.
 */
package com.hihonor.magicvoice.phonebase.util;

/**
 * 常量类
 */
public class AppInfoConstant {
    /**
     * Display labels in Chinese; the video app has two constants, a short label and a longer
     * branded one.
     */
    public static final String APK_NAME_ALARM_CLOCK = "闹钟";

    public static final String APK_NAME_CLOCK = "世界时钟";

    public static final String APK_NAME_ALARM_TIMER = "计时器";

    public static final String APK_NAME_STOPWATCH = "秒表";

    public static final String APK_NAME_ASSISTANT = "YOYO助理";

    public static final String APK_NAME_PARALLEL_SPACE = "平行空间";

    public static final String APK_NAME_TASK = "待办";

    public static final String APK_NAME_HONOR_VIDEO = "视频";

    public static final String APK_NAME_HONOR_VIDEO_HONOR = "荣耀视频";

    public static final String APK_NAME_FLASH_LIGHT = "手电筒";

    /**
     * Business identifiers; the second has the form of a package name.
     */
    public static final String RISK_BUSINESS_IDENTITY = "YOYO-assistant";

    public static final String ASSISTANT_BUSINESS_ID = "com.hihonor.magicvoice.assistant";

    /**
     * Intent actions for starting and stopping screen recording and for a scrolling screenshot,
     * paired with the service class names below.
     */
    public static final String RECORD_SCREEN_START_ACTION = "com.hihonor.screenrecorder.Start";

    public static final String RECORD_SCREEN_STOP_ACTION = "com.hihonor.screenrecorder.Stop";

    public static final String SCROLL_SCREEN_SHOT_ACTION = "com.hihonor.HnMultiScreenShot.Start";

    public static final String RECORD_SCREEN_CLASS_NAME =
            "com.hihonor.screenrecorder.ScreenRecordService";

    public static final String SCROLL_SCREEN_SHOT_CLASS_NAME =
            "com.hihonor.HnMultiScreenShot.MultiScreenShotService";

    public static final String PACKAGE_NAME_FLASH_LIGHT_ACTIVITY =
            "com.android.systemui.flashlight.FlashlightActivity";

    public static final String ACTIVITY_NAME_NOTE_PAD_MAIN = "com.hihonor.notes.NotePadActivity";

    /**
     * Same value as Intent.ACTION_VIEW.
     */
    public static final String ACTION_NOTE_PAD_DETAIL = "android.intent.action.VIEW";

    public static final String SYSTEM_MANAGER_ACCESS_PERMISSION =
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";

    /**
     * Fully qualified activity class names, usable as explicit component targets.
     */
    public static final String ACTIVITY_NAME_DESKCLOCK_ALARM =
            "com.android.deskclock.AlarmsMainActivity";
    public static final String DRIVE_MODE_MAIN_ACTIVITY =
            "com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity";

    /**
     * Private constructor so the constants class is never instantiated.
     */
    private AppInfoConstant() {
    }
}
