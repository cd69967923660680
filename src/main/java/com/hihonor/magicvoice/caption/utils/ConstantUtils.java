package com.hihonor.magicvoice.caption.utils;

/**
 * 翻译常量参数类
 *
 */
public class ConstantUtils {
    /**
     * 数字2
     */
    public static final int NUM_INT_2 = 2;

    /**
     * 表示不透明时的整数
     */
    public static final int ALPHA_OPAQUE = 255;

    /**
     * 延迟时间（毫秒）
     */
    public static final long DELAY_TIME = 5000;

    /**
     * 透明度动画时长（毫秒）
     */
    public static final long ALPHA_DURATION = 150;

    /**
     * 数字6
     */
    public static final int NUM_INT_6 = 6;

    /**
     * 数字2
     */
    public static final int NUM_2 = 2;

    /**
     * 字幕输入源媒体音模式
     */
    public static final int CAPTION_SOURCE_MEDIA_MODEL = 1;

    /**
     * 字幕输入源麦克风模式
     */
    public static final int CAPTION_SOURCE_MIC_MODEL = 2;


    /**
     * 动画时长
     */
    public static final long ANIMATOR_DURATION = 200;

    /**
     * 键盘延迟500ms
     */
    public static final int SOFT_INPUT_DELAY = 500;

    /**
     * 500ms
     */
    public static final long DELAY_TIME_500 = 500;

    /**
     * 3s消息
     */
    public static final int SHOW_TIP_TEXT_TIME = 3000;

    /**
     * 制表符
     */
    public static final String TAB = "\t";

    /**
     * 屏幕方向更新延迟
     */
    public static final int DELAY_UPDATE_ORIENTATION = 200;

    /**
     * 图片高度
     */
    public static final int HEIGHT_TIP_WITH_IMG = 58;

    /**
     * 显示切换音频时间10s
     */
    public static final int SHOW_SWITCH_AUDIO_TIME = 10000;

    /**
     * 字幕持续最长时间3.5小时
     */
    public static final long SHOW_CAPTION_MAX_TIME = 12600000L;

    /**
     * 显示进度条延迟时间
     */
    public static final int DELAY_SHOW_PROGRESS_BAR = 300;

    /**
     * 30s毫秒数
     */
    public static final long DELAY_SHOW_LONG_CLICK_TIP = 30000L;

    /**
     * 半径
     */
    public static final float RADIUS_RATIO = 0.83F;

    /**
     * 过度时间
     */
    public static final int LAYOUT_DURATION = 1000;
    /**
     * 过期时间3.5小时（秒）
     */
    public static final long TIME_OUT_ITEM_SECOND = 12600L;

    /**
     * 1秒
     */
    public static final int TIME_SECOND = 1000;

    /**
     * 显示点击录音提示时间
     */
    public static final long SHOW_CLICK_RECORD_TIME = 3000;
    /**
     * 长按时间
     */
    public static final long LONG_PRESS_TIME = 500;

    /**
     * 滚动
     */
    public static final int MSG_HANDLE_SCROLL_DELAY = 1;

    /**
     * 清除提示
     */
    public static final int MSG_HANDLE_CLEAR_TIP_DELAY = 2;

    /**
     * 显示切换音频
     */
    public static final int MSG_HANDLE_SHOW_SWITCH_AUDIO_DELAY = 3;

    /**
     * 字幕显示超过最长时间，自动清空
     */
    public static final int MSG_HANDLE_SHOW_CAPTION_MAX_DELAY = 4;

    /**
     * 多长时间没动作，隐藏标
     */
    public static final int MSG_HIDE_BAR_WHEN_NO_ACTION = 5;

    /**
     * 显示点击录音提示
     */
    public static final int MSG_HANDLE_SHOW_CLICK_RECORD_DELAY = 6;

    /**
     * 多长时间显示长按录音
     */
    public static final int MSG_HANDLE_SHOW_LONG_CLICK_DELAY = 7;

    /**
     * 处理正在进行操作不能触发show loading
     */
    public static final int MSG_SHOW_PROGRESS_BAR = 8;

    /**
     * 3s没动作，隐藏标
     */
    public static final long DELAY_TIME_HIDE_BAR_NO_ACTION = 3000L;

    /**
     * 屏幕高度基数
     */
    public static final float SCREEN_HEIGHT_SCALE = 3f;

    /**
     * 等待状态
     */
    public static final String IDLE_TAG = "idle";

    /**
     * 监听状态
     */
    public static final String LISTENING_TAG = "listening";
}
