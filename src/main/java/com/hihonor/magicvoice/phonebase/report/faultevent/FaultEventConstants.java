/*
 * Gathers the string keys and integer codes from which fault reports are built. The String
 * constants are the keys of the content maps that FaultEventReportAbility fills, grouped under
 * caller-supplied input fields and fields describing the service involved. The 9410010xx and
 * 9410020xx ints are event ids passed as the first argument of its report calls, while the 300xxx
 * values cover smart-card and deeplink failures and the 200xx values cover card rendering and file
 * download failures, keeping those ranges apart from the event ids. Codes are not listed in
 * numeric order everywhere, so a new code needs a search of the whole class to keep it unique. All
 * fields are static final primitives or Strings, so callers compile their values in and a changed
 * value needs every user rebuilt.
 */
package com.hihonor.magicvoice.phonebase.report.faultevent;

/**
 * 故障上报相关常量
 *
 */
public final class FaultEventConstants {
    // 输入参数相关
    /**
     * 小艺启动入口（小艺首页/全局悬浮框/语音助手语音助手）
     */
    public static final String ENTRANCE = "entrance";

    /**
     * 故障自己起的id
     */
    public static final String ERROR_CODE = "errorCode";

    /**
     * 故障描述
     */
    public static final String DESC = "description";

    /**
     * 服务为被指定的版本
     */
    public static final String VERSIONCODE = "versionCode";

    /**
     * tts发音人language或者引擎类型
     */
    public static final String LANGUAGE = "language";

    /**
     * 默认的故障码
     */
    public static final int DEFAULT_ERROR_CODE = -1;

    // 输出参数相关
    /**
     * 接入的服务
     */
    public static final String PACKAGE_NAME = "packageName";

    /**
     * 指令
     */
    public static final String COMMAND = "command";

    /**
     * 意图
     */
    public static final String INTENT = "intent";

    /**
     * 场景类型（驾驶模式/标准模式）
     */
    public static final String SCENE_TYPE = "sceneType";

    /**
     * 后台退出到唤醒时长
     */
    public static final String APP_DURATION = "appDuration";

    /**
     * 唤醒时长
     */
    public static final String WAKEUP_DURATION = "wakeupDuration";

    /**
     * 第三方服务的报错码
     */
    public static final String THIRD_ERROR_CODE = "thirdErrorCode";

    /**
     * 第三方服务的描述
     */
    public static final String THIRD_DESCRIPTION = "thirdDescription";

    /**
     * tts播报引擎类型
     */
    public static final String ENGINE_TYPE = "engineType";

    /**
     * aec状态
     */
    public static final String AEC_STATE = "aecState";


    /**
     * 小艺初始化失败
     */
    public static final int VOICE_INIT_FAILED = 941001001;

    /**
     * 智慧卡片下载失败
     */
    public static final int JS_CARD_DOWNLOAD_ERROR = 941001002;

    /**
     * 智慧卡片显示失败
     */
    public static final int JS_CARD_DISPLAY_ERROR = 941001003;

    /**
     * 通话控制故障
     */
    public static final int CALL_CONTROL_ERROR = 941001004;

    /**
     * 接入鉴权故障
     */
    public static final int ACCESS_AUTH_ERROR = 941001005;

    /**
     * 接入方获取daemonToken为空
     */
    public static final int GET_AT_ERROR = 941001006;

    /**
     * 唤醒慢
     */
    public static final int WAKE_UP_SLOWLY = 941001007;

    /**
     * 第三方服务故障
     */
    public static final int SERVICE_3RD_ERROR = 941001008;


    /**
     * 录音故障故障
     */
    public static final int VOICE_RECORDER_FAILED = 941002001;

    /**
     * tts播放故障
     */
    public static final int TTS_PLAY_ERROR = 941002004;

    /**
     * 接入方获取daemonToken失败
     */
    public static final int GET_AT_FAIL = 941002006;

    /**
     * 指令执行故障
     */
    public static final int COMMAND_EXECUTE_FAILED = 941002018;

    /**
     * The three INIT_ERROR constants form a group without Javadoc: a message, a numeric code and a
     * start type.
     */
    public static final String INIT_ERROR_MSG = "interactor process no exist";

    /**
     * Treat this as a plain error code: it falls in none of the event-id, smart-card or download
     * ranges declared in this class.
     */
    public static final int INIT_ERROR_CODE = 11001;

    /**
     * Held as the String "-1", unlike the int DEFAULT_ERROR_CODE of the same value, so comparing
     * it needs equals rather than ==.
     */
    public static final String INIT_ERROR_START_TYPE = "-1";

    // 智能卡片
    /**
     * 不是cms配置，且不是高德导航指令导致的跳转失败
     */
    public static final int ERROR_CODE_CTRIP_DEEPLINK = 300001;

    /**
     * 多端协同 deeplink
     */
    public static final int ERROR_CODE_COLLABORATE_DEEPLINK_EXPRESS = 300002;

    /**
     * webUrl打开失败
     */
    public static final int ERROR_CODE_WEBURL = 300003;

    /**
     * 去导航执行超时
     */
    public static final int ERROR_CODE_EXECUTE_RECOGNIZE_TIMEOUT = 300004;

    /**
     * 去导航初始化失败
     */
    public static final int ERROR_CODE_INIT_SDK_TIMEOUT = 300005;

    /**
     * 烟花卡片网络失败
     */
    public static final int ERROR_CODE_FIREWORK_NET = 300006;

    /**
     * 导航卡片网络失败
     */
    public static final int ERROR_CODE_NAVIGATION_NET = 300007;

    /**
     * 音乐卡片因网络异常失败
     */
    public static final int ERROR_CODE_MUSIC_NET = 300008;

    /**
     * 媒体控制异步上传卡片callback为空
     */
    public static final int ERROR_CODE_MEDIA_ASYN_CALLBACK = 300009;

    /**
     * 媒体控制callback为空
     */
    public static final int ERROR_CODE_MEDIA_CALLBACK = 300010;

    /**
     * 有屏设备，注册异步接口不生效
     */
    public static final int ERROR_CODE_UNSUPPORT_SMARTVIDEO = 300011;

    /**
     * 设备不是有屏设备，进入、退出智能视频失败
     */
    public static final int ERROR_CODE_ENTER_OR_EXIT_SMARTVIDEO = 300012;

    /**
     * 空模板id
     */
    public static final int ERROR_CODE_NULL_TEMPLATE_ID = 300013;

    /**
     * 未找到原子服务代码
     */
    public static final int ERROR_CODE_MEDIA_UNFIND_ATOMIC_SERVICE = 300014;

    /**
     * 媒体控制绑定媒体服务失败
     */
    public static final int ERROR_CODE_MEDIA_BIND_SERVICE_FAIL = 300015;

    /**
     * 交互系统空入参
     */
    public static final int ERROR_CODE_MEDIA_NULL_INPUT = 300016;

    /**
     * 交互系统空同步执行参数
     */
    public static final int ERROR_CODE_MEDIA_NULL_SYNPARA = 300017;

    /**
     * 交互系统指令执行超时
     */
    public static final int ERROR_CODE_MEDIA_TIMEOUT = 300018;

    /**
     * 使用AI升级获取人脸json失败
     */
    public static final int ERROR_CODE_AISDK_NOREADY_PERSONCLICK = 300019;

    /**
     * 使用AI升级获取素材点击失败
     */
    public static final int ERROR_CODE_AISDK_NOREADY_MATERIALCLICK = 300020;

    /**
     * 打开百度地图失败
     */
    public static final int ERROR_CODE_BAIDU_MAP = 300023;

    /**
     * 点击停止按钮导致停止运行
     */
    public static final int ERROR_CODE_MEDIA_STOP_BUTTON = 300021;

    /**
     *  获取已装卡片列表为空
     */
    public static final int ERROR_CODE_RENDER_NO_JS_DATA = 20020;

    /**
     * 获取已装卡片列表数据解析异常
     */
    public static final int ERROR_CODE_RENDER_JS_DATA_FORMAT_ERROR = 20021;

    /**
     * 从云侧获取的卡片渲染方式为FASTAPP
     */
    public static final int ERROR_CODE_RENDER_FROM_FASTAPP = 20022;

    /**
     * 导航文件无访问权限
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_NO_PERMISSION = 20001;

    /**
     * 导航文件url格式异常
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_URI_ERROR = 20002;

    /**
     * 导航文件Host异常
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_URI_HOST_ERROR = 20003;

    /**
     * 创建导航文件连接失败
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_URL_CONNECTION_ERROR = 20004;

    /**
     * 创建导航文件失败
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_CREATE_FILE_ERROR = 20005;

    /**
     * 导航文件超过最大限制
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_FILE_MAX_SIZE_ERROR = 20006;

    /**
     * 接收到的导航文件与HTTP中的不同
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_FILE_SIZE_NOT_MATCH = 20007;

    /**
     * io文件异常
     */
    public static final int ERROR_CODE_JS_DOWNLOAD_IO_ERROR = 20008;

    /**
     * The private constructor, together with the final class modifier, keeps this a holder of
     * constants that is never instantiated or subclassed.
     */
    private FaultEventConstants() {
    }
}
