/*
 * Connects the assistant's music commands to the QQ Music app through that app's bound AIDL API
 * service. init checks that the app is installed, its version, and the network, then binds; when
 * the connection arrives, a "hi" handshake decides whether caller verification must run first (its
 * result comes back as a local broadcast) before the event listener is registered and the pending
 * init callback is answered. Play, pause, skip and play-mode commands run synchronously through
 * execute and then report the current song. Search, shortcut, favourite and folder-playlist
 * requests run asynchronously, and each is carried by one QqMusicApiCallback. That callback
 * records the method, parameters, paging and folder state, and steps through the chain folder list
 * → song list → play by mid list, adding an auth request when one is needed. Events pushed by the
 * app arrive on mEventListener and are forwarded as state bundles through onStateChang.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.SongItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.qqmusic.OpenIdHelper;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.qqmusic.QqMusicAuthResult;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.qqmusic.QqMusicUtil;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Uses the inherited mContext, mHandler, mListener and the shared callback field. Connection,
 * disconnection and verification results are all handled by posting to mHandler.
 */
public class QqMusicImpl extends MusicServiceManager {
    private static final String TAG = "QqMusicImpl";
    
    private static final String DEFAULT_SONGSHEET = "推荐音乐";
    
    private static final String DEFAULT_BILLBOARD = "热歌榜";
    
    private static final String FILTER_SONGSHEET = "我喜欢";
    
    /**
     * init rejects any installed version whose long version code is below this value with
     * RESULT_CODE_VERSION_MISMATCH.
     */
    private static final long VERSION_CODE_MIN = 1214;
    
    /**
     * The "recent" shortcut in quickPlayMusic needs at least this version code.
     */
    private static final long VERSION_CODE_RECENT_PLAY = 1750;
    
    /**
     * The "personalRadio" shortcut in quickPlayMusic needs at least this version code. For
     * example, version 1800 passes the recent gate (1750) but fails this one.
     */
    private static final long VERSION_CODE_PERSON_RADIO_PLAY = 1847;
    
    /**
     * Replies with code 11 or 109 are re-sent 100 ms later, up to this many times per
     * QqMusicApiCallback object, before being handled as a result.
     */
    private static final int ERROR_NOT_READY_RETRY_COUNT = 3;
    
    /**
     * onReturn compares this limit (131072) with the length of data.toString(). Replies over the
     * limit are dropped, and their Callback is not answered.
     */
    private static final int QQ_MUSIC_MAX_DATA_SIZE = 128 * 1024;
    
    /**
     * Largest number of SongItems that getSongListFromData returns; longer lists are cut to a
     * window of this size.
     */
    private static final int QQ_MUSIC_PLAY_LIST_MAX_SIZE = 15;
    
    /**
     * Null until onServiceConnected, and set back to null on destroy and on disconnect. execute,
     * executeAsync and the listener helpers treat null as "not connected".
     */
    private IQQMusicApi mQqMusicApi;
    
    /**
     * Registered after a successful handshake or verification, and unregistered on destroy and on
     * disconnect. onEvent acts on only three of these; the list-changed event is only logged.
     */
    private final List<String> mEventList = Arrays.asList("API_EVENT_PLAY_LIST_CHANGED",
            "API_EVENT_PLAY_SONG_CHANGED", "API_EVENT_PLAY_STATE_CHANGED",
            "API_EVENT_SONG_FAVORITE_STATE_CHANGED");
    
    /**
     * Shared list of song mids. processSongListResult clears it, addToMidListFromSongArray fills
     * it, and convertQqMusicSongToCloudMusicSongItem serializes it into every SongItem's play
     * parameter. Converting a song from an event therefore uses whatever the last song-list
     * request left here.
     */
    private ArrayList<String> mMidList = new ArrayList<>(10);
    
    /**
     * Set once the pending init callback has been answered; destroy clears it.
     * processServiceDisconnect rebinds only when it is true.
     */
    private boolean isInit = false;
    
    /**
     * Tracks whether bindService was accepted. init answers OK at once when it is true, and
     * destroy/disconnect unbind only when it is true.
     */
    private boolean isBindSuccess = false;
    
    /**
     * The async request waiting on caller verification. processAuthResult sets it when it sees
     * code 5, and processVerifyResult consumes it and clears it.
     */
    private QqMusicApiCallback qqMusicApiCallback;
    
    /**
     * Receives the app's pushed events. Events with an empty name, an invalid bundle, or no
     * mListener to notify are discarded before any work is done.
     */
    private IQQMusicApiEventListener mEventListener = new IQQMusicApiEventListener.Stub() {
        @Override
        public void onEvent(String event, Bundle bundle) throws RemoteException {
            MvLog.info(TAG, "onEvent: " + event);
            if (TextUtils.isEmpty(event) || !SecureIntentUtil.isBundleValid(bundle)) {
                return;
            }

            if (mListener == null) {
                return;
            }
            Bundle playStateBundle = new Bundle();
            switch (event) {
                // Parses the new song's JSON into a one-item list and pushes it. It then calls
                // queryMusicStatus so that the play state of the new song is pushed as a second
                // bundle.
                case "API_EVENT_PLAY_SONG_CHANGED": {
                    String songString = bundle.getString("playSong");
                    MvLog.debug(TAG, "song: " + songString);
                    Optional.ofNullable(songString).map(json -> GsonUtils
                            .toBean(json, Data.Song.class))
                            .map(song -> QqMusicImpl.this
                                    .convertQqMusicSongToCloudMusicSongItemList(song))
                            .ifPresent(songList -> {
                                playStateBundle.putParcelableArrayList("song_list", songList);
                                onStateChang(playStateBundle);
                            });

                    queryMusicStatus(new Bundle(), null);
                    break;
                }
                case "API_EVENT_PLAY_STATE_CHANGED": {
                    int state = bundle.getInt("playState");
                    MvLog.debug(TAG, "state: " + state);
                    // 将QQ音乐的播放状态转换为本地播放状态
                    state = state == 4 ? 3 : 0;
                    int playState = state;
                    // getCurrentSong is a synchronous execute call; song_id is added only if it
                    // yields a song.
                    getCurrentSong().map(song -> song.getMid())
                            .ifPresent(songId -> playStateBundle.putString("song_id", songId));
                    playStateBundle.putInt("play_state", playState);
                    onStateChang(playStateBundle);
                    break;
                }
                case "API_EVENT_SONG_FAVORITE_STATE_CHANGED": {
                    // The favourite flag comes from the event bundle itself. Only the song id is
                    // fetched from the app.
                    boolean isFavorite = bundle.getBoolean("isFavorite");
                    MvLog.debug(TAG, "isFavorite: " + isFavorite);
                    getCurrentSong().map(song -> song.getMid())
                            .ifPresent(songId -> playStateBundle.putString("song_id", songId));
                    playStateBundle.putBoolean("collect_state", isFavorite);
                    onStateChang(playStateBundle);
                    break;
                }
                case "API_EVENT_PLAY_LIST_CHANGED": {
                    int size = bundle.getInt("playListSize");
                    MvLog.debug(TAG, "size: " + size);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Registered only in verifyCallerIdentity. When no mHandler is set, the verification result is
     * dropped.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!SecureIntentUtil.isIntentValid(intent) || context == null) {
                return;
            }
            MvLog.debug(TAG, "intent action: " + intent.getAction());
            if ("callback_verify_notify".equals(intent.getAction())) {
                String ret = intent.getStringExtra("ret");
                if (mHandler != null) {
                    // The result is processed on mHandler, so it runs in order with the connection
                    // handling that is also posted there.
                    mHandler.post(() -> processVerifyResult(ret));
                }
            }
        }
    };

    QqMusicImpl(Context context) {
        super(context);
    }

    /**
     * Checks run in this order: a null cb returns without any reply; then installation, version
     * code, network, and an existing binding (answered OK at once). Otherwise cb is parked in the
     * shared callback field and answered later by processServiceConnect or processVerifyResult.
     */
    @Override
    public void init(Callback cb) {
        super.init(cb);
        MvLog.info(TAG, "init");
        if (cb == null) {
            MvLog.warn(TAG, "init callback is null");
            return;
        }
        if (!PackageUtil.isAppInstalled(mContext, "com.tencent.qqmusic")) {
            cb.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        long versionCode = PackageUtil.getAppLongVersionCode(mContext, "com.tencent.qqmusic");
        if (versionCode < VERSION_CODE_MIN) {
            cb.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            cb.callback(MusicResultCode.RESULT_CODE_NETWORK_REQUIRED, new Bundle());
            return;
        }
        if (isBindSuccess) {
            cb.callback(MusicResultCode.OK, new Bundle());
            return;
        }
        // Stored before binding because the result arrives asynchronously through
        // mServiceConnection. It is cleared again if bindService refuses.
        callback = cb;
        isBindSuccess = bindQqMusicService();
        if (!isBindSuccess) {
            MvLog.info(TAG, "bind service failed");
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            callback = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        MvLog.info(TAG, "destroy");
        isInit = false;
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            MvLog.warn(TAG, "unregisterReceiver exception");
        }
        // Must run before mQqMusicApi is nulled, because unregisterEventListener does nothing
        // without the API.
        unregisterEventListener(mEventList);
        mQqMusicApi = null;
        if (isBindSuccess) {
            unbindQqMusicService();
            isBindSuccess = false;
        }
    }

    /**
     * Playlist and billboard slots are handled by handleSpecialSlot's folder chain. Every other
     * request goes to the app's voicePlay with the original text and the non-empty slots.
     */
    @Override
    public void playSearchList(MusicCardData param, String packageName, Callback callback) {
        if (callback == null || param == null) {
            MvLog.warn(TAG, "playSearchList param is null");
            return;
        }
        if (handleSpecialSlot(param.getSlotList(), callback)) {
            return;
        }
        String query = param.getOriginalText();
        ArrayList<String> slotList = new ArrayList<>(10);
        for (String slot : param.getSlotList()) {
            if (!TextUtils.isEmpty(slot)) {
                slotList.add(slot);
            }
        }
        MvLog.debug(TAG, "slot list size: " + slotList.size());
        if (slotList.isEmpty()) {
            MvLog.info(TAG, "slotList isEmpty, play billboard");
            // For example, slots ["", null] both fail the TextUtils.isEmpty test, so the request
            // becomes a voicePlay with the single slot "toplist=billboard".
            slotList.add("toplist=billboard");
        }
        Bundle params = new Bundle();
        params.putString("query", query);
        params.putStringArrayList("slotList", slotList);
        // executeAsync returns false when the service is not connected or the binder call throws.
        // In that case the error is reported here at once, because onReturn will never run.
        if (!executeAsync("voicePlay", params,
                new QqMusicApiCallback(QqMusicImpl.this,
                        "voicePlay", params, callback))) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void playMusic(SongItem songItem, Callback callback) {
        MvLog.warn(TAG, "unsupported playMusic songItem");
        // Playing a specific SongItem is not supported; the caller gets RESULT_CODE_UNSUPPORT.
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void playMusic(Callback callback) {
        // execute returns an empty bundle when it is not connected, so code and data both read 0
        // and the else branch sends playMusic. Only a reply with code 0 and state 5 sends
        // resumeMusic.
        Bundle queryState = execute("getPlaybackState", new Bundle());
        int queryCode = queryState.getInt("code");
        int queryPlayState = queryState.getInt("data");
        if (queryCode == 0 && queryPlayState == 5) {
            execPlayControl("resumeMusic", callback);
        } else {
            execPlayControl("playMusic", callback);
        }
        MvLog.debug(TAG, "[playMusic] code=" + queryCode + ", queryState=" + queryPlayState);
    }

    @Override
    public void pauseMusic(Callback callback) {
        execPlayControl("pauseMusic", callback);
    }

    @Override
    public void playNextMusic(Callback callback) {
        execPlayControl("skipToNext", callback);
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        execPlayControl("skipToPrevious", callback);
    }

    @Override
    public void addToFavourite(Callback callback) {
        execAsyncSetFavourite("addToFavourite", callback);
    }

    @Override
    public void removeFromFavourite(Callback callback) {
        execAsyncSetFavourite("removeFromFavourite", callback);
    }

    @Override
    public void setPlayMode(PlayMode mode, Callback callback) {
        // QqMusicUtil maps the local PlayMode to the app's integer, and execSetPlayMode sends it
        // synchronously.
        execSetPlayMode(QqMusicUtil.convertPlayModeToQqMusic(mode), callback);
    }

    @Override
    public void quickPlayMusic(String tag, Callback callback) {
        if (callback == null) {
            MvLog.warn(TAG, "quickPlayMusic callback is null");
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            MvLog.info(TAG, "quickPlayMusic intent empty");
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        Bundle voiceShortcutParams = new Bundle();
        // Maps the assistant's shortcut tag to the app's voiceShortcut intent name. Unknown tags
        // answer RESULT_CODE_UNSUPPORT without calling the app.
        switch (tag) {
            case "favorite":
                voiceShortcutParams.putString("intent", "favorite");
                break;
            case "download":
                voiceShortcutParams.putString("intent", "downloadSong");
                break;
            case "local":
                voiceShortcutParams.putString("intent", "localSong");
                break;
            case "personalRadio":
                // The version is read again on each request. An app older than 1847 gets
                // RESULT_CODE_VERSION_MISMATCH before anything is sent.
                if (PackageUtil.getAppLongVersionCode(mContext,
                        "com.tencent.qqmusic") < VERSION_CODE_PERSON_RADIO_PLAY) {
                    callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
                    return;
                }
                voiceShortcutParams.putString("intent", "personalRadio");
                break;
            case "recent":
                if (PackageUtil.getAppLongVersionCode(mContext,
                        "com.tencent.qqmusic") < VERSION_CODE_RECENT_PLAY) {
                    callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
                    return;
                }
                voiceShortcutParams.putString("intent", "recentPlay");
                break;
            default:
                callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
                return;
        }
        if (!executeAsync("voiceShortcut", voiceShortcutParams,
                new QqMusicApiCallback(QqMusicImpl.this,
                "voiceShortcut", voiceShortcutParams, callback))) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Reports through onStateChang only, and only when a current song exists and getPlaybackState
     * returns code 0. It uses the same 4 → 3, else → 0 state mapping as the event path.
     */
    @Override
    public void queryMusicStatus(Bundle data, Callback callback) {
        getCurrentSong().ifPresent(song -> {
            Bundle queryState = execute("getPlaybackState", new Bundle());
            Bundle playStateBundle = new Bundle();
            int queryCode = queryState.getInt("code");
            if (queryCode == 0) {
                int queryPlayState = queryState.getInt("data");
                int playState = queryPlayState == 4 ? 3 : 0;
                playStateBundle.putInt("play_state", playState);
                playStateBundle.putString("song_id", song.getMid());
                onStateChang(playStateBundle);
            }
            MvLog.debug(TAG, "code=" + queryCode + ", queryState=" + queryState);
        });
    }

    @Override
    public void jumpToMusicApp(String type, String jumpData, Callback callback) {
        if (callback == null) {
            MvLog.warn(TAG, "jumpToMusicApp callback is null");
            return;
        }
        MvLog.info(TAG, "jumpToMusicApp");
        if ("musicPlayer".equals(type)) {
            // Parks callback in the shared field while startDeeplink runs. If the field is still
            // set afterwards, OK is sent and the field cleared; what startDeeplink does with the
            // field decides whether that happens.
            this.callback = callback;
            startDeeplink("qqmusic://qq.com/other/showPlayView?p={}",
                    "com.tencent.qqmusic", true);
            if (this.callback != null) {
                this.callback.callback(MusicResultCode.OK, new Bundle());
                this.callback = null;
            }
        } else {
            callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
        }
    }

    /**
     * A true return only means bindService accepted the request. The binder arrives later in
     * mServiceConnection.onServiceConnected.
     */
    private boolean bindQqMusicService() {
        MvLog.info(TAG, "bindQqMusicService");
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindQqMusicService() {
        MvLog.info(TAG, "unbindQqMusicService");
        mContext.unbindService(mServiceConnection);
    }

    /**
     * Does nothing when not connected. A RemoteException is logged and not propagated.
     */
    private void unregisterEventListener(List<String> events) {
        MvLog.debug(TAG, "unregisterEventListener, api: " + mQqMusicApi);
        Optional.ofNullable(mQqMusicApi).ifPresent(api -> {
            try {
                api.unregisterEventListener(events, mEventListener);
            } catch (RemoteException e) {
                MvLog.error(TAG, "unregisterEventListener: " + e.getClass());
            }
        });
    }

    /**
     * Does nothing when mQqMusicApi is null, so a registration attempted before connection is
     * simply skipped.
     */
    private void registerEventListener(List<String> events) {
        MvLog.debug(TAG, "registerEventListener, api: " + mQqMusicApi);
        Optional.ofNullable(mQqMusicApi).ifPresent(api -> {
            try {
                api.registerEventListener(events, mEventListener);
            } catch (RemoteException e) {
                MvLog.error(TAG, "registerEventListener: " + e.getClass());
            }
        });
    }

    /**
     * Never returns null. It returns an empty bundle when not connected, when the call throws, or
     * when the reply fails the bundle check. It also writes adTag into the caller's params bundle.
     */
    private Bundle execute(String action, Bundle params) {
        MvLog.info(TAG, "execute, method: " + action);
        if (params != null) {
            params.putString("adTag", "hz_cs_ryyyzs");
        }
        
        return Optional.ofNullable(mQqMusicApi).map(api -> {
            try {
                Bundle execute = api.execute(action, params);
                if (SecureIntentUtil.isBundleValid(execute)) {
                    return execute;
                }
            } catch (RemoteException e) {
                MvLog.error(TAG, "execute: " + e.getClass());
            }
            return new Bundle();
        }).orElse(new Bundle());
    }

    /**
     * A true return means only that the call was dispatched; its result arrives in the given
     * callback's onReturn. A false return means no reply will come.
     */
    private boolean executeAsync(String action, Bundle params, IQQMusicApiCallback callback) {
        MvLog.info(TAG, "executeAsync, method: " + action);
        if (params != null) {
            params.putString("adTag", "hz_cs_ryyyzs");
        }
        
        return Optional.ofNullable(mQqMusicApi).map(api -> {
            try {
                api.executeAsync(action, params, callback);
                return true;
            } catch (RemoteException e) {
                MvLog.error(TAG, "executeAsync: " + e.getClass());
                return false;
            }
        }).orElse(false);
    }

    /**
     * The receiver is registered before the command is issued, so the callback_verify_notify
     * broadcast that carries the result can be caught. The nonce is an encrypted current
     * timestamp.
     */
    private void verifyCallerIdentity() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_verify_notify");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
        String nonce = OpenIdHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        delay();
        CommonCmd.verifyCallerIdentity(mContext, "YOUR_QQ_MUSIC_APP_ID", mContext.getPackageName(), 
            nonce, "qqmusicapihonor://");
    }

    /**
     * Reuses the request's own QqMusicApiCallback and switches execMethod to requestAuth, so
     * onReturn routes the reply to processAuthResult. That method then resumes the chain from the
     * folderType, folderId and keyWord stored on the callback.
     */
    private void requestAuth(QqMusicApiCallback callback) {
        String encryptString = OpenIdHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        Bundle params = new Bundle();
        params.putString("encryptString", encryptString);
        callback.execMethod = "requestAuth";
        callback.methodParams = params;
        // On dispatch failure the error is sent and the Callback cleared, so no later path can
        // answer it a second time.
        if (!executeAsync("requestAuth", params, callback) && callback.callback != null) {
            callback.callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            callback.callback = null;
        }
    }

    /**
     * Returns true when it takes over the request. For example, ["songSheet=X"] gives folderType 1
     * and keyword X; ["billBoard=Y","isPlayList=1"] gives type 2 and keyword Y, because a
     * billboard wins; ["isPlayList=1"] gives type 1 with an empty keyword; anything else gives 0
     * and returns false.
     */
    private boolean handleSpecialSlot(List<String> slotList, Callback callback) {
        String songSheet = "";
        String billboard = "";
        boolean isPlayList = false;
        for (String slot : slotList) {
            if (TextUtils.isEmpty(slot)) {
                continue;
            }
            if (slot.startsWith("songSheet=")) {
                // Takes everything after the first '='. With repeated songSheet slots, the last
                // one wins.
                songSheet = slot.substring(slot.indexOf("=") + 1);
                isPlayList = true;
            } else if ("isPlayList=1".equals(slot)) {
                isPlayList = true;
            } else if (slot.startsWith("billBoard=")) {
                billboard = slot.substring(slot.indexOf("=") + 1);
            } else {
                MvLog.debug(TAG, "slot: " + slot);
            }
        }

        int folderType = 0;
        String keyword = songSheet;
        if (!TextUtils.isEmpty(billboard)) {
            folderType = 2;
            keyword = billboard;
        } else if (isPlayList) {
            folderType = 1;
        }
        MvLog.info(TAG, "search keyword: " + keyword + ", folderType: " + folderType);
        // Starts as getFolderList. handleGetFolderList changes execMethod to getUserFolderList for
        // folderType 1.
        QqMusicApiCallback folderCallback = new QqMusicApiCallback(QqMusicImpl.this,
                "getFolderList", new Bundle(), callback);
        if (folderType == 0) {
            return false;
        }
        handleGetFolderList(keyword, folderType, folderCallback);
        return true;
    }

    /**
     * Stores folderType and keyWord on the callback so that processFolderResult can request the
     * next page with the same state. The page number comes from callback.page, starting at 0.
     */
    private void handleGetFolderList(String keyWord, int folderType, QqMusicApiCallback callback) {
        if (callback == null) {
            MvLog.warn(TAG, "GetFolderList callback is null");
            return;
        }
        callback.folderType = folderType;
        callback.keyWord = keyWord;
        Bundle params = new Bundle();
        params.putString("folderId", "");
        params.putInt("page", callback.page);
        params.putInt("folderType", folderType);
        // The user's own folders need an openId and token. Without an activated openId, auth is
        // requested first and processAuthResult calls back into this method.
        if (folderType == 1) {
            if (!OpenIdHelper.isQqMusicOpenIdActivated()) {
                requestAuth(callback);
                return;
            }
            params.putString("openId", OpenIdHelper.getQqMusicOpenId());
            params.putString("openToken", OpenIdHelper.getQqMusicOpenToken());
            callback.execMethod = "getUserFolderList";
        }
        callback.methodParams = params;
        if (!executeAsync(callback.execMethod, params, callback)) {
            callback.callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Type 101 fetches a user folder's songs with openId credentials (after auth if needed). Any
     * other type uses the public getSongList. The song page is always 0.
     */
    private void handleGetSongList(String folderId, int folderType, QqMusicApiCallback callback) {
        Bundle getSongListarams = new Bundle();
        getSongListarams.putInt("folderType", folderType);
        getSongListarams.putInt("page", 0);
        getSongListarams.putString("folderId", folderId);
        if (folderType == 101) {
            if (!OpenIdHelper.isQqMusicOpenIdActivated()) {
                // folderId and type are kept on the callback so processAuthResult can repeat this
                // call after authorization.
                callback.folderId = folderId;
                callback.folderType = 101;
                requestAuth(callback);
                return;
            }
            getSongListarams.putString("openId",
                    OpenIdHelper.getQqMusicOpenId());
            getSongListarams.putString("openToken",
                    OpenIdHelper.getQqMusicOpenToken());
            callback.execMethod = "getUserSongList";
        } else {
            callback.execMethod = "getSongList";
        }
        callback.methodParams = getSongListarams;

        if (!executeAsync(callback.execMethod, getSongListarams, callback)) {
            callback.callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Codes 0 and 200 count as success. Any other code is converted with QqMusicUtil and reported.
     */
    private void processSongListResult(int ret, Bundle data, QqMusicApiCallback callback) {
        if (callback == null || callback.callback == null) {
            MvLog.warn(TAG, "GetSongListResult callback is null");
            return;
        }
        if (ret != 0 && ret != 200) {
            MusicResultCode code = QqMusicUtil.convertErrorCodeToResultCode(ret);
            callback.callback.callback(code, new Bundle());
            return;
        }
        // Cleared before getSongListFromData refills it. Because the mids are added before the
        // songs are converted, every SongItem's play parameter holds the full mid list of this
        // folder.
        mMidList.clear();
        callback.songItems = getSongListFromData(data, false);
        if (!mMidList.isEmpty()) {
            Bundle playSongMidParams = new Bundle();
            playSongMidParams.putStringArrayList("midList", mMidList);
            // Reusing the callback means the playSongMid reply reaches processPlaySongResult,
            // which still has songItems for its failure bundle.
            callback.execMethod = "playSongMid";
            callback.methodParams = playSongMidParams;
            if (!executeAsync("playSongMid", playSongMidParams, callback)) {
                callback.callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR,
                        new Bundle());
            }
        } else {
            handleNotFoundFolderSong(callback.folderType, callback);
        }
    }

    /**
     * A user folder (101) with no songs falls back to a voicePlay of DEFAULT_SONGSHEET with no
     * slots. Any other type reports RESULT_CODE_NO_CONTENT_FOUND.
     */
    private void handleNotFoundFolderSong(int folderType, QqMusicApiCallback callback) {
        Bundle params = new Bundle();
        switch (folderType) {
            case 101:
                params.putString("query", DEFAULT_SONGSHEET);
                params.putStringArrayList("slotList", new ArrayList<>(0));
                callback.execMethod = "voicePlay";
                callback.methodParams = params;
                if (!executeAsync(callback.execMethod, params, callback)) {
                    callback.callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR,
                            new Bundle());
                }
                break;
            default:
                callback.callback.callback(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND,
                        new Bundle());
                break;
        }
    }

    /**
     * A billboard search whose keyword is not DEFAULT_BILLBOARD falls back to the folder titled
     * DEFAULT_BILLBOARD. Otherwise the first folder is used, unless its title is FILTER_SONGSHEET,
     * in which case the second is used. For example, titles [FILTER_SONGSHEET, "A"] give A's id,
     * and [FILTER_SONGSHEET] alone gives "".
     */
    private String getDefaultFolderId(int folderType, String keyWord,
            ArrayList<Data.FolderInfo> folderInfos) {
        if (folderInfos.isEmpty()) {
            return "";
        }
        String defaultFolderId = "";
        if (folderType == 2
                && !TextUtils.equals(keyWord, DEFAULT_BILLBOARD)) {
            defaultFolderId = matchFolderInfo(folderInfos, DEFAULT_BILLBOARD)
                    .map(folder -> folder.getId()).orElse("");
        } else {
            if (!TextUtils.equals(FILTER_SONGSHEET,
                    folderInfos.get(0).getMainTitle())) {
                defaultFolderId = folderInfos.get(0).getId();
            } else if (folderInfos.size() > 1) {
                defaultFolderId = folderInfos.get(1).getId();
            } else {
                MvLog.debug(TAG, "no default songSheet.");
            }
        }
        return defaultFolderId;
    }

    /**
     * Codes 203 and 204 start authorization; any other non-zero code is reported as it is. On
     * success the keyword is matched against this page, and paging continues while the keyword is
     * set, unmatched and hasMore is true. The search then falls back to the default folder.
     */
    private void processFolderResult(int ret, Bundle data, QqMusicApiCallback callback) {
        Bundle result;
        if (ret != 0) {
            switch (ret) {
                case 204:
                case 203:
                    requestAuth(callback);
                    return;
                default:
                    result = new Bundle();
                    // This calls QqMusicApiCallback.callback(int, Bundle), which converts the code
                    // and answers at most once.
                    callback.callback(ret, result);
                    return;
            }
        }
        boolean hasMore = data.getBoolean("hasMore", false);
        ArrayList<Data.FolderInfo> folderInfos = getQqFolderInfoArrayFromData(data);
        String folderId = "";
        if (folderInfos.size() > 0) {
            folderId = matchFolderInfo(folderInfos, callback.keyWord).map(folder -> folder.getId())
                    .orElse("");
            // The default is computed from the first page that yields one, so later pages do not
            // replace it. For example, page 0 [A] with hasMore sets A as the default, and if page
            // 1 [C] has no match and no more pages, A's id is used.
            if (TextUtils.isEmpty(callback.defaultFolderId)) {
                callback.defaultFolderId = getDefaultFolderId(callback.folderType, callback.keyWord,
                        folderInfos);
            }
            if (!TextUtils.isEmpty(callback.keyWord) && TextUtils.isEmpty(folderId) && hasMore) {
                callback.page++;
                handleGetFolderList(callback.keyWord, callback.folderType, callback);
                return;
            }
        }
        if (TextUtils.isEmpty(folderId)) {
            folderId = callback.defaultFolderId;
        }
        // Switches to the song-list type codes: billboard 2 becomes 102, and everything else
        // becomes 101, which needs user credentials.
        if (callback.folderType == 2) {
            callback.folderType = 102;
        } else {
            callback.folderType = 101;
        }
        handleGetSongList(folderId, callback.folderType, callback);
    }

    private void startMusicApp() {
        MvLog.debug(TAG, "startMusicApp");
        OpenAppUtil.startAppByPackageName(
                IAssistantConfig.getInstance().getAppContext(), 
                "com.tencent.qqmusic");
    }

    /**
     * Gives a list of zero or one item, so the "song_list" bundles always have this shape.
     */
    private ArrayList<SongItem> convertQqMusicSongToCloudMusicSongItemList(Data.Song qqSong) {
        ArrayList<SongItem> songItems = new ArrayList<>(10);
        convertQqMusicSongToCloudMusicSongItem(qqSong).ifPresent(songs -> songItems.add(songs));
        return songItems;
    }

    /**
     * A missing singer or album gives "". The play parameter is the JSON of the current mMidList,
     * so it is the same for every item converted in one pass.
     */
    private Optional<SongItem> convertQqMusicSongToCloudMusicSongItem(Data.Song qqSong) {
        return Optional.ofNullable(qqSong).map(song -> {
            SongItem songItem = new SongItem();
            songItem.setSinger(Optional.ofNullable(song.getSinger())
                    .map(singer -> singer.getTitle()).orElse(""));
            songItem.setSongId(song.getMid());
            songItem.setPosterUrl(Optional.ofNullable(song.getAlbum())
                    .map(album -> album.getCoverUri()).orElse(""));
            songItem.setSongName(song.getTitle());
            songItem.setPlayParam(GsonUtils.toJson(mMidList.toArray()));
            MvLog.debug(TAG, "play parameter: " + songItem.getPlayParam());
            return songItem;
        });
    }

    /**
     * Passes through the shared callback field and clears it after answering. The song_list holds
     * the current song, or is empty when none can be read.
     */
    private void currentSongCallback(int code, Callback callback) {
        this.callback = callback;
        if (this.callback == null) {
            MvLog.warn(TAG, "currentSongCallback callback is null");
            return;
        }
        ArrayList<SongItem> songItems 
                = convertQqMusicSongToCloudMusicSongItemList(getCurrentSong().orElse(null));
        Bundle result = new Bundle();
        result.putParcelableArrayList("song_list", songItems);
        this.callback.callback(QqMusicUtil.convertErrorCodeToResultCode(code), result);
        this.callback = null;
    }

    /**
     * 获取当前播放的歌曲
     *
     * @return Optional包裹的Song资源
     */
    private Optional<Data.Song> getCurrentSong() {
        // execute never returns null, so the outer Optional is always present. The result is empty
        // only when the reply has no "data" string or toBean yields null.
        return Optional.ofNullable(execute("getCurrentSong", new Bundle()))
                .map(bundle -> bundle.getString("data"))
                .map(jsonSong -> GsonUtils.toBean(jsonSong, Data.Song.class));
    }

    /**
     * Trims lists longer than QQ_MUSIC_PLAY_LIST_MAX_SIZE to a window that starts at the current
     * song. For example, 20 songs with the current one at index 10 give 20-10=10 < 15, so the
     * window becomes 5..19; at index 2 it stays 2..16. When isSingle is false the index is 0, so
     * the first 15 are returned.
     */
    private ArrayList<SongItem> getSongListFromData(Bundle data, boolean isSingle) {
        Data.Song[] qqSongs = getQqSongArrayFromData(data);
        addToMidListFromSongArray(qqSongs);
        int currentSongIndex = 0;
        ArrayList<SongItem> songList = new ArrayList<>(10);
        Optional<Data.Song> currentSong;
        if (isSingle) {
            currentSong = getCurrentSong();
        } else {
            currentSong = Optional.empty();
        }
        for (Data.Song qqS : qqSongs) {
            convertQqMusicSongToCloudMusicSongItem(qqS)
                    .ifPresent(songs -> songList.add(songs));
            if (isSingle 
                    && QqMusicUtil.isSameSong(currentSong.orElse(null), qqS)) {
                // The index counts converted items, so it stays aligned with songList even though
                // null songs are skipped.
                currentSongIndex = songList.size() - 1;
            }
        }
        int songListSize = songList.size();
        MvLog.debug(TAG,
            "currentIndex: " + currentSongIndex + ", size: " + songListSize + ", currentSong id: "
                + String.valueOf(currentSong.map(song -> song.getMid())));
        if (songListSize <= QQ_MUSIC_PLAY_LIST_MAX_SIZE) {
            return songList;
        }
        if (songListSize - currentSongIndex < QQ_MUSIC_PLAY_LIST_MAX_SIZE) {
            currentSongIndex = songListSize - QQ_MUSIC_PLAY_LIST_MAX_SIZE;
        }
        return new ArrayList<>(songList.subList(currentSongIndex,
                currentSongIndex + QQ_MUSIC_PLAY_LIST_MAX_SIZE));
    }

    /**
     * Appends without clearing and skips null songs and null mids. The caller must clear mMidList
     * first.
     */
    private void addToMidListFromSongArray(Data.Song[] songArray) {
        if (songArray == null || songArray.length == 0) {
            MvLog.debug(TAG, "no song in play list.");
            return;
        }
        for (Data.Song song : songArray) {
            Optional.ofNullable(song).map(songItem -> songItem.getMid())
                    .ifPresent(mid -> mMidList.add(mid));
        }
    }

    /**
     * Returns an empty array, never null, when the bundle, its "data" string or the parsed result
     * is missing.
     */
    private Data.Song[] getQqSongArrayFromData(Bundle data) {
        return Optional.ofNullable(data)
                .map(bundle -> bundle.getString("data"))
                .map(json -> GsonUtils.toBean(json, Data.Song[].class))
                .orElse(new Data.Song[0]);
    }

    /**
     * Wraps the parsed array in a new ArrayList. The result is empty when there is no data.
     */
    private ArrayList<Data.FolderInfo> getQqFolderInfoArrayFromData(Bundle data) {
        return Optional.ofNullable(data)
                .map(bundle -> bundle.getString("data"))
                .map(json -> GsonUtils.toBean(json, Data.FolderInfo[].class))
                .map(folderInfo -> new ArrayList<>(Arrays.asList(folderInfo)))
                .orElse(new ArrayList<>(0));
    }

    /**
     * Exact, case-sensitive title match where the first match wins. A null or empty filter matches
     * nothing, which makes processFolderResult fall back to the default folder.
     */
    private Optional<Data.FolderInfo> matchFolderInfo(ArrayList<Data.FolderInfo> folderInfos,
            String filter) {
        if (folderInfos == null || folderInfos.isEmpty() || TextUtils.isEmpty(filter)) {
            return Optional.empty();
        }
        for (Data.FolderInfo folderInfo : folderInfos) {
            if (TextUtils.equals(folderInfo.getMainTitle(), filter)) {
                return Optional.of(folderInfo);
            }
        }
        MvLog.debug(TAG, "no match");
        return Optional.empty();
    }

    private void execPlayControl(String method, Callback callback) {
        // callSyncMethod runs first, and its code becomes the result code of the current-song
        // report.
        currentSongCallback(callSyncMethod(method, new Bundle()), callback);
    }

    private int callSyncMethod(String method, Bundle param) {
        Bundle result = execute(method, param);
        // Defaults to 1 rather than 0, so an empty bundle from a disconnected execute counts as a
        // failure and not a success.
        int code = result.getInt("code", 1);
        MvLog.debug(TAG, "execute result: " + result + ", error code: " + code);
        return code;
    }

    private void execAsyncSetFavourite(String method, Callback callback) {
        // The song id is kept on the callback so a successful reply can name the song whose
        // collect state changed. Without a current song nothing is sent and an error is returned.
        Optional<String> currentSongId = getCurrentSong().map(song -> song.getMid());
        if (!currentSongId.isPresent()) {
            execCallback(callback, MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        currentSongId.ifPresent(songId -> {
            Bundle param = new Bundle();
            ArrayList<String> midList = new ArrayList<>(1);
            midList.add(songId);
            param.putStringArrayList("midList", midList);
            QqMusicApiCallback qqMusicApiCallback = new QqMusicApiCallback(
                    QqMusicImpl.this, method, param, callback);
            qqMusicApiCallback.songId = songId;
            // executeAsync returns false when the API is not connected or the binder call throws;
            // no reply will come, so the error is sent here.
            if (!executeAsync(method, param, qqMusicApiCallback)) {
                execCallback(callback, MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
        });
    }

    private void execSetPlayMode(int playMode, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("playMode", playMode);
        // Like execPlayControl, the reply carries the current song and the converted result code
        // of setPlayMode.
        currentSongCallback(callSyncMethod("setPlayMode", bundle), callback);
    }

    /**
     * Runs on mHandler after binding. Code 12 also starts the app's process. Code 5 defers
     * listener registration and the init answer to processVerifyResult; any other code registers
     * the listeners and answers a pending init once with the converted code. Every non-zero code
     * is also reported as a fault under the command "hi".
     */
    private void processServiceConnect() {
        Bundle bundle = execute("hi", new Bundle());
        // A reply without a code reads as 0, which takes the register-and-answer path.
        int code = bundle.getInt("code", 0);
        MvLog.info(TAG, "processServiceConnect code: " + code);
        if (bundle.containsKey("data")) {
            MvLog.debug(TAG, "processServiceConnect, data: "
                    + bundle.getString("data"));
        }
        MusicResultCode resultCode = QqMusicUtil.convertErrorCodeToResultCode(code);
        if (code == 12) {
            CommonCmd.startQQMusicProcess(mContext, "com.tencent.qqmusic", 
                "hz_cs_ryyyzs");
        }
        if (code == 5) {
            verifyCallerIdentity();
        } else {
            registerEventListener(mEventList);
            if (callback != null && !isInit) {
                callback.callback(resultCode, new Bundle());
                callback = null;
                isInit = true;
            }
        }
        if (code != 0) {
            String errorMsg = bundle.getString("error", "");
            MvLog.debug(TAG, "processServiceConnect" + " errorCode:" + code
                    + ", errorMsg:" + errorMsg);
            FaultEventReportAbility.getInstance().setCommand("hi");
            FaultEventReportAbility.getInstance().reportMusicError(
                    "com.tencent.qqmusic", String.valueOf(code), errorMsg);
        }
    }

    /**
     * Tells the listener the service is gone, drops the binding and the API reference, and rebinds
     * only if init had completed. A new connection then runs processServiceConnect again.
     */
    private void processServiceDisconnect() {
        unregisterEventListener(mEventList);
        Bundle serviceDisconnectBundle = new Bundle();
        serviceDisconnectBundle.putBoolean("service_disconnect", true);
        onStateChang(serviceDisconnectBundle);
        if (isBindSuccess) {
            unbindQqMusicService();
            mQqMusicApi = null;
            isBindSuccess = false;
        }
        if (isInit) {
            isBindSuccess = bindQqMusicService();
        }
    }

    /**
     * Only the string "0" means success. A parked async request either resumes authorization or
     * gets the error, and a pending init is answered. Listeners are registered in both cases, and
     * the receiver is removed so the next verification registers it again.
     */
    private void processVerifyResult(String ret) {
        MvLog.debug(TAG, "ret: " + ret);
        MusicResultCode code = MusicResultCode.RESULT_CODE_OTHER_ERROR;
        if ("0".equals(ret)) {
            code = MusicResultCode.OK;
        }
        if (qqMusicApiCallback != null) {
            if (code == MusicResultCode.OK) {
                requestAuth(qqMusicApiCallback);
            } else if (qqMusicApiCallback.callback != null) {
                qqMusicApiCallback.callback.callback(code, new Bundle());
            }
            qqMusicApiCallback = null;
        }
        if (callback != null) {
            callback.callback(code, new Bundle());
            callback = null;
            isInit = true;
        }
        registerEventListener(mEventList);
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            MvLog.warn(TAG, "unregisterReceiver exception");
        }
    }

    /**
     * The API is assigned as soon as the binder arrives, so the handshake posted to mHandler can
     * already use execute.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MvLog.info(TAG, "onServiceConnected");
            mQqMusicApi = IQQMusicApi.Stub.asInterface(service);
            if (mHandler != null) {
                mHandler.post(QqMusicImpl.this::processServiceConnect);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MvLog.info(TAG, "onServiceDisconnected");
            if (mHandler != null) {
                mHandler.post(QqMusicImpl.this::processServiceDisconnect);
            }
        }
    };

    /**
     * One object per request chain, reused across every step, so its fields carry state from one
     * reply to the next. The impl is held weakly, so a reply that arrives after the impl is gone
     * is dropped.
     */
    private static class QqMusicApiCallback extends IQQMusicApiCallback.Stub {
        private final WeakReference<QqMusicImpl> qqMusicWeakReference;

        /**
         * Chooses how handleReturnResult routes the next reply, and which method a retry re-sends.
         */
        private String execMethod;

        private Bundle methodParams;

        /**
         * The caller's Callback. callback(int, Bundle) clears it after the first answer.
         */
        private Callback callback;

        /**
         * Folder-list page, incremented by processFolderResult while searching for the keyword.
         */
        private int page;

        /**
         * 1 or 2 while listing folders, then 101 or 102 for the song list. processAuthResult uses
         * it to decide which step to resume.
         */
        private int folderType;

        private String keyWord;

        private String folderId;

        private String songId;

        private String defaultFolderId = "";

        /**
         * Counts retries across every step that reuses this object.
         */
        private int retryCount = 0;

        private ArrayList<SongItem> songItems;

        private QqMusicApiCallback(QqMusicImpl qqMusic, String execMethod, Bundle methodParams,
                Callback callback) {
            qqMusicWeakReference = new WeakReference<>(qqMusic);
            this.execMethod = execMethod;
            this.methodParams = methodParams;
            this.callback = callback;
        }

        @Override
        public void onReturn(Bundle data) throws RemoteException {
            // Replies for an object without execMethod, and invalid bundles, are ignored. A
            // missing code reads as 1.
            if (TextUtils.isEmpty(execMethod) || !SecureIntentUtil.isBundleValid(data)) {
                return;
            }
            int errorCode = data.getInt("code", 1);
            MvLog.info(TAG, "onReturn execMethod:" + execMethod + ", errorCode:" + errorCode);

            if (data.toString().length() > QQ_MUSIC_MAX_DATA_SIZE) {//防止bundle数据量过大
                MvLog.error(TAG, "data is too large.");
                return;
            }

            QqMusicImpl qqMusic = qqMusicWeakReference.get();
            if (qqMusic == null) {
                MvLog.warn(TAG, "qqMusic reference is null");
                return;
            }

            // For example, if code 11 comes back three times, the call is re-sent each time after
            // 100 ms with retryCount reaching 3. A fourth reply with 11 is handled as a normal
            // result.
            if (isNeedRetry(errorCode) && retryCount < ERROR_NOT_READY_RETRY_COUNT) {
                qqMusic.mHandler.postDelayed(() -> {
                    MvLog.info(TAG, "retry");
                    retryCount++;
                    // Re-sends the same method and params, so adTag is written into the params
                    // again.
                    qqMusic.executeAsync(execMethod, methodParams, this);
                }, 100L);
            } else {
                MvLog.debug(TAG, "handleReturnResult:" + data);
                handleReturnResult(errorCode, data);
                // Non-zero codes are reported as faults under the method that produced them, after
                // the result has been handled.
                if (errorCode != 0) {
                    //上报音乐模块错误码
                    String errorMsg = data.getString("error", "");
                    MvLog.debug(TAG, "FaultEvent, errorCode:" + errorCode
                            + ", errorMsg:" + errorMsg);
                    FaultEventReportAbility.getInstance().setCommand(execMethod);
                    FaultEventReportAbility.getInstance().reportMusicError(
                            "com.tencent.qqmusic", String.valueOf(errorCode),
                            errorMsg);
                }
            }
        }

        /**
         * Maps the method name to a type and dispatches on it. An unknown execMethod is ignored,
         * and its Callback is not answered.
         */
        private void handleReturnResult(int errorCode, Bundle data) {
            MvLog.debug(TAG,
                "handleReturnResult, execMethod:" + execMethod + ", errorCode:" + errorCode);
            QqMusicImpl qqMusic = qqMusicWeakReference.get();
            if (qqMusic == null) {
                MvLog.warn(TAG, "qqMusic reference is null");
                return;
            }
            int methodType = -1;
            switch (execMethod) {
                case "voicePlay":
                    methodType = 2;
                    break;
                case "voiceShortcut":
                    methodType = 3;
                    break;
                case "requestAuth":
                    methodType = 4;
                    break;
                case "getUserFolderList":
                    methodType = 5;
                    break;
                case "getFolderList":
                    methodType = 6;
                    break;
                case "getSongList":
                    methodType = 7;
                    break;
                case "getUserSongList":
                    methodType = 8;
                    break;
                case "playSongMid":
                    methodType = 9;
                    break;
                case "addToFavourite":
                    methodType = 0;
                    break;
                case "removeFromFavourite":
                    methodType = 1;
                    break;
                default:
                    break;
            }
            switch (methodType) {
                case 0:
                case 1:
                    processFavouriteResult(errorCode);
                    break;
                case 2:
                case 3:
                    processVoicePlayResult(qqMusic, errorCode);
                    break;
                case 4:
                    processAuthResult(qqMusic, errorCode, data);
                    break;
                case 5:
                case 6:
                    qqMusic.processFolderResult(errorCode, data, this);
                    break;
                case 7:
                case 8:
                    qqMusic.processSongListResult(errorCode, data, this);
                    break;
                case 9:
                    processPlaySongResult(qqMusic, errorCode);
                    break;
                default:
                    break;
            }
        }

        /**
         * On success the bundle names the song and its new collect state, which is true only for
         * addToFavourite. On failure the bundle is empty.
         */
        private void processFavouriteResult(int errorCode) {
            Bundle bundle = new Bundle();
            if (errorCode == 0) {
                bundle.putString("song_id", songId);
                boolean isFavourite = "addToFavourite".equals(execMethod);
                bundle.putBoolean("collect_state", isFavourite);
            }
            callback(errorCode, bundle);
        }

        private void processVoicePlayResult(QqMusicImpl qqMusic, int errorCode) {
            // Codes 0 and 1030 both count as success: the app is brought to the front and 0 is
            // reported.
            if (errorCode == 0 || errorCode == 1030) {
                qqMusic.startMusicApp();
                callback(0, new Bundle());
            } else {
                callback(errorCode, new Bundle());
            }
        }

        /**
         * The song list is attached only to the failure answer. Success is reported with an empty
         * bundle after the app is started.
         */
        private void processPlaySongResult(QqMusicImpl qqMusic, int errorCode) {
            Bundle bundle = new Bundle();
            if (songItems != null && !songItems.isEmpty()) {
                bundle.putParcelableArrayList("song_list", songItems);
            }
            if (errorCode == 0 || errorCode == 1030) {
                qqMusic.startMusicApp();
                callback(0, new Bundle());
            } else {
                callback(errorCode, bundle);
            }
        }

        private void processAuthResult(QqMusicImpl qqMusic, int errorCode, Bundle data) {
            // Code 5 means the caller must be verified first. This object is parked on the impl,
            // and processVerifyResult calls requestAuth again once verification succeeds.
            if (errorCode == 5) {
                qqMusic.qqMusicApiCallback = this;
                qqMusic.verifyCallerIdentity();
                return;
            }
            if (errorCode == 0) {
                QqMusicAuthResult authResult = GsonUtils.toBean(
                        OpenIdHelper.decryptQqMusicEncryptString(
                                data.getString("encryptString")),
                        QqMusicAuthResult.class);
                // A reply that does not decrypt and parse, or whose sign fails the check against
                // its nonce, is treated as code 203.
                if (authResult == null 
                        || !OpenIdHelper.checkQqMusicSign(authResult.getSign(),
                                authResult.getNonce())) {
                    errorCode = 203;
                    callback(errorCode, new Bundle());
                    return;
                }
                OpenIdHelper.setQqMusicAuthResult(authResult);
                // Resumes whichever step asked for authorization: the user song list (101) or the
                // user folder list (1).
                if (folderType == 101) {
                    qqMusic.handleGetSongList(folderId, folderType, this);
                } else if (folderType == 1) {
                    qqMusic.handleGetFolderList(keyWord, folderType, this);
                } else {
                    MvLog.warn(TAG, "invalid folder type.");
                }
                return;
            }
            callback(errorCode, new Bundle());
        }

        /**
         * Converts the app's code to a MusicResultCode and answers at most once; later calls on
         * this object do nothing.
         */
        private void callback(int errorCode, Bundle bundle) {
            if (callback != null) {
                callback.callback(QqMusicUtil.convertErrorCodeToResultCode(errorCode), bundle);
                callback = null;
            }
        }

        private boolean isNeedRetry(int errorCode) {
            return errorCode == 11 || errorCode == 109;
        }
    }
}
