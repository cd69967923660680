/*
 * Holds string and int constants for the music executor: JSON keys for command payloads, command
 * names, player actions and navigation targets, play-mode codes, event names with their extra
 * keys, and play-status values. The class is a non-instantiable holder with no behaviour.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease;

public class NeteaseConstants {
    private NeteaseConstants() {
    }

    /**
     * Keys of the JSON command object; startCloudMusicProcess writes cmd, action and packageName
     * into it, with cmd set to start and action set to 0.
     */
    public static final String KEY_CMD = "cmd";
    public static final String KEY_ACTION = "action";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_MSG = "msg";
    public static final String KEY_CODE = "code";
    public static final String KEY_DATA = "data";


    /**
     * Command names in upper-case snake form, distinct from the lower-case action values below.
     */
    public static final String CMD_GET_INFOS = "CMAPI_SYNC_GET_INFOS";
    public static final String CMD_CMAPI_OPEN_URL = "CMAPI_OPEN_URL";
    public static final String CMD_CMAPI_GET_TOKEN = "CMAPI_GET_TOKEN";
    public static final String CMD_CMAPI_PLAY_CONTROLLER = "CMAPI_PLAY_CONTROLLER";

    /**
     * Keys for a token request, its result and a channel value.
     */
    public static final String KEY_GET_TOKEN_REQUEST = "encRequest";
    public static final String KEY_GET_TOKEN_RESULT = "encResult";
    public static final String KEY_CHANNEL = "channel";

    /**
     * Player action values; changeMode pairs with the play-mode codes below.
     */
    public static final String ACTION_NEXT = "next";
    public static final String ACTION_PREVIOUS = "previous";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_CHANGE_MODE = "changeMode";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_UNSUBSCRIBE = "unsubscribe";

    /**
     * Navigation target values, written in camelCase like the action values.
     */
    public static final String ACTION_TARGET_DAILY_SONGS = "dailySongs";
    public static final String ACTION_TARGET_RECENT_PLAY = "recentPlay";
    public static final String ACTION_TARGET_LOCAL_MUSIC = "localMusic";
    public static final String ACTION_TARGET_SEARCH = "search";
    public static final String ACTION_TARGET_PRIVATE_FM = "privateFm";
    public static final String ACTION_TARGET_FAVORITE_PLAY_LIST = "favoritePlaylist";

    public static final String ACTION_TARGET_PLAY_CONTROLLER = "playController";
    public static final String PARAM_TYPE_ARTIST = "artist";
    public static final String PARAM_TYPE_SONG = "song";

    // 网易单曲模式兼容手机歌曲播放模式, 播放可以选择顺序、单曲循环、随机播放三种方式。
    public static final String NETEASE_PLAY_MODE_ORDER = "1";
    /**
     * Play-mode codes are strings, not ints: order is 1, random 2, single 3 and change 0, so the
     * numeric order differs from the declaration order.
     */
    public static final String NETEASE_PLAY_MODE_SINGLE = "3";
    public static final String NETEASE_PLAY_MODE_CHANGE = "0";
    public static final String NETEASE_PLAY_MODE_RANDOM = "2";

    // 网易云 EVENT
    public static final String EVENT_PLAY_STATUS = "EVENT_PLAY_STATUS";
    /**
     * Event names; the status event pairs with the status extra and the int status codes at the
     * end.
     */
    public static final String EVENT_PLAY_INFO = "EVENT_PLAY_INFO";
    public static final String EVENT_PLAY_ERROR = "EVENT_PLAY_ERROR";

    // 网易云 EXTRA
    public static final String EXTRA_PLAY_STATUS = "status";
    /**
     * Keys mix snake_case (total_time, current_time) and camelCase (playMode, isPlaying), so they
     * must be matched exactly.
     */
    public static final String EXTRA_PLAY_MODE = "playMode";
    public static final String EXTRA_MUSIC_ID = "id";
    public static final String EXTRA_MUSIC_NAME = "name";
    public static final String EXTRA_MUSIC_ARTIST = "artist";
    public static final String EXTRA_MUSIC_COVER = "cover";
    public static final String EXTRA_MUSIC_TOTAL_TIME = "total_time";
    public static final String EXTRA_MUSIC_CURRENT_TIME = "current_time";
    public static final String EXTRA_MUSIC_IS_PLAYING = "isPlaying";

    // 网易云 播放状态 0:暂停;1播放中；
    public static final int CUSTOM_PLAY_STATUS_PAUSE = 0;
    /**
     * Status 1 means playing and 0 means paused; these are ints, unlike the string play-mode
     * codes.
     */
    public static final int CUSTOM_PLAY_STATUS_PLAY = 1;
}
