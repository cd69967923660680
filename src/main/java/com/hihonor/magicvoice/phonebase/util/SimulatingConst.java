package com.hihonor.magicvoice.phonebase.util;

/**
 * 模拟点击相关常量
 */
public interface SimulatingConst {
    /**
     * signals from DM to simulating
     */
    String COMMAND_NAMESPACE = "Command";

    /**
     * signals from DM to simulating
     */
    String COMMAND_SIMULATINGCLICK = "SimulatingClick";

    /**
     * signals from simulating to DM
     */
    String CONTEXT_TO_DM = "SimulatingClickResultToDm";

    /**
     * ContextInfo extra key
     */
    String KEY_CONTEXT_TO_DM_IN_SHAREDDATA = "voiceContext";

    /**
     * appinfo key
     */
    String KEY_APPINFO_IN_SHAREDDATA = "simulating_appinfo_todm";

    /**
     * result of opening app to dialog
     */
    String KEY_RESULT_TO_DM_IN_DIALOG = "key_result_to_dm";

    /**
     * Adapting or not
     */
    String KEY_STRATEGY_IN_DIALOG = "key_strategy_in_dialog";

    /**
     * whether dialog needs to start app
     */
    String KEY_NEED_START_APP = "key_need_start_app_in_dialog";

    /**
     * don't need to start activity, this is a convenient way for dialog to query
     */
    String KEY_NOT_START_APP_VALUE = "value_no_start_app";

    /**
     * select target app in twin screen mode.
     */
    String SELECT_TWIN_CMD = "{\"type\": \"Point\",\"delay\": 1500,"
            + "\"point_x\":%d,\"point_y\":%d,"
            + "\"origin_screen_width\":%d,"
            + "\"origin_screen_height\":%d,"
            + "\"layout\":\"bottom\"}";

    /**
     * selct two app in twin screen mode
     */
    int SELECT_TWO = 2;

    /**
     * 0 : success
     */
    int OPEN_APP_SUCCESS = 0;

    /**
     * 1 : open twin screen
     */
    int OPEN_APP_TWIN = 1;

    /**
     * -1 : failed
     */
    int OPEN_APP_FAILED = -1;

    /**
     * 手机类型&折叠屏APP子屏顶部应用选择项位置
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_PHONE_ONE = new int[]{335, 1948, 1176, 2400};

    /**
     * 手机类型&折叠屏APP子屏底部应用选择项位置
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_PHONE_TWO = new int[]{770, 1948, 1176, 2400};

    /**
     * 竖屏平板应用选择项位置（选择靠上）
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_TABLET_VERTICAL_ONE = new int[]{600, 1300, 1600, 2560};

    /**
     *竖屏平板应用选择项位置（选择靠下）
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_TABLET_VERTICAL_TWO = new int[]{1000, 1300, 1600, 2560};

    /**
     * 横屏平板应用选择项位置（选择靠左）
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_TABLET_LAND_ONE = new int[]{1050, 800, 2560, 1600};

    /**
     * 横屏平板应用选择项位置（选择靠右）
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_TABLET_LAND_TWO = new int[]{1500, 800, 2560, 1600};

    /**
     折叠屏APP全屏状态应用选择项位置（选择靠左）
     依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_FOLDABLE_FULL_ONE = new int[]{720, 1100, 1984, 2272};

    /**
     * 折叠屏APP全屏状态应用选择项位置（选择靠右）
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_FOLDABLE_FULL_TWO = new int[]{1230, 1100, 1984, 2272};

    /**
     * 折叠屏APP子屏状态应用选择项位置（选择靠上）
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_FOLDABLE_MAIN_ONE = new int[]{320, 2060, 1080, 2560};

    /**
     * 折叠屏APP子屏状态应用选择项位置（选择靠下）
     * 依次为点击点x、y及原始屏幕宽、高
     */
    int[] SELECT_TWIN_FOLDABLE_MAIN_TWO = new int[]{745, 2060, 1080, 2560};

    /**
     * 获取支持语言
     */
    String SUPPORT_LANGUAGE = "SupportedLanguages";
}
