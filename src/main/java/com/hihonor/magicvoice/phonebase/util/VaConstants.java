/*
 * Collects shared constants as implicit public static final interface fields. They cover context
 * and preference names, UI message processor names, delays, layout thresholds, capacities and one
 * shared Typeface.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.graphics.Typeface;

public interface VaConstants {
    String PREFERENCES_CONTEXT_NAMESPACE = "Preferences";
    String VOICE_PERMISSIONS_LIST = "PermissionsList";
    String VOICE_CONTEXT_NAMESPACE = "System";
    String VOICE_CONTEXT_NAME = "ClientContext";
    String VOICE_CLONE_APPS_LIST = "CloneAppList";
    String SKILL_LABEL_INFO = "SkillLabelInfo";
    /**
     * Holds the same value as MAGICVOICE_PACKAGE_NAME.
     */
    String VASSISTANT_PACKAGE_NAME = "com.hihonor.magicvoice";
    String MAGICVOICE_PACKAGE_NAME = "com.hihonor.magicvoice";

    /**
     * 普通启动模式
     */
    int START_MODE_NORMAL = 0;

    String DRIVE_CONTENT_UIMSG_PROCESSOR = "DriveContentUiMsgProcessor";
    String FS_CONTENT_UIMSG_PROCESSOR = "FsContentUiMsgProcessor";
    String FACE_TO_FACE_UIMSG_PROCESSOR = "TranslationUiMsgProcessor";

    // icon透明通道
    int BACKGROUND_ALPHA = 204;

    long DELAY_MILLISECONDS_BIND_SERVICE_ACTIVITY = 400L;
    long DELAY_MILLISECONDS_UNBIND_SERVICE_FLOATWINDOW = 550L;

    float FLOAT_EPSILON = 0.000001f;
    String INTENT_SKILL_TEXT = "skill_text";

    String START_CALL = "startCall";

    /**
     * session_id的key值
     */
    String KEY_SESSION_ID = "sessionId";

    // RootView上下移动的距离
    int FLOAT_WINDOW_MOVE_UP = 50;

    int GUTTER_COUNT = 2;

    // 非宽折叠设备：屏幕宽高比大于1.13，认为是PAD、TV横向 小于 1.13，认为是手机、PAD纵向
    float ASPECT_RATIO_THRESHOLD_LANDSCAPE = 1.13F;

    // 宽折叠设备：屏幕宽高比大于0.875，认为是PAD、TV横向 小于 0.875，认为是手机、PAD纵向
    float ASPECT_RATIO_THRESHOLD_PORTRAIT = 0.875F;

    /**
     * Platform API level 21.
     */
    int BUILD_VESION_LOLLIPOP = 21;

    String REAL_MACHINE_ISINREALMACHINEMODE = "isInRealMachineMode";

    String BRAND_HONOR = "HONOR";

    int JS_VIEW_WIDTH = 360;

    /**
     * Both hold the value two, not one half.
     */
    int HALF = 2;
    float FLOAT_HALF = 2.0F;

    int ARRAY_LIST_DEFAULT_LENGTH = 10;

    int DEFAULT_CAPACITY_LARGE_SIZE = 2048;

    int DEFAULT_CAPACITY_SIZE = 1024;

    int DEFAULT_CAPACITY_SMALL_SIZE = 10;

    /**
     * Created once, when the interface's fields are first initialised, so every user shares the
     * same Typeface instance.
     */
    Typeface TYPEFACE_HWCHINESE_MEDIUM = Typeface.create("HwChinese-medium", Typeface.NORMAL);
}
