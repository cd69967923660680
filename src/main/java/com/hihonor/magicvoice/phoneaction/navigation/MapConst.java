/*
 * Holds the shared constants for phone map navigation: travel modes as the strings "0" to "4",
 * result and error codes, query types, route preferences, TTS execution results, on/off values for
 * map controls, BAIDU_* scene states and query categories, G_* callback codes kept as strings, and
 * delays in milliseconds. Numbers repeat across groups; 0 is SUCCESS, ROUTE_TIME_MINIMUM, ZOOM_IN
 * and CLOSE_PREVIEW at once, so a value only has meaning together with the operation it is passed
 * to. The GAODE_* preference values 1, 2, 4 and 8 are distinct powers of two, unlike the
 * sequential ROUTE_* values 0 to 5. The nested classes group key strings for taxi parameters and
 * for AIDL commands and their replies.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

/**
 * 地图导航相关常量
 */
public class MapConst {
    // 模式
    /**
     * 驾车模式
     */
    public static final String DRIVE_MODE = "0";

    /**
     * 步行模式
     */
    public static final String WALK_MODE = "1";

    /**
     * 骑行模式
     */
    public static final String RIDE_MODE = "2";

    /**
     * 公交模式
     */
    public static final String BUS_MODE = "3";

    /**
     * 地铁模式
     */
    public static final String METRO_MODE = "4";

    /**
     * 返回码成功
     */
    public static final int SUCCESS = 0;

    /**
     * 返回码失败
     */
    public static final int ERROR_CODE_DEFAULT = -1;

    /**
     * 参数错误
     */
    public static final int ERROR_CODE_PARAM = 1000;

    /**
     * 位置服务错误
     */
    public static final int ERROR_LOCATION_SERVICE = 1;

    /**
     * 权限不足
     */
    public static final int ERROR_PERMISSION = 2;

    /**
     * 其他错误
     */
    public static final int ERROR_OTHER = 3;

    /**
     * ROUTE_QUERY_TYPE 路线规划查询
     */
    public static final int ROUTE_QUERY_TYPE = 0;

    /**
     * TRAFFIC_QUERY_TYPE 实时路况查询
     */
    public static final int TRAFFIC_QUERY_TYPE = 1;

    /**
     * HOW_FAR_QUERY_TYPE 距离查询
     */
    public static final int HOW_FAR_QUERY_TYPE = 2;

    /**
     * HOW_LONG_QUERY_TYPE 时间查询
     */
    public static final int HOW_LONG_QUERY_TYPE = 3;

    /**
     * 距离最短
     */
    public static final int ROUTE_DISTANCE_SHORTEST = 1;

    /**
     * 时间最短min
     */
    public static final int ROUTE_TIME_MINIMUM = 0;

    /**
     * 不走高速
     */
    public static final int ROUTE_NO_HIGH_SPEED = 2;

    /**
     * 高速优先
     */
    public static final int ROUTE_HIGH_SPEED_FIRST = 3;

    /**
     * 避免拥堵
     */
    public static final int ROUTE_AVOID_CONGESTION = 4;

    /**
     * 避免收费
     */
    public static final int ROUTE_AVOID_CHARGE = 5;

    /**
     * TTS执行成功
     */
    public static final int EXECUTE_SUCESS_TTS = 0;

    /**
     * TTS执行失败
     */
    public static final int EXECUTE_FAIL_TTS = 1;

    /**
     * TTS不支持
     */
    public static final int EXECUTE_UNSUPPORT_TTS = 2;

    /**
     * TTS不在导航状态
     */
    public static final int EXECUTE_NOT_NAVIGATION_TTS = 3;

    /**
     * TTS低版本
     */
    public static final int EXECUTE_LOW_VERSION_TTS = 4;

    /**
     * tts本地操作
     */
    public static final int EXECUTE_LOCAL_TTS = 5;

    /**
     * tts 替换
     */
    public static final int EXECUTE_REPLACE_TTS = 4;

    /**
     * 百度精简播报模式
     */
    public static final int CONCISE_BROADCAST_MODE = 0;

    /**
     * 增大音量
     */
    public static final int ADD_VOLUME = 1;

    /**
     * 减小音量
     */
    public static final int REDUCE_VOLUME = 0;

    /**
     * 地图放大
     */
    public static final int ZOOM_IN = 0;

    /**
     * 地图缩小
     */
    public static final int ZOOM_OUT = 1;

    /**
     * 开启全览
     */
    public static final int OPEN_PREVIEW = 1;

    /**
     * 关闭全览
     */
    public static final int CLOSE_PREVIEW = 0;

    /**
     * 高德开启实时路况
     */
    public static final int OPEN_TRAFFIC = 1;

    /**
     * 高德关闭实时路况
     */
    public static final int CLOSE_TRAFFIC = 0;

    /**
     * 关闭雷达检测
     */
    public static final int CLOSE_RADAR_DETECTOR = 0;

    /**
     * 设置名
     */
    public static final String SETTING_NAME = "settings";

    /**
     * ON_VOICE 语音开
     */
    public static final int ON_VOICE = 1;

    /**
     * OFF_VOICE 语音关
     */
    public static final int OFF_VOICE = 0;

    /**
     * 位置信息长度
     */
    public static final int LOCATION_LENGTH = 2;

    /**
     * 首次跳转其他页面查询
     */
    public static final int EXECUTE_FIRST_REDIRECT_QUERY = 100;

    // 百度地图状态
    /**
     * 百度地图未运行
     */
    public static final int BAIDU_NOT_RUNNING = -1;

    /**
     * userputpose=0,主标不在导航页面
     */
    public static final int BAIDU_NOTIN_NAVI = 0;

    /**
     * userputpose=0,主页处于导航页面但没有路径
     */
    public static final int BAIDU_IN_RADAR = 1;

    /**
     * userputpose=0,主页处于导航页面但最少有一条路径
     */
    public static final int BAIDU_IN_NAVI = 2;

    /**
     * 百度状态未知
     */
    public static final int BAIDU_UNKNOWN_STATUS = -2;

    /**
     * 百度导航抬起延迟时长
     */
    public static final int BAISU_DELAY_TIME = 3000;

    /**
     * 百度地图主界面
     */
    public static final String BAIDU_MAIN_ACTIVITY = "com.baidu.baidumaps.MapsActivity";

    /**
     * 百度查询充电站
     */
    public static final int ADDRESS_QUERY_BATTERY = 1;

    /**
     * 百度查询银行
     */
    public static final int ADDRESS_QUERY_BANK = 0;

    /**
     * 百度查询石油
     */
    public static final int ADDRESS_QUERY_PETRO = 2;

    /**
     * 百度查询酒店
     */
    public static final int ADDRESS_QUERY_HOTEL = 3;

    /**
     * 百度查询停车场
     */
    public static final int ADDRESS_QUERY_CAR_PARK = 4;

    /**
     * 百度查询餐厅
     */
    public static final int ADDRESS_QUERY_RESTAURANT = 5;

    /**
     * 百度查询服务区
     */
    public static final int ADDRESS_QUERY_SERVICE = 6;

    /**
     * 百度查询风景区
     */
    public static final int ADDRESS_QUERY_SCENIC = 7;

    /**
     * 百度查询洗手间
     */
    public static final int ADDRESS_QUERY_TOILET = 8;

    /**
     * 百度查询汽车修理
     */
    public static final int ADDRESS_QUERY_REPAIR = 9;

    /**
     * 百度查询无效
     */
    public static final int ADDRESS_QUERY_INVALID = -1;

    /**
     * 百度地图查询当前地址
     */
    public static final int CURRENT_ADDRESS = 1;

    /**
     * 百度地图查询地铁
     */
    public static final int LINESEARCH_METRO_TYPE = 0;

    /**
     * 百度地图查询公交
     */
    public static final int LINESEARCH_BUS_TYPE = 1;

    /**
     * 百度地图设置家
     */
    public static final int ADDRESS_HOME_TYPE = 0;

    /**
     * 百度地图设置公司
     */
    public static final int ADDRESS_COMPANY_TYPE = 1;

    /**
     * 方法延迟2000毫秒
     */
    public static final int DELAY_TIME_2SEC = 2000;

    /**
     * 百度支持导航中查询
     */
    public static final int BAIDU_SUPPORT_QUERY_INNAVI = 1285;

    /**
     * 方法延迟1000毫秒
     */
    public static final int DELAY_TIME_NUM = 1000;

    /**
     * 方法间隔延迟时间
     */
    public static final int GET_STATUS_INTERVAL = 500;

    /**
     * 百度打车参数
     */
    public static class BaiduTaxiParamKey {
        /**
         * 起点lng
         */
        public static final String KEY_START_LONGITUDE = "start_longitude";

        /**
         * 起点lat
         */
        public static final String KEY_START_LATITUDE = "start_latitude";

        /**
         * 起点地址
         */
        public static final String KEY_START_KEYWORD = "start_keyword";

        /**
         * 起点地址id
         */
        public static final String KEY_START_UID = "start_uid";

        /**
         * 终点lng
         */
        public static final String KEY_END_LONGITUDE = "end_longitude";

        /**
         * 终点lat
         */
        public static final String KEY_END_LATITUDE = "end_latitude";

        /**
         * 终点地址
         */
        public static final String KEY_END_KEYWORD = "end_keyword";

        /**
         * 终点地址id
         */
        public static final String KEY_END_UID = "end_uid";

        /**
         * 入口，一般为应用名
         */
        public static final String KEY_SRC_FROM = "src_from";
    }

    /**
     * 百度aidl指令及返回字段
     */
    public static class BaiDuAidlContent {
        /**
         * 包名字段
         */
        public static final String AIDL_PNAME = "pname";

        /**
         * 包名字段取值
         */
        public static final String AIDL_PNAME_VALUE = "honor_magicvoice";

        /**
         * 查询能否执行aidl命令
         */
        public static final String AIDL_CHECK_AVAILABLE = "checkAvailable";

        /**
         * 获取返回码
         */
        public static final String AIDL_ERROR_NUMBER = "errno";

        /**
         * 查询语音播报是否关闭
         */
        public static final String AIDL_GET_VOICE_STATUS = "getVoiceStatus";

        /**
         * 查询百度场景状态 用于判断导航模式
         */
        public static final String AIDL_GET_SCENE_STATUS = "getSceneStatus";

        /**
         * 百度指令，打开百度地图后台
         */
        public static final String AIDL_OPEN_BACKGROUND = "openBackground";

        /**
         * 百度指令，打开百度地图前台
         */
        public static final String AIDL_OPEN_FOREGROUND = "openForeground";

        /**
         * 百度指令，打开百度地图简洁模式
         */
        public static final String AIDL_OPEN_VOICE = "openVoice";

        /**
         * 百度地图简洁模式变详细模式
         */
        public static final String AIDL_CLOSE_VOICE = "closeVoice";

        /**
         * 百度查询返回状态码
         */
        public static final String SERVER_STATUS = "status";

        /**
         * 百度查询返回状态码中data字段
         */
        public static final String BAIDU_DATA_KEY = "data";

        /**
         * 百度查询返回状态码字段
         */
        public static final String BAIDU_QUERY = "query";

        /**
         * 百度token
         */
        public static final String BAIDU_TOKEN = "token";

        /**
         * 百度查询返回状态码字段:查询支持
         */
        public static final int BAIDU_QUERY_SUPPORT = 1;

        /**
         * 百度查询返回状态码字段:当前场景不支持
         */
        public static final int BAIDU_QUERY_CURRENT_SCENE_NOT_OPEN = 3;
    }

    /**
     * 普通poi播报
     */
    public static final String G_NORMAL_POI_TYPE = "0";

    /**
     * 当前位置poi播报
     */
    public static final String G_NOW_LOCATION_POI_TYPE = "3";

    /**
     * 导航成功回调
     */
    public static final String G_CALLBACK_SUCCESS = "10000";

    /**
     * 导航客户端未就绪
     */
    public static final String G_CALLBACK_CLIENT_NOT_READY = "9001";

    /**
     * 接口被拦截
     */
    public static final String G_CALLBACK_BLOCKED = "9002";

    /**
     * 导航客户端位于后台时调用接口
     */
    public static final String G_CALLBACK_CLIENT_BACKGROUND = "9003";

    /**
     * 接口与客户端版本号不兼容
     */
    public static final String G_CALLBACK_CLIENT_VERSION_ERROR = "9004";

    /**
     * AUTHFAILED(mapcode=9005)
     */
    public static final String G_CALLBACK_AUTH_FAILED = "9005";

    /**
     * 云控未开启
     */
    public static final String G_CALLBACK_CLOUD_NOT_OPENED = "9006";

    /**
     * 接口初始化失败
     */
    public static final String G_CALLBACK_INIT_FAILED = "9007";

    /**
     * 连接失败
     */
    public static final String G_CALLBACK_CON_FAIL = "9000";

    /**
     * 查询定位失败
     */
    public static final String G_CALLBACK_FIND_LOCATION_FAILED = "10003";

    /**
     * 查询出发地定位失败
     */
    public static final String G_CALLBACK_FIND_DEPLOCATION_FAILED = "10004";

    /**
     * 查询目的位置失败
     */
    public static final String G_CALLBACK_FIND_DESLOCATION_FAILED = "10005";

    /**
     * 导航接口被中断
     */
    public static final String G_INTERFACE_INTERRUPTED = "9008";

    /**
     * 高德智能推荐
     */
    public static final int GAODE_INTELLIGENT = 0;

    /**
     * 高德首选高速
     */
    public static final int GAODE_FIRST_GAOSU = 1;

    /**
     * 高德避开高速
     */
    public static final int GAODE_AVOID_GAOSU = 2;

    /**
     * 高德避开收费
     */
    public static final int GAODE_AVOID_CHARGE = 4;

    /**
     * 高德避开拥堵
     */
    public static final int GAODE_AVOID_TRAFFIC = 8;

    /**
     * 无需播报标记
     */
    public static final String NO_NEED_SPEAK_FLAG_STR = "noNeedSpeak";

    /**
     * 最大音量
     */
    public static final int MAX_VOLUME = 3;

    /**
     * 最小音量
     */
    public static final int MIN_VOLUME = 2;

    /**
     * 地址列表最大数量
     */
    public static final int MAX_ADRESSLIST_SIZE = 10;

    /**
     * 高德最大重连次数
     */
    public static final int MAX_RETRY_CONNECT_GAODE = 20;

    /**
     * The private constructor keeps the outer class from being instantiated, so its members are
     * only reached statically.
     */
    private MapConst() {
    }
}
