package com.hihonor.magicvoice.voiceui.mainui.view.adapter;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 智能服务list常量<br/>
 */
public class IaListConstants {

    /**
     * View type ids are plain identifiers, not an ordered or contiguous range. Values 31 and 42
     * are not assigned in this class.
     */
    private static final String TAG = "IAListConstants";

    /**
     * view_type_empty
     */
    public static final int VIEW_TYPE_EMPTY = 10101;

    /**
     * footer
     */
    public static final int VIEW_TYPE_FOOTER = 0;

    /**
     * human message entry
     */
    public static final int VIEW_TYPE_HUMAN_MESSAGE_ENTRY = 1;

    /**
     * robot message entry
     */
    public static final int VIEW_TYPE_ROBOT_MESSAGE_ENTRY = 2;

    /**
     * sms send entry editable
     */
    public static final int VIEW_TYPE_SMS_SEND_ENTRY_EDITABLE = 2;

    /**
     * sms send entry
     */
    public static final int VIEW_TYPE_SMS_SEND_ENTRY = 3;

    /**
     * view_type chat record date title
     */
    public static final int VIEW_TYPE_CHAT_RECORD_DATE = 3;

    /**
     * view_type contact select entry
     */
    public static final int VIEW_TYPE_CONTACNT_SELECT_ENTRY = 4;

    /**
     * view_type separator entry
     */
    public static final int VIEW_TYPE_SEPARATOR_ENTRY = 5;

    /**
     * view_type interrupt entry
     */
    public static final int VIEW_TYPE_INTERRUPT_ENTRY = 6;

    /**
     * view_type sms receieve
     */
    public static final int VIEW_TYPE_SMS_RECIEVE_ENTRY = 7;

    /**
     * view_type sms rebroadcast
     */
    public static final int VIEW_TYPE_SMS_REBROADCAST_ENTRY = 8;

    /**
     * view_type weather entry
     */
    public static final int VIEW_TYPE_WEATHER_ENTRY_TODAY = 9;

    /**
     * view_type weather entry future
     */
    public static final int VIEW_TYPE_WEATHER_ENTRY_FUTURE = 10;

    /**
     * view_type stock entry
     */
    public static final int VIEW_TYPE_STOCK_ENTRY = 11;

    /**
     * view_type selection list
     */
    public static final int VIEW_TYPE_SELECTION_LIST_ENTRY = 12;

    /**
     * view_type app_select_entry
     */
    public static final int VIEW_TYPE_APP_SELECT_ENTRY = 13;

    /**
     * view_type music entry
     */
    public static final int VIEW_TYPE_MUSIC_ENTRY = 14;

    /**
     * view_type restaurant entry
     */
    public static final int VIEW_TYPE_RESTAURANT_ENTRY = 15;

    /**
     * view_type share location entry
     */
    public static final int VIEW_TYPE_SHARE_LOCATION_ENTRY = 16;

    /**
     * view_type memo entry
     */
    public static final int VIEW_TYPE_MEMO_ENTRY = 17;

    /**
     * view_type schedule entry
     */
    public static final int VIEW_TYPE_SCHEDULE_ENTRY = 18;

    /**
     * view_type cancel call entry
     */
    public static final int VIEW_TYPE_CANCEL_CALL_ENTRY = 19;

    /**
     * view_type select subcription entry
     */
    public static final int VIEW_TYPE_SELECT_SUBCRITPION_ENTRY = 20;

    /**
     * view_type schedule clock entry
     */
    public static final int VIEW_TYPE_SCHEDULE_CLOCK_ENTRY = 21;

    /**
     * view_type memo search entry
     */
    public static final int VIEW_TYPE_MEMO_SEARCH_ENTRY = 22;

    /**
     * view_type view schedule entry
     */
    public static final int VIEW_TYPE_SCHEDULE_VIEW_ENTRY = 23;

    /**
     * view_type cancel schedule entry
     */
    public static final int VIEW_TYPE_SCHEDULE_CANCEL_ENTRY = 24;

    /**
     * view_type view schedule clock entry
     */
    public static final int VIEW_TYPE_SCHEDULE_CLOCK_VIEW_ENTRY = 25;

    /**
     * view_type do_not_disturb_repeat
     */
    public static final int VIEW_TYPE_DO_NOT_DISTURB_REPEAT = 26;

    /**
     * view_type do_not_disturb_now
     */
    public static final int VIEW_TYPE_DO_NOT_DISTURB_NOW = 27;

    /**
     * view_type switch
     */
    public static final int VIEW_TYPE_SWITCH = 28;

    /**
     * view_type seek bar
     */
    public static final int VIEW_TYPE_SEEK_BAR = 29;

    /**
     * view_type hyper link
     */
    public static final int VIEW_TYPE_HYPER_LINK = 30;

    /**
     * view_type chips
     */
    public static final int VIEW_TYPE_CHIPS = 400;

    /**
     * loading
     */
    public static final int VIEW_TYPE_LOADING = 300;

    /**
     * view_type 自定义布局
     */
    public static final int VIEW_TYPE_CUSTOMIZE = 500;

    /**
     * view_type 欢迎语式欢迎卡片
     */
    public static final int VIEW_TYPE_WELCOME_SKILL_CARD = 401;

    /**
     * view_type button click<br/>
     */
    public static final int VIEW_TYPE_BUTTON_CLICK = 34;

    /**
     * view_type waiting<br/>
     */
    public static final int VIEW_TYPE_ROBOT_WAITING = 33;

    /**
     * view_type tips<br/>
     */
    public static final int VIEW_TYPE_HELP_TIPS = 32;

    /**
     * view_type web view<br/>
     */
    public static final int VIEW_TYPE_WEB_VIEW = 35;

    /**
     * view_type web view calculator<br/>
     */
    public static final int VIEW_TYPE_WEB_VIEW_CALCULATOR = 36;

    /**
     * view_type web view wiki<br/>
     */
    public static final int VIEW_TYPE_WEB_VIEW_WIKI = 37;

    /**
     * view_type web view weather<br/>
     */
    public static final int VIEW_TYPE_WEB_VIEW_WEATHER = 38;

    /**
     * view_type web view stock<br/>
     */
    public static final int VIEW_TYPE_WEB_VIEW_STOCK = 39;

    /**
     * view_type help response<br/>
     */
    public static final int VIEW_TYPE_HELP_RESPONSE = 40;

    /**
     * view_type result response<br/>
     */
    public static final int VIEW_TYPE_RESULT_RESPONSE = 41;

    /**
     * stream views start<br/>
     */

    /**
     * view_type recommand view entry<br/>
     */
    public static final int VIEW_TYPE_RECOMMAND_VIEW_ENTRY = 50;

    /**
     * view_type recommendation view entry<br/>
     */
    public static final int VIEW_TYPE_RECOMMENDATION_VIEW_ENTRY = 52;

    /**
     * view_type operate view entry<br/>
     */
    public static final int VIEW_TYPE_OPERATE_VIEW_ENTRY = 53;

    /**
     * view_type image card view entry<br/>
     */
    public static final int VIEW_TYPE_IMAGE_CARD_VIEW_ENTRY = 54;

    /**
     * view_type tips card view entry<br/>
     */
    public static final int VIEW_TYPE_TIPS_CARD_VIEW_ENTRY = 55;

    /**
     * view_type profile view entry<br/>
     */
    public static final int VIEW_TYPE_PROFILE_VIEW_ENTRY = 56;

    /**
     * view_type button view entry<br/>
     */
    public static final int VIEW_TYPE_BUTTON_LIST_VIEW_ENTRY = 57;

    /**
     * view_type skill list view entry<br/>
     */
    public static final int VIEW_TYPE_SKILLCENTER_LIST_VIEW_ENTRY = 58;

    /**
     * view_type chatrecord date entry<br/>
     */
    public static final int VIEW_TYPE_CHATRECORD_DATE_ENTRY = 59;

    /**
     * view_type intelligent_card view entry<br/>
     */
    public static final int VIEW_TYPE_INTELLIGENT_CARD_VIEW_ENTRY = 60;

    /**
     * view_type clock alarm view entry<br/>
     */
    public static final int VIEW_TYPE_CLOCK_ALARM_VIEW_ENTRY = 61;

    /**
     * view_type call back<br/>
     */
    public static final int VIEW_TYPE_CALL_BACK_ENTRY = 62;

    /**
     * view_type 地址推荐列表entry<br/>
     */
    public static final int VIEW_TYPE_ADDRESS_SELECT_ENTRY = 48;

    /**
     *  猜你想问
     */
    public static final int VIEW_TYPE_HELP_VIEW_ENTRY = 51;

    /**
     * cloud chips tag
     */
    public static final String CLOUD_CHIPS_TAG = "cloud";

    /**
     * 二级标题底文分割串
     */
    public static final String STR_SEC_SEPARATOR = "##";

    /**
     * 餐厅评论，评分20枚图标
     */
    public static final int RESTAURANT_COMMENT_SCORE_20 = 20;

    /**
     * 餐厅评论，评分40枚图标
     */
    public static final int RESTAURANT_COMMENT_SCORE_40 = 40;

    /**
     * 餐厅评论，评分60枚图标
     */
    public static final int RESTAURANT_COMMENT_SCORE_60 = 60;

    /**
     * 餐厅评论，评分80枚图标
     */
    public static final int RESTAURANT_COMMENT_SCORE_80 = 80;

    /**
     * 餐厅评论，评分100枚图标
     */
    public static final int RESTAURANT_COMMENT_SCORE_100 = 100;

    /*
     * view_type 方言卡片 -- view_type xiaodu<br/>
     */
    public static final int VIEW_TYPE_XIAODU = 200;

    /**
     * view_type 方言卡片 -- 天气<br/>
     */
    public static final int VIEW_TYPE_WEATHER = 201;

    /**
     * view_type 方言卡片 -- 股票<br/>
     */
    public static final int VIEW_TYPE_STOCK = 202;

    /**
     * view_type 方言卡片 -- 百科<br/>
     */
    public static final int VIEW_TYPE_RENDER_BAIKE = 203;

    /**
     * view_type 方言卡片 -- 对话表情<br/>
     */
    public static final int VIEW_TYPE_DIALOG = 204;

    /**
     * view_type 方言卡片 -- 成语<br/>
     */
    public static final int VIEW_TYPE_IDIOMS = 205;

    /**
     * view_type 方言卡片 -- 汉字<br/>
     */
    public static final int VIEW_TYPE_CN_CHARACTER = 206;

    /**
     * view_type 方言卡片 -- 诗词<br/>
     */
    public static final int VIEW_TYPE_POEM = 207;

    /**
     * view_type 方言卡片 -- 技能文本<br/>
     */
    public static final int VIEW_TYPE_SKILL_SUGGESTION = 208;

    /**
     * view_type 方言卡片 -- 成语<br/>
     */
    public static final int VIEW_TYPE_IDIOM = 209;

    /**
     * view_type 方言卡片 -- 诗词列表<br/>
     */
    public static final int VIEW_TYPE_POEMS = 210;

    /**
     * view_type 方言卡片 -- 查看历史记录<br/>
     */
    public static final int VIEW_TYPE_HISTORY_RECORD = 211;

    /**
     * view_type 方言卡片 -- 日历流式卡片<br/>
     */
    public static final int VIEW_TYPE_CALENDAR_STREAM_VIEW = 212;

    /**
     * view_type 方言卡片 -- 猜你想问<br/>
     */
    public static final int VIEW_TYPE_FUZZY_INTENTION = 213;

    /**
     * view_type 方言卡片 -- 媒体JS<br/>
     */
    public static final int VIEW_TYPE_MEDIA_JS_ENTRY = 199;

    /**
     * view_type 设备说明书h5<br/>
     */
    public static final int VIEW_TYPE_WEB_VIEW_DEVICE_MANUAL = 46;

    /**
     * view_type 胶囊提示气泡<br/>
     */
    public static final int VIEW_TYPE_CAPSULE_TIPS = 45;
    /**
     * view_type 设备说明书气泡<br/>
     */
    public static final int VIEW_TYPE_DEVICE_MANUAL = 43;
    /**
     * view_type 说明书提示气泡<br/>
     */
    public static final int VIEW_TYPE_MANUAL_TIPS = 44;
    /**
     * view_type 翻译<br/>
     */
    public static final int VIEW_TYPE_TRANSLATION = 49;

    /**
     * These ids sit apart from the 199–213 dialect card block and the 400-range chips and welcome
     * ids.
     */
    public static final int VIEW_TYPE_DRIVE_MODE_RECOMMEND = 101;

    public static final int VIEW_TYPE_XIAODU_TEXT = 114;

    /**
     * view_type timer<br/>
     */
    public static final int VIEW_TYPE_TIMER = 107;

    /**
     * view_type robot greeting entry<br/>
     */
    public static final int VIEW_TYPE_ROBOT_GREETING_ENTRY = 47;

    private IaListConstants() {
        // private constructor
    }

    /**
     * 不支持编辑，需要删除不允许编辑时的页面
     *
     * @param viewEntry viewEntry
     * @return true：移除成功；else false
     */
    public static boolean isRemoveEditableViewEntry(ViewEntry viewEntry) {
        // Schedule and memo types come first; that check returns false for null, so the null test
        // after it stays needed.
        if (isRemoveScheduleOrMemoViewEntry(viewEntry)) {
            return true;
        }
        // Null means nothing to remove.
        if (viewEntry == null) {
            return false;
        }

        // App selection lists are the only type beyond the schedule and memo group that is also
        // removable. This method only reports; it removes nothing.
        if (viewEntry.getViewType() == IaListConstants.VIEW_TYPE_APP_SELECT_ENTRY) {
            return true;
        }
        return false;
    }

    /**
     * 不支持编辑，需要删除不允许编辑时的页面 - 备忘日程和附近搜索
     *
     * @param viewEntry viewEntry
     * @return true：移除成功；else false
     */
    public static boolean isRemoveScheduleOrMemoViewEntry(ViewEntry viewEntry) {
        // Null is reported as not removable.
        if (viewEntry == null) {
            return false;
        }

        // Case labels must be distinct compile-time constants, so these five view types can never
        // share a value.
        switch (viewEntry.getViewType()) {
            case IaListConstants.VIEW_TYPE_SCHEDULE_CLOCK_ENTRY:
            case IaListConstants.VIEW_TYPE_MEMO_SEARCH_ENTRY:
            case IaListConstants.VIEW_TYPE_SCHEDULE_VIEW_ENTRY:
            case IaListConstants.VIEW_TYPE_SCHEDULE_CANCEL_ENTRY:
            case IaListConstants.VIEW_TYPE_SCHEDULE_CLOCK_VIEW_ENTRY:
                return true;
            default:
                break;
        }
        return false;
    }
}
