/*
 * Defines string keys grouped by prefix into event, request parameter and return keys; the private
 * constructor keeps the class a constant holder.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic;

public class KgKeys {
    
    private KgKeys() {
    }
    
    /**
     * Event keys: each value is the literal camelCase field name, distinct from the parameter and
     * return keys below.
     */
    public static final String API_EVENT_KEY_PLAY_MODE = "playMode";
    
    public static final String API_EVENT_KEY_PLAY_STATE = "playState";
    
    public static final String API_EVENT_KEY_PLAY_LIST_SIZE = "playListSize";
    
    public static final String API_EVENT_KEY_IS_FAVORITE = "isFavorite";
    
    public static final String API_EVENT_KEY_PLAY_SONG = "playSong";
    
    public static final String API_EVENT_KEY_SONG = "song";

    /**
     * Parameter keys, each the literal name placed in a request.
     */
    public static final String API_PARAM_KEY_ACTION = "action";

    public static final String API_PARAM_KEY_PLATFORM = "platform";
    
    public static final String API_PARAM_KEY_SDK_VERSION = "sdkVersionCode";
    
    public static final String API_PARAM_KEY_SDK_EXPIRETIME = "expireTime";
    
    /**
     * Return keys; the group ends with the code, data and error entries.
     */
    public static final String API_RETURN_KEY_CALLBACK_URL = "callbackUrl";

    public static final String API_RETURN_KEY_APP_ID = "appId";
    
    /** Kugou openID */
    public static final String API_RETURN_KEY_OPEN_ID = "openId";

    public static final String API_RETURN_KEY_OPEN_TOKEN = "openToken";

    public static final String API_RETURN_KEY_NONCE = "nonce";

    public static final String API_RETURN_KEY_SIGN = "sign";

    public static final String API_RETURN_KEY_ENCRYPT_STRING = "encryptString";
    
    public static final String API_RETURN_KEY_VERSION = "version";
    
    public static final String API_RETURN_KEY_CODE = "code";
    
    public static final String API_RETURN_KEY_DATA = "data";
    
    public static final String API_RETURN_KEY_ERROR = "error";

}
