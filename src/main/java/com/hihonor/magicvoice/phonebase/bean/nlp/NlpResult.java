/*
 * Abstract base for a parsed semantic result. On top of the UiDisplayParams identifiers it adds
 * the raw text, a reply tip, speech text, success and completion flags, the provider and the
 * engine type. Each subclass reports its category through getType, normally one of the TYPE_
 * constants declared here. RESULT_OK and RESULT_ERROR are a separate set of status codes that
 * reuse the values 0 and 1.
 */
package com.hihonor.magicvoice.phonebase.bean.nlp;

import com.hihonor.magicvoice.phonebase.bean.common.UiDisplayParams;

/**
 * NLP语义
 *
 */
public abstract class NlpResult extends UiDisplayParams {

    /**
     * 讯飞语义
     */
    public static final int NLP_CONTENT_PROVIDER_IFLYTEK = 0;

    /**
     * The first constants are chained by +1: SMS is 1, STOCK is 2, and so on up to ALARM, which is
     * 11. The values from 12 on are fixed literals and are not contiguous; for example,
     * TYPE_TRANSCRIPTION is 99.
     */
    public static final int TYPE_DIAL = 0;

    /**
     * 编辑短信
     */
    public static final int TYPE_SMS = TYPE_DIAL + 1;

    /**
     * 股票
     */
    public static final int TYPE_STOCK = TYPE_SMS + 1;

    /**
     * 打开网站
     */
    public static final int TYPE_WEBSITE = TYPE_STOCK + 1;

    /**
     * 公共模块：天气
     */
    public static final int TYPE_WEATHER = TYPE_WEBSITE + 1;

    /**
     * 公共模块：地图
     */
    public static final int TYPE_MAP = TYPE_WEATHER + 1;

    /**
     * 搜索
     */
    public static final int TYPE_SEARCH = TYPE_MAP + 1;

    /**
     * 电话簿
     */
    public static final int TYPE_CONTACT = TYPE_SEARCH + 1;

    /**
     * 对话界面
     */
    public static final int TYPE_DIALOG = TYPE_CONTACT + 1;

    /**
     * app
     */
    public static final int TYPE_APP = TYPE_DIALOG + 1;

    /**
     * 音乐(音乐相关)
     */
    public static final int TYPE_MUSIC = TYPE_APP + 1;

    /**
     * 闹钟
     */
    public static final int TYPE_ALARM = TYPE_MUSIC + 1;

    /**
     * 流程性命令
     */
    public static final int TYPE_CMD = 13;

    /**
     * 翻译模块
     */
    public static final int TYPE_TRANSLATION = 12;

    /**
     * 日程
     */
    public static final int TYPE_SCHEDULE = 17;

    /**
     * 备忘录
     */
    public static final int TYPE_MEMO = 18;

    /**
     * WEB查询
     */
    public static final int TYPE_WEBVIEW = 16;

    /**
     * 生活服务模块
     */
    public static final int TYPE_LOCAL = 20;

    /**
     * 计程车
     */
    public static final int TYPE_TAXI = 21;

    /**
     * 多媒体
     */
    public static final int TYPE_MM = 22;

    /**
     * 微博
     */
    public static final int TYPE_WEIBO = 23;

    /**
     * 找手机
     */
    public static final int TYPE_FINDPHONE = 24;

    /**
     * 开放API接口
     */
    public static final int TYPE_OPEN_API = 25;

    /**
     * 交通模块
     */
    public static final int TYPE_TRAFFIC = 26;

    /**
     * 公交线路
     */
    public static final int TYPE_PUBLIC_BUS = 27;

    /**
     * 播放器
     */
    public static final int TYPE_VPLAYER = 28;

    /**
     * 找车
     */
    public static final int TYPE_FINDCAR = 29;

    /**
     * 特有业务
     */
    public static final int TYPE_HW_BUSINESS = 30;

    /**
     * webview
     */
    public static final int TYPE_HW_WEB_VIEW = 31;

    /**
     * h5 界面
     */
    public static final int TYPE_JS_VIEW = 32;

    /**
     * 互动和问答
     */
    public static final int TYPE_INTERACTION = 33;

    /**
     * 推模式
     */
    public static final int TYPE_PC_CAST_MODE = 34;

    /**
     * iot设备
     */
    public static final int TYPE_HW_IOT = 35;

    /**
     * 会议记录
     */
    public static final int TYPE_TRANSCRIPTION = 99;

    /**
     * 技能组业务
     */
    public static final int TYPE_SKILL_GROUP = 40;

    /**
     * 语音转写配置
     */
    public static final int TYPE_SPEECH_TEXT = 41;

    /**
     * profile命令
     */
    public static final int TYPE_PROFILE_VIEW = 42;

    /**
     * 更新槽位
     */
    public static final int TYPE_UPDATE_SLOT = 43;

    /**
     * 关闭语音助手
     */
    public static final int TYPE_ASSISTANT_EXIT = 44;

    /**
     * 机票
     */
    public static final int TYPE_MY_FLIGHT = 45;

    /**
     * 物流
     */
    public static final int TYPE_LOGISTICS = 46;

    /**
     * allscene
     */
    public static final int TYPE_ALL_SCENE = 47;

    /**
     * nlpResult 解析成功
     */
    public static final int RESULT_OK = 0;

    /**
     * nlpResult 解析错误
     */
    public static final int RESULT_ERROR = 1;

    /**
     * nlp 服务提供者
     */
    private int mProvider = NLP_CONTENT_PROVIDER_IFLYTEK;

    /**
     * 解析的原始字符串
     */
    private String mRawText;

    /**
     * 回复字符串
     */
    private String mTip;
    /**
     * Speech text kept apart from mTip. Unlike the tip accessors, its getter and setter are not
     * final.
     */
    private String mSpeak;

    /**
     * 是否解析成功
     */
    private boolean isSuccessful;

    /**
     * Both completion flags start as true, so a result counts as finished until a caller sets them
     * false.
     */
    private boolean isFinished = true;

    private boolean isSlotFinished = true;

    public boolean isSlotFinished() {
        return isSlotFinished;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setSlotFinished(boolean slotFinished) {
        isSlotFinished = slotFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    /**
     * Free-form engine name, null until setEngineType is called.
     */
    private String mEngineType;
    /**
     * 设置引擎类型
     * 
     * @param engineType 引擎类型
     */
    public void setEngineType(String engineType) {
        mEngineType = engineType;
    }

    /**
     * 获取引擎类型
     * 
     * @return 返回引擎类型
     */
    public String getEngineType() {
        return mEngineType;
    }

    /**
     * 获取语义对应的item类型
     * 
     * @return 返回语义对应的item类型
     */
    public abstract int getType();

    /**
     * The raw-text, success and tip accessors are final, so subclasses cannot change how they
     * behave. The speak, provider and engine-type accessors can still be overridden.
     */
    public final String getRawText() {
        return mRawText;
    }

    public final void setRawText(String rawText) {
        mRawText = rawText;
    }

    public final boolean isSuccessful() {
        return isSuccessful;
    }

    public final void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public final String getTip() {
        return mTip;
    }

    public final void setTip(String tip) {
        mTip = tip;
    }

    public String getSpeak() {
        return mSpeak;
    }

    public void setSpeak(String speak) {
        this.mSpeak = speak;
    }

    /**
     * Defaults to NLP_CONTENT_PROVIDER_IFLYTEK, which is 0, when never set.
     */
    public int getProvider() {
        return mProvider;
    }

    public void setProvider(int provider) {
        mProvider = provider;
    }

    @Override
    public String toString() {
        // Uses the platform line separator, which is "\n" on Android.
        String newLine = System.lineSeparator();
        // Always labelled "NlpResult", even for subclasses. It leaves out the completion flags and
        // the inherited UiDisplayParams fields. Unset strings print as text, for example
        // mTip='null'.
        return "NlpResult" + "{" + newLine + "mRawText='" + mRawText + "'," + newLine + " mTip='"
                + mTip + "'," + newLine + " mSpeak='" + mSpeak + "'," + newLine + " isSuccessful="
                + isSuccessful + "," + newLine + " mProvider=" + mProvider + "," + newLine
                + " mEngineType='" + mEngineType + "'}";
    }
}
