/*
 * Integer result codes for Netease music actions; every field is a static final int. The codes
 * fall into groups: HTTP-like REST status values (200 success, 400 and the 5xx failures, plus 601
 * for a missing user agreement and 999 for no network), app-launch outcomes (1 success, -1
 * failure, 2 app not found), and 15xx codes for unsupported actions or targets and expired or
 * illegal tokens. The values are not declared in numeric order, but all of them are distinct, so
 * each code maps back to exactly one constant.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease;

/**
 * 网易云音乐REST接口返回值常量
 */
public class NeteaseResultCodes {
    /** 执行结果：成功 */
    public static final int RESULT_CODE_SUCCESS = 200;
    /** 执行结果：失败 */
    public static final int RESULT_CODE_FAILED = 400;
    /** 执行结果：服务器出错 */
    public static final int RESULT_CODE_SERVER_ERROR = 500;
    /** 执行结果：请求参数错误 */
    public static final int RESULT_CODE_REQUEST_PARAMETERS_INCORRECT = 502;
    /** 执行结果：未知错误 */
    public static final int RESULT_CODE_UNKNOWN_ERROR = 501;
    /** 执行结果：请求失败 */
    public static final int RESULT_CODE_REQUEST_FAILED = 504;
    /** 执行结果：无效操作 */
    public static final int RESULT_CODE_NULL_ACTION = 507;
    /** 执行结果：token失效 */
    public static final int RESULT_CODE_INVALID_TOKEN = 508;
    /** 执行结果：未登录 */
    public static final int RESULT_CODE_NOT_LOGGED_IN = 509;
    /** 执行结果：收藏歌曲失败 */
    public static final int RESULT_CODE_ADD_FAVORITES_FAIL = 510;
    /** 执行结果：取消收藏歌曲失败 */
    public static final int RESULT_CODE_REMOVE_FAVORITES_FAIL = 511;
    /** 执行结果：歌单中无歌曲 */
    public static final int RESULT_CODE_PLAYLIST_NO_DATA = 512;
    /** 未找到网易云音乐 */
    public static final int RESULT_CODE_NOT_FOUND_CM = 2;
    /** actionType是undefined或null */
    public static final int RESULT_CODE_UNDEFINED_ACTION = 506;
    /** 用户未同意协议 */
    public static final int RESULT_CODE_NO_USER_AGREEMENT = 601;
    /** 无网络连接 */
    public static final int RESULT_CODE_NO_WIFI = 999;
    /** 网易云音乐拉起app成功 */
    public static final int RESULT_CODE_OPEN_SUCCESS = 1;
    /** 网易云音乐拉起app失败 */
    public static final int RESULT_CODE_OPEN_FAILED = -1;

    /**
     * 不支持该actionType
     */
    public static final int RESULT_CODE_ACTION_UNSUPPORTED = 1510;

    /**
     * actionTarget 操作对象不支持
     */
    public static final int RESULT_CODE_ACTION_TARGET_UNSUPPORTED = 1511;

    /**
     * 口令过期
     */
    public static final int RESULT_CODE_TOKEN_EXPIRED = 1501;

    /**
     * 口令非法
     */
    public static final int RESULT_CODE_TOKEN_ILLEGAL = 1502;

    /**
     * Private so the class is never instantiated and its codes are read as NeteaseResultCodes.X.
     * The fields are compile-time constants that javac inlines into callers, so a changed value
     * here only takes effect in classes that are recompiled.
     */
    private NeteaseResultCodes() {
    }
}
