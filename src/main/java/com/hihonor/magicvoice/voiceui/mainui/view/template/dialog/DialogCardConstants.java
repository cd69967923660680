/*
 * Shared constants for the dialog card. They cover status strings for the text-generation
 * lifecycle, watermark drawing parameters, action type values, and keys for card extras. As
 * interface fields, they are implicitly public static final.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog;

public interface DialogCardConstants {
    // 初始化
    String STATUS_INITING = "INITING";
    String STATUS_START_WORK = "START_WORK"; // 启动
    String STATUS_START_INIT = "START_INIT"; // 启动

    String STATUS_WORKING = "WORKING";

    // 文本生成状态：中间态
    String STATUS_GENERATING_PARTIAL = "GENERATING_PARTIAL";
    // 文本生成状态：等待结果
    String STATUS_GENERATING_WAITING = "GENERATING_WAITING";
    /**
     * Holds the same string as STATUS_GENERATING_WAITING, so a comparison against either constant
     * matches the same status.
     */
    String GENERATING_WAITING = "GENERATING_WAITING";
    // 文本生成状态：终态
    String STATUS_GENERATING_FINAL = "GENERATING_FINAL";
    /**
     * STOP is a separate value from FINAL, and DialogCardTemplateCreator.isLastItem treats only
     * FINAL as finished.
     */
    String STATUS_GENERATING_STOP = "GENERATING_STOP";
    // 文本生成状态：取消
    String STATUS_GENERATING_CANCEL = "GENERATING_CANCEL";

    // 水印文字大小
    int WATER_MARK_TEXT_SIZE = 8;
    // 水印透明度
    int WATER_MARK_ALPHA = 10;
    // 水印竖向分布间距
    int WATER_MARK_VERTICALSPAN = 64;
    // 水印横向分布间距
    int WATER_MARK_LATERALSPAN = 110;
    // 水印倾斜角度
    int WATER_MARK_INCLINATION = 20;
    // 水印的列表数量
    int WATER_MARK_COLUMN_NUM = 2;
    String WATER_MARK_FONT = "fonts/HONORSansVF.ttf";

    String KEY_ACTION_TYPE = "actionType";
    String ACTION_COPY = "copy";
    String ACTION_SHARE = "share";
    String ACTION_FINISH = "finish";
    String ACTION_PAUSE = "pause";
    String KEY_WEBSITE_INFO = "websiteInfo";
    String EXTRA_KEY_DIALOG_SYNTHESIS_STATE = "extra_key_dialog_synthesis_state";
    String EXTRA_KEY_LOADING_HAS_SHOWN_INDEX = "extra_key_loading_has_shown_index";
    String EXTRA_KEY_DIALOG_HAS_SHOWN_INDEX = "extra_key_dialog_has_shown_index";
    String EXTRA_KEY_DIALOG_FINISH_TIME = "extra_key_dialog_finish_time";
    String EXTRA_KEY_IS_LIKE = "extra_key_is_like";
}
