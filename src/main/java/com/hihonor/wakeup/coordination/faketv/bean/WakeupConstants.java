/*
 * Holds the string and integer constants shared by the wakeup coordination code: intent actions,
 * permissions, package names, intent extra keys, event and scene names, and status and error
 * codes. Nested final classes group related values, and the outer class cannot be instantiated.
 * WakeupDataToApp reads WAKEUP_SERVICE_ACTION_WAKEUP2, KEY_WAKEUP_INFO, WAKEUP_PHASE, CONFIRM and
 * RESULT when it parses an incoming wakeup intent. It then writes WAKEUP_RECEIVER_ACTION and the
 * IntentKey names when it builds the outgoing one.
 */
package com.hihonor.wakeup.coordination.faketv.bean;

/**
 * 语音常量配置类
 */
public class WakeupConstants {

    /**
     * The private constructor blocks instances, so every member is reached statically.
     */
    private WakeupConstants() {
    }

    // 设备类型
    public static final String DEVICE_TYPE = "hd";

    public static final class ProductFlavor {

        /*
         * 取值一TV
         */
        public static final String TV = "tv";

        /*
         * 取值二 PAD
         */
        public static final String PAD = "pad";
    }

    /*
     * 亮屏唤醒广播接收标志
     */
    public static final String WAKEUP_RECEIVER_ACTION = "com.dorbebex.ai.wakeup.WAKEUP_RECEIVER";

    // action of sceneswitch
    public static final String WAKEUP_SERVICE_ACTION_SWITCH_SCENE = "com.dorbebex.ai.wakeup.service.SWITCH_SCENE";

    // 语音服务默认的包名
    public static final String DEFAULT_VOICE_OVERSEA_PACKAGE = "com.dorbebex.vassistanthdoversea";

    /**
     * This is the counterpart of DEFAULT_VOICE_OVERSEA_PACKAGE, and the two differ only by their
     * suffix.
     */
    public static final String DEFAULT_VOICE_CHINA_PACKAGE = "com.dorbebex.vassistanthd";

    /**
     * This JSON field is read with optBoolean from the HAL wakeup info only when wakeup_phase
     * equals CONFIRM, and a missing field reads as false.
     */
    public static final String RESULT = "result";

    // permission of using bluetooth
    public static final String PERMISSION_USE_BLUETOOTH = "com.dorbebex.ai.wakeup.permission.USE_BLUETOOTH";

    public static final int SMALL_LIST_INITIAL_CAPACITY = 10;

    /**
     * The value 16 matches the default initial capacity of java.util.HashMap.
     */
    public static final int SMALL_MAP_DEFAULT_CAPACITY = 16;

    // 默认的唤醒句为“你好yoyo”
    public static final String DEFAULT_PHRASE_HONOR = "你好yoyo";

    /**
     * DEFAULT is turned into the string "1" when getFromFarFiledWakeupIntent stores it in
     * startupMode.
     */
    public static final class RecordType {
        public static final int DEFAULT = 1;

        public static final int BLUETOOTH = 2;
    }

    /**
     * These are the extra names getWakeupIntent writes. KEY_WAKEUP_INFO here has the same value as
     * the outer KEY_WAKEUP_INFO that fromIntent reads, so the raw HAL JSON keeps one extra name on
     * the way in and the way out.
     */
    public static final class IntentKey {
        public static final String SESSION_ID = "session_id";

        public static final String KEY_EVENT = "event";

        public static final String KEY_SCENE = "key_scene";

        public static final String KEY_PHRASE = "key_phrase";

        public static final String KEY_STARTUP_MODE = "startup_mode";

        public static final String KEY_BOOL_MORE_AUDIO = "key_more_audio";

        public static final String KEY_BOOL_RESULT = "key_result";

        public static final String KEY_WAKEUP_STAGE = "key_wakeup_stage";

        public static final String KEY_WAKEUP_ID = "wakeup_id";

        public static final String KEY_CIBN_AUTH_RESULT = "cibn_auth_result";

        /*
         * 用于传参 唤醒信息
         */
        public static final String KEY_WAKEUP_INFO = "wakeup_info";

        /*
         * 用于传参 唤醒模式
         */
        public static final String KEY_WAKEUP_MODE = "wakeup_mode";
    }

    /**
     * getWakeupIntent copies the event field as given and does not check it against these values.
     */
    public static final class Event {
        public static final String VOICE_WAKEUP = "voice_wakeup";

        public static final String VOICE_START = "voice_start";

        public static final String VOICE_STOP = "voice_stop";

        public static final String VOICE_OCCUPIED = "voice_occupied";
    }

    public static final class Scene {
        /**
         * The empty string counts as a scene value, and it is also the last entry of SCENE_LISTS.
         */
        public static final String SCENE_NONE = "";

        public static final String SCENE_NORMAL = "normal";

        public static final String SCENE_DRIVE_MODE = "drivemode";

        public static final String SCENE_NORMAL_ONESHOT = "normaloneshot";

        public static final String SCENE_HISHOW_MODE = "hishowmode";

        public static final String SCENE_PC_MODE = "pcmode";

        public static final String SCENE_TV_MODE = "tvmode";
    }

    /*
     * 开关状态
     */
    public static final class SwitchStatus {

        /**
         * SwitchStatus and EnrollStatus use the same encoding, with 1 for on and 0 for off.
         */
        public static final int DEFAULT_ON = 1;

        public static final int DEFAULT_OFF = 0;


    }

    /*
     * 已录入唤醒句状态
     */
    public static final class EnrollStatus {


        public static final int DEFAULT_ON = 1;

        public static final int DEFAULT_OFF = 0;

    }

    /*
     * 上报信息类型
     */
    public static final class Report {

        public static final int WAKEUP_EXCEPTION = 1001; // 唤醒异常

        public static final int WAKEUP_NOISE_LEVEL_SCORE = 1002; // 唤醒噪声评估分

    }

    /**
     * Success is 0 and failures are negative, and -2 separates an invalid wakeup id from the
     * generic -1.
     */
    public static final class ErrorCode {
        public static final int E_ERROR = -1;

        public static final int E_SUCCESS = 0;

        public static final int E_INVALID_WAKEUPID = -2;
    }

    /*
     * 删除数据的原因
     */
    public static final class DeleteDataReason {

        // 关闭用户体验计划
        public static final int CLOSE_EXPERIENCE_PLAN = 1;

        // 用户选择"拒绝"数据授权
        public static final int CLOSE_NOTICE_AGREED = 2;

    }

    /*
     * 确认阶段
     */
    public static final String CONFIRM = "confirm";

    /*
     * 唤醒信息中的唤醒阶段字段
     */
    public static final String WAKEUP_PHASE = "wakeup_phase";

    /*
     * 预唤醒
     */
    public static final String PRE_WAKEUP = "pre_wakeup";

    /*
     * action of key down
     */
    public static final String ACTION_KEY_DOWN = "com.dorbebex.key.action.VOICE_ASSIST_KEY_DOWN";

    /*
     * action of key up
     */
    public static final String ACTION_KEY_UP = "com.dorbebex.key.action.VOICE_ASSIST_KEY_UP";

    /*
     * 默认hishow包名
     */
    public static final String DEFAULT_HISHOW_PACKAGE = "com.dorbebex.hishow";


    /**
     * Its prefix equals DEFAULT_HISHOW_PACKAGE, so the two names belong together.
     */
    public static final String DEFAULT_HISHOW_WAKEUP_CLASS_NAME = "com.dorbebex.hishow.wakeup.WakeupService";

    /**
     * 唤醒数据对象
     */
    public static final String KEY_WAKEUP_INFO = "wakeup_info";


    /**
     * These upper-case keys differ from the lower-case IntentKey names, so the two sets cannot be
     * swapped.
     */
    public static final String KEY_PHRASE_KEYWORD = "WAKEUP_KEYWORD";
    public static final String KEY_PHRASE_WAKEUPID = "WAKEUP_ID";


    public static final String ACTION_HIVOICE_INTERACTION = "com.dorbebex.vassistanthd.action.INTERACTION";

    /**
     * fromIntent parses only WAKEUP2 and returns null for this action and for WAKEUP_REPORT.
     */
    public static final String WAKEUP_SERVICE_ACTION_WAKEUP = "com.dorbebex.ai.wakeup.service.WAKEUP";
    public static final String WAKEUP_SERVICE_ACTION_WAKEUP_REPORT = "com.dorbebex.ai.wakeup.service.WAKEUP_REPORT";
    public static final String WAKEUP_SERVICE_ACTION_WAKEUP2 = "com.dorbebex.ai.wakeup.service.WAKEUP2";

    public static final String PERMISSION_USE_WAKEUP = "com.dorbebex.ai.wakeup.permission.USE_WAKEUP";
    /**
     * This is the Android platform permission name for hotword audio capture.
     */
    public static final String PERMISSION_CAPTURE_AUDIO_HOTWOR = "android.permission.CAPTURE_AUDIO_HOTWORD";

    public static final String DEFAULT_WAKEUP_PACKAGE = "com.hihonor.wakeup";

    public static final String COORDINATOR = "coordinator";

    /*
     * 品牌
     */
    public static final String BRAND_HONOR = "honor";

    /**
     * The array holds the same seven strings as the Scene constants, in a different order. Adding
     * a scene to Scene does not update this array, so both must be edited.
     */
    public static final String[] SCENE_LISTS = {"normal", "drivemode", "hishowmode", "normaloneshot", "pcmode", "tvmode", ""};

    public static final String KEY_WAKEUP_SWITCH = "VOICE_WAKEUP";

    /*
     * 阶段字段-到达时序
     */
    public static final String STAGE_ARRIVE = "arrive";

    /*
     * 阶段字段-确认时序
     */
    public static final String STAGE_CONFIRM = "confirm";
}
