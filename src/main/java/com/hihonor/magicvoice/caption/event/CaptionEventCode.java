/*
 * Shared constants for caption messaging. The String constants are message ids for conditions such
 * as zero data, network loss or resume, a missing target language, multi-window mode and retry
 * outcome, with "msgId" as the event key. The nested UplinkEvent and DownlinkEvent classes hold
 * the int event codes. CaptionLogic passes UplinkEvent codes such as ACQUISITION_STARTED,
 * ABILITY_HAS_INIT and ACQUISITION_STOPPED to its Callback's onEvent. The outer class and both
 * nested classes have private constructors, so all of them serve only as holders of static values.
 */
package com.hihonor.magicvoice.caption.event;

/**
 * 事件相关常量
 *
 */
public class CaptionEventCode {
    /**
     * 零数据
     */
    public static final String MSG_ZERO_DATA = "zeroData";

    /**
     * 服务不稳定
     */
    public static final String MSG_SERVICE_UNSTABLE = "ServiceUnstable";

    /**
     * 媒体停止
     */
    public static final String MSG_MEDIA_STOP = "mediaStop";

    /**
     * 断网
     */
    public static final String MSG_NET_LOST = "netLost";

    /**
     * 重连
     */
    public static final String MSG_NET_RESUME = "netResume";

    /**
     * 无网络
     */
    public static final String MSG_NO_NET = "noNet";

    /**
     * 无目标语言
     */
    public static final String MSG_NO_TARGET_LANG = "noTargetLang";

    /**
     * 开关关闭
     */
    public static final String MSG_HIAI_SWITCH_OFF = "hiaiSwitchOff";

    /**
     * 进入多窗口模式
     */
    public static final String MSG_ENTER_MUTI_WINDOW_MODE = "enterMutiWindowMode";

    /**
     * 事件kv
     */
    public static final String MSG_KEY_MSG_ID = "msgId";

    /**
     * 双语字幕服务不可用
     */
    public static final String MSG_BILINGUAL_SERVICE_UNSTABLE = "bilingualServiceUnstable";

    /**
     * 重试成功
     */
    public static final String MSG_RETRY_SUCCESS = "retrySuccess";

    /**
     * 重试失败
     */
    public static final String MSG_RETRY_FAIL = "retryFail";

    /**
     * Codes that go up toward the UI or service owner, numbered 1 to 15 with 11 not assigned;
     * DownlinkEvent starts at 19, so the two ranges do not overlap.
     */
    public class UplinkEvent {
        /**
         * 上报字幕翻译以外的内容
         */
        public static final int MSG_CAPTION_UPLINK_CONTENT = 1;

        /**
         * 上行通知AiCaptionService退出
         */
        public static final int MSG_CAPTION_UPLINK_EXIT = 2;

        /**
         * 通知UI开始录音
         */
        public static final int ACQUISITION_STARTED = 3;

        /**
         * 声音零超时
         */
        public static final int ACQUISITION_ZERO_TIMEOUT = 4;

        /**
         * 业务异常
         */
        public static final int MSG_CAPTION_SERVICE_ERROR = 5;

        /**
         * 刷新字幕ui
         */
        public static final int MSG_CAPTION_SERVICE_REFRESH_UI = 6;

        /**
         * 停止录音
         */
        public static final int ACQUISITION_STOPPED = 7;

        /**
         * 网络变化
         */
        public static final int NETWORK_STATUS_CHANGE = 8;

        /**
         * 能力初始化
         */
        public static final int ABILITY_HAS_INIT = 9;

        /**
         * 上报字幕翻译内容
         */
        public static final int MSG_CAPTION_UPLINK_TRANSLATE_CONTENT = 10;

        /**
         * 通知UI 打开对话翻译
         */
        public static final int MSG_OPEN_DIALOG_TRANSLATE = 12;

        /**
         * 通知UI 无目标语言
         */
        public static final int MSG_CAPTION_NO_TARGET_LANG = 13;

        /**
         * 通知UI 无网络
         */
        public static final int MSG_CAPTION_NO_NET = 14;

        /**
         * 通知UI 成功
         */
        public static final int MSG_CAPTION_SERVICE_SUCCESS = 15;

        /**
         * Not static, yet it may declare these static fields because each is a compile-time
         * constant; the private constructor keeps it from being instantiated.
         */
        private UplinkEvent() {
        }
    }

    /**
     * Codes numbered 19 to 26 that go down to the caption service: first start, exit, restart with
     * re-init, stop with later re-init allowed, start again without re-init, start and stop in MIC
     * or ALL mode, plus one that passes text to the subtitle floating window's text view.
     */
    public class DownlinkEvent {
        /**
         * 首次启动
         */
        public static final int MSG_CAPTION_FIRST_START = 19;

        /**
         * 通知AiCaptionService退出
         */
        public static final int MSG_CAPTION_DOWNLINK_SERVICE_EXIT = 20;

        /**
         * 字幕业务重新启动，并重新初始化能力
         */
        public static final int MSG_CAPTION_DOWNLINK_SERVICE_REINIT = 21;

        /**
         * 字幕业务停止，释放能力，支持重新启动并初始化能力
         */
        public static final int MSG_CAPTION_DOWNLINK_SERVICE_STOP = 22;

        /**
         * 非退出状态重新启动字幕，不初始化能力
         */
        public static final int MSG_CAPTION_DOWNLINK_SERVICE_START_AGAIN = 23;

        /**
         * AI字幕翻译悬浮窗通知textview翻译内容
         */
        public static final int MSG_AI_SUBTITLE_ACTIVITY_TO_TEXT_VIEW = 24;

        /**
         * MIC模式，ALL模式，触发录音处理
         */
        public static final int MSG_CAPTION_DOWNLINK_SERVICE_START_IN_MIC_MODE = 25;

        /**
         * MIC模式，ALL模式，停止录音和处理
         */
        public static final int MSG_CAPTION_DOWNLINK_SERVICE_STOP_IN_MIC_MODE = 26;

        private DownlinkEvent() {
        }
    }

    /**
     * Only the static members are meant to be used; the class itself is never instantiated.
     */
    private CaptionEventCode() {
    }
}
