/*
 * Connects the MusicServiceManager operations to a music app's bound remote API and turns its
 * integer codes into MusicResultCode values. init checks that the app is installed and new enough,
 * then binds the service. On connection a verify request is posted; a good verify registers for
 * the play-service-initialized event, and that event answers the waiting init callback with OK.
 * Play controls run synchronously through execute, while search, shortcuts, favourites and play
 * mode send a JSON "semanticslots" payload through executeAsync, and a KgMusicApiCallback routes
 * each reply by action tag. The shared callback field carries the one pending caller between these
 * steps and is cleared once answered.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.AmsUtil;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicSearchCallParams;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.SongItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic.KgCommonCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic.KgData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic.KgOpenIdHelper;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic.KgRealData;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.kugou.android.third.api.IKGMusicApi;
import com.kugou.android.third.api.IKGMusicApiCallback;
import com.kugou.android.third.api.IKGMusicApiEventListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KugouMusicImpl extends MusicServiceManager {
    private static final String TAG = KugouMusicImpl.class.getSimpleName();

    /**
     * Bound with the package set on the intent, so only that app's service can match.
     */
    private static final String KUGOU_MUSIC_SERVICE_ACTION = "com.kugou.android.third.api.KGMusicApiService";

    /**
     * An installed version code below this makes init report a version mismatch without trying to
     * bind.
     */
    private static final long VERSION_CODE_MIN = 10101L;

    // 酷狗音乐播放控制指令
    private static final String ACTION_VERIFY = "verify";

    private static final String ACTION_PLAY_MUSIC = "playMusic";

    private static final String ACTION_PAUSE_MUSIC = "pauseMusic";

    private static final String ACTION_RESUME_MUSIC = "resumeMusic";

    private static final String ACTION_NEXT = "next";

    private static final String ACTION_PREV = "previous";

    /**
     * The favourite strings serve twice: as the JSON "intent" value inside the slots payload and
     * as the routing tag of the reply callback.
     */
    private static final String ACTION_ADD_TO_FAVOURITE = "add_favorite";

    private static final String ACTION_REMOVE_FROM_FAVOURITE = "delete_favorite";

    /**
     * Used only as a reply-routing tag; the request itself goes out under ACTION_KG_SEMANTICSLOTS.
     */
    private static final String ACTION_SET_PLAY_MODE = "setPlayMode";

    // 酷狗音乐列表播放
    private static final String ACTION_KG_SEMANTICSLOTS = "kgSemanticSlots";

    // 酷狗音乐播放模式
    private static final String KG_MUSIC_PLAY_MODE_SINGLE_LOOP = "ctrl_single_cycle";

    private static final String KG_MUSIC_PLAY_MODE_LIST_LOOP = "ctrl_list_cycle";

    private static final String KG_MUSIC_PLAY_MODE_RANDOM = "ctrl_shuffle";

    /**
     * Also the fallback for any play mode that convertPlayModeToKgMusic does not match.
     */
    private static final String KG_MUSIC_PLAY_MODE_IN_ORDER = "ctrl_sequential";

    // 酷狗音乐列表关键字
    private static final String PARAM_SLOTS = "semanticslots";

    // 酷狗音乐播放控制指令标识
    private static final int TYPE_PLAY_CONTROL = 2;

    // 酷狗音乐进程名
    private static final String KUGOU_MUSIC_PROCESS = "com.kugou.android.support";

    // 音乐最大数据量
    private static final int KG_MUSIC_MAX_DATA_SIZE = 1024 * 128;

    // 酷狗音乐快捷播放
    private static final String ACTION_VOICE_SHORTCUT = "voiceShortcut";

    private static final String KG_MUSIC_INTENT_FAVOURITE = "play_favorite";

    private static final String KG_MUSIC_INTENT_RECENT = "play_recent";

    private static final String KG_MUSIC_INTENT_DOWNLOAD = "play_download";

    private static final String KG_MUSIC_INTENT_LOCAL = "play_local";

    private static final String KG_MUSIC_INTENT_PLAY = "play";

    // 音乐快捷键播放后，应用需要显示播放页的API action
    private static final String API_ACTION_SHOW_PLAYER = "showPlayer";

    // 获取当前播放状态
    private static final String ACTION_GET_PLAY_STATE = "getCurrentPlayState";

    // 获取歌曲信息
    private static final String ACTION_GET_CURRENT_SONG = "getCurrentSong";

    // 播放服务初始化完成事件
    public static final String API_EVENT_PLAY_SERVICE_INITIALIZED =
            "API_EVENT_PLAY_SERVICE_INITIALIZED";

    /**
     * Set from the bindService result; while true, init answers OK at once, and destroy or
     * disconnect unbind only when it is true.
     */
    private boolean isBindSuccess = false;

    /**
     * Becomes true when the initialized event has answered init, so a repeated event cannot answer
     * again; destroy resets it.
     */
    private boolean isInit = false;

    /**
     * Registered after a successful verify and unregistered on destroy or disconnect; the list is
     * immutable.
     */
    private final List<String> mEventList = Collections.singletonList(
            API_EVENT_PLAY_SERVICE_INITIALIZED);

    /**
     * Binder proxy set in onServiceConnected and cleared on destroy or disconnect; every remote
     * call checks it and degrades to an error result when it is null.
     */
    private IKGMusicApi ikgMusicApi;

    public KugouMusicImpl(Context context) {
        super(context);
    }

    @Override
    public void init(Callback callback) {
        // Checks run in order: a null callback stops here, then install, then version, then the
        // bound state.
        super.init(callback);
        if (callback == null) {
            return;
        }
        if (!PackageUtil.isAppInstalled(mContext, "com.kugou.android")) {
            callback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        long kugouVersionCode = PackageUtil.getAppLongVersionCode(
                mContext, "com.kugou.android");
        if (kugouVersionCode < VERSION_CODE_MIN) {
            callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        if (isBindSuccess) {
            callback.callback(MusicResultCode.OK, new Bundle());
        } else {
            // Stored before binding because the connection, verify and event chain answers init
            // through this field later.
            this.callback = callback;
            isBindSuccess = bindKuGouMusicService();
            MvLog.info(TAG, "isBindSuccess:" + isBindSuccess);
            if (!isBindSuccess) {
                // A failed bind answers now and clears the field so no later event can answer the
                // same caller.
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                this.callback = null;
            }
        }
    }

    @Override
    public void destroy() {
        MvLog.info(TAG, "destroy");

        // Unregistering must happen before the proxy is nulled, because unregisterEventListener
        // does nothing once ikgMusicApi is null.
        isInit = false;
        unregisterEventListener(mEventList);
        ikgMusicApi = null;

        if (isBindSuccess) {
            unbindKuGouMusicService();
            isBindSuccess = false;
        }
        super.destroy();
    }

    @Override
    public void playSearchList(MusicCardData musicCardData, String searchText, Callback callback) {
        if (callback == null) {
            MvLog.warn(TAG, "callback is null");
            return;
        }
        // Missing card data falls back to an empty params object, so the slots JSON and query are
        // still sent.
        MusicSearchCallParams musicParam =
                Optional.ofNullable(musicCardData)
                        .map(MusicCardData::getMusicCallParams)
                        .orElse(new MusicSearchCallParams());
        // The verify request uses the same helper with true; all ordinary requests use false.
        Bundle kgBundle = KgOpenIdHelper.getEncryptString(false);
        kgBundle.putString(PARAM_SLOTS, GsonUtils.toJson(musicParam));
        kgBundle.putString("query",
                musicParam.getOriginalText());
        MvLog.debug(TAG, "slots = " + kgBundle);
        // The final result comes later through KgMusicApiCallback; an immediate OTHER_ERROR only
        // means the proxy was null or the remote call threw.
        if (!executeAsync(ACTION_KG_SEMANTICSLOTS, kgBundle,
                new KgMusicApiCallback(this, ACTION_KG_SEMANTICSLOTS, callback))) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void playMusic(SongItem songItem, Callback callback) {
        MvLog.warn(TAG, "unsupported playMusic songItem");
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void playMusic(Callback callback) {
        execPlayControl(ACTION_PLAY_MUSIC, callback);
    }

    @Override
    public void pauseMusic(Callback callback) {
        execPlayControl(ACTION_PAUSE_MUSIC, callback);
    }

    @Override
    public void playNextMusic(Callback callback) {
        execPlayControl(ACTION_NEXT, callback);
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        execPlayControl(ACTION_PREV, callback);
    }

    @Override
    public void addToFavourite(Callback callback) {
        callFavouriteAsyncMethod(ACTION_ADD_TO_FAVOURITE, callback);
    }

    @Override
    public void removeFromFavourite(Callback callback) {
        callFavouriteAsyncMethod(ACTION_REMOVE_FROM_FAVOURITE, callback);
    }

    @Override
    public void setPlayMode(PlayMode playMode, Callback callback) {
        execSetPlayMode(convertPlayModeToKgMusic(playMode), callback);
    }

    /**
     * Maps a shortcut keyword to a slots intent: favorite and recent take their own intents,
     * download and local both become play_local with a source args array, and anything else
     * answers UNSUPPORT. Example: "recent" yields {"type":2,"intent":"play_recent"}; for "local"
     * the args array is put as a string, so it appears escaped inside the outer JSON.
     */
    @Override
    public void quickPlayMusic(String keyWord, Callback callback) {
        if (null == callback) {
            return;
        }
        if (TextUtils.isEmpty(keyWord)) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        String message;
        switch (keyWord) {
            case "favorite":
                message = spliceKgRequestParameter(
                        TYPE_PLAY_CONTROL, KG_MUSIC_INTENT_FAVOURITE, "", "");
                break;
            case "recent":
                message = spliceKgRequestParameter(
                        TYPE_PLAY_CONTROL, KG_MUSIC_INTENT_RECENT, "", "");
                break;
            case "download":
            case "local":
                String source = spliceKgRequestArgs(
                        "source",
                        mContext.getString(R.string.local));
                message = spliceKgRequestParameter(
                        TYPE_PLAY_CONTROL, KG_MUSIC_INTENT_LOCAL, source, "");
                break;
            default:
                callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
                return;
        }
        Bundle kgBundle = KgOpenIdHelper.getEncryptString(false);
        kgBundle.putString(PARAM_SLOTS, message);
        // Sent under the semantic-slots action but tagged ACTION_VOICE_SHORTCUT;
        // handleReturnResult treats both tags the same way.
        if (!executeAsync(ACTION_KG_SEMANTICSLOTS, kgBundle,
                new KgMusicApiCallback(this, ACTION_VOICE_SHORTCUT, callback))) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * When the support process is not running, waits through delay() and launches the app first so
     * the service has a host to start in. The return value is the bind result; a SecurityException
     * is logged and becomes false, which init turns into OTHER_ERROR.
     */
    private boolean bindKuGouMusicService() {
        MvLog.info(TAG, "bindKuGouMusicService");
        Intent intent = new Intent(KUGOU_MUSIC_SERVICE_ACTION);
        intent.setPackage("com.kugou.android");
        if (!DmVaUtils.isProcessExisted(
                IAssistantConfig.getInstance().getAppContext(), KUGOU_MUSIC_PROCESS)) {
            MvLog.info(TAG, "kugou process not exist");
            delay();
            KgCommonCmd.startKugou(mContext, mContext.getPackageName(),
                    "honor_magic_voice");
        }
        try {
            return AmsUtil.bindServiceSecurely(mContext, intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            MvLog.error(TAG, "SecurityException !!!");
            return false;
        }
    }

    private void unbindKuGouMusicService() {
        MvLog.info(TAG, "unbindKuGouMusicService");
        AmsUtil.unbindServiceSecurely(mContext, mServiceConnection);
    }

    /**
     * With no proxy this does nothing; a RemoteException is only logged.
     */
    private void unregisterEventListener(List<String> events) {
        MvLog.info(TAG, "unregisterEventListener, api: " + ikgMusicApi);
        Optional.ofNullable(ikgMusicApi).ifPresent(api -> {
            try {
                api.unregisterEventListener(events, mEventListener);
            } catch (RemoteException e) {
                MvLog.error(TAG, "unregisterEventListener error!!!");
            }
        });
    }

    private void registerEventListener(List<String> events) {
        MvLog.info(TAG, "registerEventListener, api: " + ikgMusicApi);
        Optional.ofNullable(ikgMusicApi).ifPresent(api -> {
            try {
                api.registerEventListener(events, mEventListener);
            } catch (RemoteException e) {
                MvLog.error(TAG, "registerEventListener error!!!");
            }
        });
    }

    /**
     * Synchronous remote call. The reply is returned only when it passes the bundle validity
     * check; an invalid reply, a RemoteException or a null proxy all give an empty Bundle, so
     * callers reading "code" get their -1 default.
     */
    private Bundle execute(String action, Bundle args) {
        MvLog.info(TAG, "execute, method: " + action + ", api: " + ikgMusicApi);
        return Optional.ofNullable(ikgMusicApi).map(api -> {
            try {
                Bundle bundleResult = api.execute(action, args);
                if (SecureIntentUtil.isBundleValid(bundleResult)) {
                    return bundleResult;
                }
            } catch (RemoteException e) {
                MvLog.error(TAG, "execute error!!!");
            }
            return new Bundle();
        }).orElse(new Bundle());
    }

    /**
     * True means only that the request was handed to the proxy; the outcome arrives through the
     * callback. False when the proxy is null or the call throws. args must be non-null because it
     * is logged with toString.
     */
    private boolean executeAsync(String action, Bundle args,
                                 KgMusicApiCallback callback) {
        MvLog.debug(TAG, "executeAsync, method: " + action + ", Bundle: " + args.toString());
        return Optional.ofNullable(ikgMusicApi).map(api -> {
            try {
                api.executeAsync(action, args, callback);
                return true;
            } catch (RemoteException e) {
                MvLog.error(TAG, "executeAsync error!!!");
                return false;
            }
        }).orElse(false);
    }

    /**
     * Binder stub that receives one asynchronous reply. The outer instance is held weakly so a
     * pending remote call does not keep it alive; if it has been collected, the reply is dropped.
     * The per-request callback is cleared after use so it is answered at most once.
     */
    private static class KgMusicApiCallback extends IKGMusicApiCallback.Stub {
        WeakReference<KugouMusicImpl> kuGouMusicWeakReference;

        String execAction;

        Callback callback;

        private KgMusicApiCallback(KugouMusicImpl musicImpl,
                                   String execAction, Callback callback) {
            this.kuGouMusicWeakReference = new WeakReference<>(musicImpl);
            this.execAction = execAction;
            this.callback = callback;
        }

        @Override
        public void onResult(Bundle bundleStr) throws RemoteException {
            if (TextUtils.isEmpty(execAction) || !SecureIntentUtil.isBundleValid(bundleStr)) {
                return;
            }
            // A missing "code" reads as -1, which counts as a fault and maps to OTHER_ERROR.
            int errorCode = bundleStr.getInt("code", -1);
            MvLog.debug(TAG, "execAction: " + execAction
                    + ", errorCode: " + errorCode + ", bundle: " + bundleStr);

            if (bundleStr.toString().length() > KG_MUSIC_MAX_DATA_SIZE) {
                MvLog.error(TAG, "data is too large.");
                return;
            }

            handleReturnResult(errorCode, bundleStr);
            if (errorCode != 0) {
                String error = bundleStr.getString("error", "");
                FaultEventReportAbility.getInstance().reportMusicError(
                        "com.kugou.android",
                        String.valueOf(errorCode),
                        error);
            }
        }

        private void handleReturnResult(int errorCode, Bundle returnResult) {
            KugouMusicImpl musicImpl = this.kuGouMusicWeakReference.get();
            if (musicImpl == null) {
                MvLog.warn(TAG, "handleReturnResult musicImpl is null");
                return;
            }

            switch (execAction) {
                case ACTION_KG_SEMANTICSLOTS:
                case ACTION_VOICE_SHORTCUT:
                    // Success is judged on the outer code, but the caller gets the inner code from
                    // the data JSON. Example: outer 0 with data {"code":15} shows the player page
                    // and still answers NO_CONTENT_FOUND.
                    boolean success = errorCode == 0;
                    int realCode = getRealErrorCode(errorCode, returnResult);
                    MvLog.debug(TAG, "realCode = " + realCode);

                    // 打開音樂page頁成功
                    if (success) {
                        // Asks the app to show its player page after a list or shortcut starts
                        // playing; the result of that call is ignored.
                        musicImpl.execute(API_ACTION_SHOW_PLAYER, null);
                    }
                    handleCallback(musicImpl, realCode, returnResult);
                    break;
                case ACTION_ADD_TO_FAVOURITE:
                case ACTION_REMOVE_FROM_FAVOURITE:
                case ACTION_SET_PLAY_MODE:
                    int realErrorCode = getRealErrorCode(errorCode, returnResult);
                    handleCallback(musicImpl, realErrorCode, returnResult);
                    break;
                case ACTION_VERIFY:
                    // Verify replies use the outer code only, not the data JSON.
                    handleVerifyReturn(musicImpl, errorCode);
                    break;
                default:
                    MvLog.warn(TAG, "unexpected action:" + execAction);
            }
        }

        /**
         * Prefers the "code" inside the JSON string under "data". It falls back to the outer code
         * when data is absent or blank, is not JSON, or has no "code" key, because getInt then
         * throws JSONException. Example: data "{\"code\":12}" gives 12, which maps to
         * USER_LOGIN_REQUIRED.
         */
        private int getRealErrorCode(int errorCode, Bundle returnResult) {
            String data = returnResult.getString("data");
            if (data == null || TextUtils.isEmpty(data.trim())) {
                return errorCode;
            }
            try {
                JSONObject jsonData = new JSONObject(data);
                return jsonData.getInt("code");
            } catch (JSONException e) {
                MvLog.error(TAG, "getRealErrorCode JSONException!");
            }
            return errorCode;
        }

        /**
         * Adds song fields to the reply bundle, then hands that same bundle to the caller. The
         * field is then cleared so a second onResult cannot answer again.
         */
        private void handleCallback(KugouMusicImpl musicImpl, int errorCode, Bundle returnResult) {
            Optional.ofNullable(callback).ifPresent(c -> {
                if (returnResult == null) {
                    c.callback(musicImpl.convertErrorCodeToResultCode(errorCode), new Bundle());
                } else {
                    String json = returnResult.getString("data", "");
                    MvLog.debug(TAG, "json = " + json);
                    setSongIdAndSinger(returnResult, json);
                    c.callback(musicImpl.convertErrorCodeToResultCode(errorCode), returnResult);
                }
            });
            callback = null;
        }

        /**
         * Parses the data JSON and reads only the first song of the list; a blank string, a failed
         * parse or an empty list leaves the bundle unchanged. The singer-derived keys are added
         * only when the song has a singer.
         */
        private void setSongIdAndSinger(Bundle returnResult, String json) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            KgRealData realData = GsonUtils.toBean(json, KgRealData.class);
            if (realData == null) {
                MvLog.debug(TAG, "realData is null");
                return;
            }
            Optional.of(realData).map(KgRealData::getData)
                    .map(KgData.SongListInfo::getSongList)
                    .ifPresent(s -> {
                        if (s.size() <= 0) {
                            return;
                        }
                        KgData.Song song = s.get(0);
                        returnResult.putString("song_name", song.getName());
                        KgData.Singer singer = song.getSinger();
                        if (singer != null) {
                            returnResult.putString("song_id", "" + singer.getId());
                            returnResult.putString("singer_name", singer.getName());
                        }
                    });
        }

        /**
         * A code of 0 or -1 goes on to event registration and leaves init waiting for the
         * initialized event; any other code answers init now with the mapped result and clears the
         * callback.
         */
        private void handleVerifyReturn(KugouMusicImpl musicImpl, int errorCode) {
            if (errorCode == 0 || errorCode == -1) {
                musicImpl.processVerifyResult(errorCode);
            } else {
                Optional.ofNullable(callback).ifPresent(c -> {
                    c.callback(musicImpl.convertErrorCodeToResultCode(errorCode), new Bundle());
                });
                callback = null;
            }
        }
    }

    /**
     * Both methods hand their work to mHandler, so verify and disconnect handling run on that
     * handler's thread; the proxy is assigned before the verify is posted. If mHandler is null,
     * only the proxy is set.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MvLog.info(TAG, "onServiceConnected");
            ikgMusicApi = IKGMusicApi.Stub.asInterface(service);
            if (mHandler != null) {
                mHandler.post(() -> verifyRequest());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MvLog.info(TAG, "onServiceDisconnected");
            if (mHandler != null) {
                mHandler.post(() -> processServiceDisconnect());
            }
        }
    };

    /**
     * Codes that are not listed, including the -1 default for a missing code, become OTHER_ERROR.
     */
    private MusicResultCode convertErrorCodeToResultCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return MusicResultCode.OK;
            case 2:
                return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
            case 3:
                return MusicResultCode.RESULT_CODE_UNSUPPORT;
            case 4:
                return MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED;
            case 6:
                return MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
            case 12:
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case 13:
                return MusicResultCode.RESULT_CODE_NEED_TO_PAY;
            case 15:
                return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            default:
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    /**
     * Passes the stored init callback so a failed verify can answer it; if the proxy is null or
     * the call throws, nothing answers init from here.
     */
    private void verifyRequest() {
        Bundle kgBundle = KgOpenIdHelper.getEncryptString(true);
        try {
            if (ikgMusicApi != null) {
                ikgMusicApi.executeAsync(ACTION_VERIFY, kgBundle, new KgMusicApiCallback(
                        this, ACTION_VERIFY, callback));
            }
        } catch (RemoteException e) {
            MvLog.error(TAG, "verifyRequest error!!!");
        }
    }

    /**
     * The verify code is only logged; registration then waits for the initialized event to finish
     * init.
     */
    private void processVerifyResult(int errorCode) {
        MvLog.info(TAG, "ret: " + errorCode);
        registerEventListener(mEventList);
    }

    /**
     * Unregisters while the proxy is still set, then unbinds and resets state so the next init
     * binds again.
     */
    private void processServiceDisconnect() {
        unregisterEventListener(mEventList);
        Bundle params = new Bundle();
        params.putBoolean("service_disconnect", true);
        if (isBindSuccess) {
            unbindKuGouMusicService();
            ikgMusicApi = null;
            isBindSuccess = false;
        }
    }

    /**
     * The initialized event finishes init: the first delivery with a pending callback answers OK,
     * clears the callback and sets isInit. Later deliveries and all other event ids are ignored.
     */
    private IKGMusicApiEventListener mEventListener = new IKGMusicApiEventListener.Stub() {

        @Override
        public void onEvent(String eventId, Bundle args) throws RemoteException {
            MvLog.info(TAG, "onEvent: " + eventId + ", params: " + args);
            if (TextUtils.isEmpty(eventId)) {
                MvLog.warn(TAG, "");
                return;
            }
            switch (eventId) {
                case API_EVENT_PLAY_SERVICE_INITIALIZED:
                    MvLog.debug(TAG, "callback = " + callback + "isInit = " + isInit);
                    if (callback != null && !isInit) {
                        callback.callback(MusicResultCode.OK, new Bundle());
                        callback = null;
                        isInit = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any mode other than repeat-current, repeat-list and random maps to sequential playback.
     */
    private String convertPlayModeToKgMusic(PlayMode playMode) {
        switch (playMode) {
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                return KG_MUSIC_PLAY_MODE_SINGLE_LOOP;
            case PLAY_MODE_REPEAT_LIST:
                return KG_MUSIC_PLAY_MODE_LIST_LOOP;
            case PLAY_MODE_RANDOM:
                return KG_MUSIC_PLAY_MODE_RANDOM;
            default:
                return KG_MUSIC_PLAY_MODE_IN_ORDER;
        }
    }

    /**
     * The callback sits in the shared field during the synchronous call, then is answered with the
     * mapped code and cleared. With a null callback the command still runs but nobody is answered.
     * Example: a null proxy gives an empty bundle, then -1, then OTHER_ERROR.
     */
    private void execPlayControl(String videoAction, Callback callback) {
        this.callback = callback;
        int errorCode = callSyncMethod(videoAction, new Bundle());
        if (this.callback != null) {
            this.callback.callback(convertErrorCodeToResultCode(errorCode), new Bundle());
            this.callback = null;
        }
    }

    /**
     * Returns -1 when the reply has no "code", including the empty bundle execute gives on
     * failure.
     */
    private int callSyncMethod(String action, Bundle args) {
        Bundle bundleResult = execute(action, args);
        int errorCode = bundleResult.getInt("code", -1);
        MvLog.debug(TAG, "result: " + bundleResult + ", error code: " + errorCode);
        return errorCode;
    }

    /**
     * Sends a type-2 slots payload whose intent is the action itself, for example
     * {"type":2,"intent":"add_favorite"}, and tags the reply with the same action.
     */
    private void callFavouriteAsyncMethod(String action, Callback callback) {
        Bundle kgBundle = KgOpenIdHelper.getEncryptString(false);
        kgBundle.putString(PARAM_SLOTS, spliceKgRequestParameter(
                TYPE_PLAY_CONTROL, action));
        if (!executeAsync(ACTION_KG_SEMANTICSLOTS, kgBundle,
                new KgMusicApiCallback(this, action, callback))) {
            execCallback(callback, MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * A null callback sends nothing at all, unlike execPlayControl, which still runs the command.
     */
    private void execSetPlayMode(String playMode, Callback callback) {
        if (callback == null) {
            return;
        }
        Bundle kgBundle = KgOpenIdHelper.getEncryptString(false);
        kgBundle.putString(PARAM_SLOTS, spliceKgRequestParameter(
                TYPE_PLAY_CONTROL, playMode));
        if (!executeAsync(ACTION_KG_SEMANTICSLOTS, kgBundle,
                new KgMusicApiCallback(this, ACTION_SET_PLAY_MODE, callback))) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    private String spliceKgRequestParameter(int type, String intent) {
        return spliceKgRequestParameter(type, intent, "", "");
    }

    /**
     * args and slots are added only when non-blank after trimming, so both must be non-null.
     * Example: type 2 with intent "play_recent" and empty extras gives
     * {"type":2,"intent":"play_recent"}. A JSONException gives an empty string, which callers
     * still send as the slots value.
     */
    private String spliceKgRequestParameter(int type, String intent, String args, String slots) {
        JSONObject requestMessage = new JSONObject();
        try {
            requestMessage.put("type", type);
            requestMessage.put("intent", intent);
            if (!TextUtils.isEmpty(args.trim())) {
                requestMessage.put("args", args);
            }
            if (!TextUtils.isEmpty(slots.trim())) {
                requestMessage.put("slots", slots);
            }
            return requestMessage.toString();
        } catch (JSONException e) {
            MvLog.error(TAG, "spliceRequestParameter JSONException!");
        }
        return "";
    }

    /**
     * Builds a one-element array, for example [{"type":"source","value":...}], returned as a
     * string; a JSONException gives an empty string.
     */
    private String spliceKgRequestArgs(String type, String value) {
        JSONArray requestArray = new JSONArray();
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", type);
            requestObject.put("value", value);
            requestArray.put(requestObject);
            return requestArray.toString();
        } catch (JSONException e) {
            MvLog.error(TAG, "spliceRequestArgs JSONException!");
        }
        return "";
    }
}
