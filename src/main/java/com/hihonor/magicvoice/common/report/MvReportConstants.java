/*
 * Holds the shared names and codes that MvReport and its callers use to build event payloads.
 * These are map keys for common fields, voice-product codes, numeric event ids, fault-type codes
 * and business names. Every member is a compile-time constant, and the private constructors stop
 * the holder classes from being instantiated. Event ids go straight to Reporter or to the
 * specific-event API, so changing a value changes which event existing reports are filed under.
 */
package com.hihonor.magicvoice.common.report;

public class MvReportConstants {
    /**
     * MvReport fills in the first five keys itself. voiceProduct is added on every report() call,
     * and the others only in the enriching overload, with sessionId added only when non-empty.
     * Caller values under these names are therefore replaced.
     */
    public static final String KEY_USER_TYPE = "userType";
    public static final String KEY_CITY_CODE = "cityCode";
    public static final String KEY_BUSINESS_NAME = "business";
    public static final String KEY_VOICE_PRODUCT = "voiceProduct";
    public static final String KEY_SESSION_ID = "sessionId";
    /**
     * MvReport does not set these two keys, so their entries come only from the caller's map.
     */
    public static final String KEY_INTERACTION_ID = "interaction";
    public static final String KEY_DIALOG_ID = "dialog";

    /**
     * These are the possible values of KEY_VOICE_PRODUCT. MvReport.report always writes
     * VOICE_PRODUCT_YOYO and overwrites whatever the caller put there.
     */
    public static final String VOICE_PRODUCT_ASSISTANT = "1";

    public static final String VOICE_PRODUCT_YOYO = "2";

    private MvReportConstants() {

    }

    /**
     * Ids are not unique: CALENDAR_EVENT_STATISTIC, CLOCK_EVENT_STATISTIC and
     * NOTEPAD_EVENT_STATISTIC share one value. Reports from those three cards arrive under a
     * single id and can only be told apart by their payload.
     */
    public static class EventId {
        /**
         * ASR纠错
         */
        public static final int ASR_CORRECT_STATISTIC = 991697021;
        /**
         * 说一说新手引导页展示
         */
        public static final int GUIDE_PAGE_SHOW_STATISTIC = 991697022;
        /**
         * 说一说新手引导页操作
         */
        public static final int GUIDE_PAGE_ACTION_STATISTIC = 991697023;
        /**
         * 说一说开关项点击
         */
        public static final int SETTING_ITEMS_STATISTIC = 991697024;
        /**
         * 说一说开关项状态
         */
        public static final int SETTING_ITEMS_STATE_STATISTIC = 991697025;
        /**
         * 在对话场景下展示敬告弹窗时触发该打点
         */
        public static final int OOBE_AGREEMENT_STATE_STATISTIC = 991697028;
        /**
         * 询问训练效果时埋点
         */
        public static final int WAKEUP_TRAINING_STATISTIC = 991697030;
        /**
         * 本埋点用于统计说一说唤醒V+R信息
         */
        public static final int VOICE_WAKEUP_VPR_INFO_STATISTIC = 991697031;
        /**
         * 本埋点用于统计说一说唤醒注册信息
         */
        public static final int VOICE_WAKEUP_ENROLL_INFO_STATISTIC = 991697032;
        /**
         * 话筒使用状态
         */
        public static final int VOICE_RECORD_STATISTIC = 991697016;
        /**
         * 说一说进入
         */
        public static final int VOICE_ENTER_STATISTIC = 991697014;
        /**
         * 说一说退出
         */
        public static final int VOICE_EXIT_STATISTIC = 991697020;
        /**
         * 卡片出现行为
         */
        public static final int VOICE_CARD_SHOW_STATISTIC = 991697018;
        /**
         * 卡片操作行为
         */
        public static final int VOICE_CARD_OPERATION_STATISTIC = 991697019;
        /**
         * 说一说悬浮窗移动行为
         */
        public static final int FLOAT_WINDOW_MOTION_STATISTIC = 991697015;

        /**
         * 直答卡片：实时交通 点击 起点、终点 跳转到地图逻辑
         */
        public static final int POI_SEARCH_STATISTIC = 991697037;
        /**
         * 直通卡片：日程 点击 编辑/删除 跳转到日历逻辑
         */
        public static final int CALENDAR_EVENT_STATISTIC = 991697033;
        /**
         * 直通卡片：闹钟 点击 编辑/删除 跳转到闹钟逻辑
         */
        public static final int CLOCK_EVENT_STATISTIC = 991697033;
        /**
         * 直通卡片：备忘录 点击 编辑/删除 跳转到备忘录逻辑
         */
        public static final int NOTEPAD_EVENT_STATISTIC = 991697033;

        /**
         * 通讯类指令完成埋点
         */
        public static final int COMMUNICATION_EVENT_STATISTIC = 991697034;

        /**
         * 日历绑定原子服务失败
         */
        public static final int FAIL_CALENDAR_BIND_ATOMIC_SERVICE = 941002016;

        /**
         * Call control event
         */
        public static final int CALL_CONTROL_STATISTIC = 991697038;

        /**
         * 说一说直通卡片，点击 荣耀登录，跳转至荣耀登录界面
         */
        public static final int HONOR_LOGIN_STATISTIC = 991697035;

        /**
         * 音乐意图事件埋点
         */
        public static final int MUSIC_INTENTION_EVENT_STATISTIC = 991697036;

        /**
         * 通话场景记录用户选择，开启弹窗
         */
        public static final int SCO_CONNECT_EVENT_ID = 991697027;

        /**
         * 说一说点击关于页面跳转到用户授权页面
         */
        public static final int ABOUT_ACTIVITY_CLICK_STATISTIC = 991697026;

        /**
         * 全域点击菜单项，统计菜单项点亮点灭情况
         */
        public static final int CLICK_BUTTON_MENU = 991697050;

        /**
         * 说一说界面，开启视频
         */
        public static final int START_MAGIC_VIDEO = 991697049;

        /**
         * 主动发现点击卡片，上报内容/类型/当前选中/全部tab
         */
        public static final int CLICK_SUGGESTION_CARD = 991697052;

        /**
         * 上滑加载历史记录
         */
        public static final int PULL_TO_LOAD_RECORD = 991697051;

        /**
         * 首次主动发现推送上报，标志进入主动发现界面
         */
        public static final int FIRST_SEND_PROMPT = 991697053;

        /**
         * 免唤醒注册初始化
         */
        public static final int ENROLL_WAKEUP_INIT = 941003006;

        /**
         * 免唤醒指令检出
         */
        public static final int FREE_WAKEUP_DETECTED = 941003005;

        /**
         * 唤醒模型静默更新失败，定义为事务故障
         */
        public static final int WAKEUP_SILENT_UPDATE_FAILED = 941002019;

        /**
         * 语音唤醒完成事件
         * 记录用户使能语音唤醒方式，免唤醒打开、锁屏唤醒打开/关闭
         */
        public static final int VOICE_WAKEUP_DETECTED = 941003004;

        /**
         * Wake up dsp ID
         */
        public static final int WAKEUP_LOAD_DSP = 941003003;

        /**
         * 唤醒服务启动埋点
         */
        public static final int WAKEUP_SERVICE_START = 941003002;

        /**
         * 录音故障埋点
         */
        public static final int VOICE_WAKEUP_RECORD_FAULT_STATISTIC = 941003001;

        /**
         * 唤醒vpr事务故障统计
         * 指唤醒模型下载异常、解压异常、注册异常等
         * 三个新功能免唤醒，前台锁屏唤醒，后台锁屏唤醒
         */
        public static final int VOICE_WAKEUP_VPR_FAULT_STATISTIC = 941001009;

        /**
         * 关闭 or 开启免唤醒开关
         */
        public static final int FREE_WAKEUP_SWITCH_CHANGE = 991642001;

        /**
         * 主动发现 免唤醒 卡片数量
         */
        public static final int FREE_WAKEUP_EVENT_STATISTIC = 991697054;

        /**
         * 主动发现 设置项中选择的数量
         */
        public static final int SETTING_ITEM_SELECT_CHANGE = 991697056;

        /**
         * 设置项打点数量过多，每次增加选项时展示数量
         */
        public static final int SETTING_ITEM_SELECT_STATE = 991697057;

        /**
         * 说一说和说一句交互过程中记录唤醒耗时事件
         */
        public static final int VOICE_WAKE_UP_EVENT = 991697060;

        /**
         * 说一说和说一句交互过程中记录唤醒耗时
         */
        public static final int VOICE_WAKE_UP_CONSUME_TIME = 991697062;

        /**
         * Specific data reports robot content
         */
        public static final int SPECIFIC_DATA_ROBOT_CONTENT_STATISTIC = 1020200023;

        private EventId() {

        }
    }

    /**
     * Interface fields are implicitly public static final ints. The numeric order is CMD_ERROR 1,
     * VPR_ERROR 2, OTHER 3, which differs from the declaration order, so compare by name and not
     * by position. MvReport does not read them.
     */
    public interface MvReportFaultType {
        int VPR_ERROR = 2;
        int CMD_ERROR = 1;
        int OTHER = 3;
    }

    /**
     * Used as the business argument of MvReport.report and getCityCode. report stores the value
     * under KEY_BUSINESS_NAME and getCityCode hands it to CallerInfo, so spelling and casing are
     * sent exactly as written here.
     */
    public static class BusinessName {
        private BusinessName() {

        }

        public static final String VOICE_ASSISTANT = "VAssistant";
        public static final String VISION_OPERATE = "VisionOperate";
        public static final String AI_CAPTION = "Aicaption";
        public static final String WAKE_UP = "WakeUp";
    }
}
