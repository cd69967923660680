/*
 * String keys for talking to QQ Music's third-party API: the service intent action, a player
 * deeplink template, METHOD_ names of remote calls, PARAM_ argument keys, and SHORTCUT_INTENT_
 * values for the voiceShortcut intent. QQ_MUSIC_PLAYER_DEEPLINK holds a literal "{}" after "p="
 * that a caller must replace, because Java strings do no substitution. Some names do not match
 * their values: METHOD_GET_PLAY_STATE is "getPlaybackState". Spelling also differs between related
 * keys, with METHOD_ADD_TO_FAVOURITE using "addToFavourite" while SHORTCUT_INTENT_FAVORITE is
 * "favorite". Neither can be normalized without changing the string itself. PARAM_ keys such as
 * "page", "folderId" and "midList" are plain names with no prefix.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.qqmusic;

/**
 * qq音乐常量
 *
 */
public class QqMusicConstants {
    /**
     * qq音乐接口服务
     */
    public static final String QQ_MUSIC_SERVICE_ACTION = "com.tencent.qqmusic.third.api.QQMusicApiService";

    /**
     * 播放qq音乐deeplink
     */
    public static final String QQ_MUSIC_PLAYER_DEEPLINK = "qqmusic://qq.com/other/showPlayView?p={}";

    /**
     * 获取歌单
     */
    public static final String METHOD_GET_FOLDER_LIST = "getFolderList";

    /**
     * 获取歌曲列表
     */
    public static final String METHOD_GET_SONG_LIST = "getSongList";

    /**
     * 播放歌曲
     */
    public static final String METHOD_PLAY_SONG_MID = "playSongMid";

    /**
     * 暂停播放
     */
    public static final String METHOD_PAUSE_MUSIC = "pauseMusic";

    /**
     * 继续播放
     */
    public static final String METHOD_RESUME_MUSIC = "resumeMusic";

    /**
     * 下一首
     */
    public static final String METHOD_SKIP_TO_NEXT = "skipToNext";

    /**
     * 上一首
     */
    public static final String METHOD_SKIP_TO_PREVIOUS = "skipToPrevious";

    /**
     * 获取当前播放状态
     */
    public static final String METHOD_GET_PLAY_STATE = "getPlaybackState";

    /**
     * 获取当前播放歌曲
     */
    public static final String METHOD_GET_CURRENT_SONG = "getCurrentSong";

    /**
     * hi 接口
     */
    public static final String METHOD_HI = "hi";

    /**
     * 设置音乐播放模式
     */
    public static final String METHOD_SET_PLAY_MODE = "setPlayMode";

    /**
     * 获取用户歌单
     */
    public static final String METHOD_GET_USER_FOLDER_LIST = "getUserFolderList";

    /**
     * 获取用户歌曲列表
     */
    public static final String METHOD_GET_USER_SONG_LIST = "getUserSongList";

    /**
     * 添加到收藏
     */
    public static final String METHOD_ADD_TO_FAVOURITE = "addToFavourite";

    /**
     * 从收藏移除
     */
    public static final String METHOD_REMOVE_FROM_FAVOURITE = "removeFromFavourite";

    /**
     * 请求授权
     */
    public static final String METHOD_REQUEST_AUTH = "requestAuth";

    /**
     * 歌单分类
     */
    public static final String PARAM_FOLDER_TYPE = "folderType";

    /**
     * 页码
     */
    public static final String PARAM_PAGE = "page";

    /**
     * 歌单id
     */
    public static final String PARAM_FOLDER_ID = "folderId";

    /**
     * 歌曲id列表
     */
    public static final String PARAM_MID_LIST = "midList";

    /**
     * 语义片段列表
     */
    public static final String PARAM_SLOT_LIST = "slotList";

    /**
     * 快捷声控播放
     */
    public static final String METHOD_VOICE_SHORTCUT = "voiceShortcut";

    /**
     * 语音意图
     */
    public static final String PARAM_INTENT = "intent";

    /**
     * 搜索查询词
     */
    public static final String PARAM_QUERY = "query";

    /**
     * 播放歌曲
     */
    public static final String METHOD_PLAY_MUSIC = "playMusic";

    /**
     * 声控播放
     */
    public static final String METHOD_VOICE_PLAY = "voicePlay";

    /**
     * 下载
     */
    public static final String SHORTCUT_INTENT_DOWNLOAD = "downloadSong";

    /**
     * 收藏
     */
    public static final String SHORTCUT_INTENT_FAVORITE = "favorite";

    /**
     * 个人电台
     */
    public static final String SHORTCUT_INTENT_PERSONAL_RADIO = "personalRadio";

    /**
     * 本地歌曲
     */
    public static final String SHORTCUT_INTENT_LOCAL = "localSong";

    /**
     * 最近播放
     */
    public static final String SHORTCUT_INTENT_RECENT = "recentPlay";

    /**
     * Private so the class is never instantiated. Every field is a compile-time String constant
     * that javac inlines at each use, so a changed value reaches a caller only once that caller is
     * recompiled, and callers compiled earlier keep the old string.
     */
    private QqMusicConstants() {}
}
