/*
 * Drives a third-party cloud music app through its bound AIDL service. init checks that the app is
 * installed, meets a minimum version and has network, then binds the service. When the binding
 * connects, the proxy is stored, a token request is posted to the handler and an event listener is
 * registered; the token reply fills realToken and answers the init callback. Every control,
 * quick-play and search call needs both a successful bind and a non-empty token, sends a
 * JSON-serialised NeteaseMusicData through executeAsync, and has a NeteaseMusicApiCallback map the
 * app's numeric reply code to a MusicResultCode. destroy or a service disconnect unregisters the
 * listener and unbinds.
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
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicSearchCallParams;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.SongItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease.NeteaseCommonCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease.NeteaseHelper;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease.bean.NeteaseMusicData;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.netease.cloudmusic.third.api.contract.ICMApi;
import com.netease.cloudmusic.third.api.contract.ICMApiCallback;
import com.netease.cloudmusic.third.api.contract.ICMApiEventListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

/**
 * 抽象的音乐入口类，调用外部sdk来控制第三方应用播放等等，基类中使用了网易云独有的服务，
 * 要求传入的包的版本号大于或等于10101
 *
 */
public abstract class BaseCloudMusicImpl extends MusicServiceManager {
    private static final String TAG = BaseCloudMusicImpl.class.getSimpleName();

    /**
     * Sent as the "channel" value with every open-url and play-controller request.
     */
    private static final String CHANNEL = "honor";

    /**
     * Action of the service intent; bindCmApiService limits it to playerPackageName with
     * setPackage.
     */
    private static final String NETEASE_MUSIC_SERVICE_ACTION = "com.netease.cloudmusic.third.api.CMApiService";

    // 要求CloudMusic软件版本号不低于10101
    private static final long VERSION_CODE_MIN = 10101L;

    /**
     * Initial capacity of the token request map, which holds only the single encRequest entry.
     */
    private static final int DEFAULT_SIZE = 4;

    /**
     * Upper limit, in characters of bundle.toString(), on a reply that onReturn will process: 128
     * * 1024 = 131072.
     */
    private static final int NETEASE_MUSIC_MAX_DATA_SIZE = 128 * 1024;

    private final String playerPackageName;

    /**
     * Null before the service connects and after destroy or a disconnect; every helper goes
     * through Optional or a null check before using it.
     */
    private ICMApi cloudMusicApi;

    /**
     * Holds the result of bindService, which only means the bind request was accepted; the proxy
     * arrives later in onServiceConnected.
     */
    private boolean isBindSuccess = false;

    /**
     * Stays empty until a token reply is decrypted. It is sent with every executeAsync call, so
     * the token request itself goes out with "".
     */
    private String realToken = "";

    BaseCloudMusicImpl(Context context, String pkgName) {
        super(context);
        playerPackageName = pkgName;
    }

    /**
     * The checks run in order, and the first one that fails answers initCb with its own code and
     * stops. An existing bind answers OK at once without fetching a new token.
     */
    @Override
    public void init(Callback initCb) {
        super.init(initCb);
        if (initCb == null) {
            MvLog.warn(TAG, "init callback is null");
            return;
        }
        if (!PackageUtil.isAppInstalled(mContext, playerPackageName)) {
            initCb.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        long versionCode = PackageUtil.getAppLongVersionCode(mContext, playerPackageName);
        if (versionCode < VERSION_CODE_MIN) {
            initCb.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            initCb.callback(MusicResultCode.RESULT_CODE_NETWORK_REQUIRED, new Bundle());
            return;
        }
        if (isBindSuccess) {
            initCb.callback(MusicResultCode.OK, new Bundle());
            return;
        }
        // Stored before binding because getToken builds its reply callback from this inherited
        // field; it is cleared again if the bind request is refused.
        callback = initCb;
        isBindSuccess = bindCmApiService();
        if (!isBindSuccess) {
            MvLog.info(TAG, "bind service failed");
            initCb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            callback = null;
        }
    }

    /**
     * A null cb is ignored. A false result from execPlayListControl, meaning not ready or the send
     * failed, is reported as OTHER_ERROR.
     */
    @Override
    public void playSearchList(MusicCardData cardData, String recognizetext, Callback cb) {
        if (cb == null) {
            return;
        }
        if (!execPlayListControl(cardData, cb)) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void playMusic(SongItem songItem, Callback callback) {
        MvLog.warn(TAG, "unsupported playMusic songItem");
        // Playing a single song item is never supported here, so the caller always gets UNSUPPORT.
        execCallback(callback, MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    /**
     * This and the next five overrides send a play-controller action with an empty play mode, so
     * execPlayControl leaves the mode unset.
     */
    @Override
    public void playMusic(Callback cb) {
        execPlayControl("play", cb, "");
    }

    @Override
    public void pauseMusic(Callback cb) {
        execPlayControl("pause", cb, "");
    }

    @Override
    public void playNextMusic(Callback cb) {
        execPlayControl("next", cb, "");
    }

    @Override
    public void playPreviousMusic(Callback cb) {
        execPlayControl("previous", cb, "");
    }

    @Override
    public void addToFavourite(Callback cb) {
        execPlayControl("subscribe", cb, "");
    }

    @Override
    public void removeFromFavourite(Callback cb) {
        execPlayControl("unsubscribe", cb, "");
    }

    @Override
    public void setPlayMode(MusicServiceManager.PlayMode playMode, Callback cb) {
        // The mode is turned into the app's numeric string by convertPlayMode, for example
        // PLAY_MODE_RANDOM becomes "2".
        execPlayControl("changeMode", cb, convertPlayMode(playMode));
    }

    @Override
    public void quickPlayMusic(String type, Callback cb) {
        execQuickPlay(type, cb);
    }

    /**
     * Reads the current track synchronously. A null reply is reported as OTHER_ERROR. An empty
     * bundle gives status 0, so the caller gets OK with an empty extra; only status 1 adds the
     * song and singer names.
     */
    @Override
    public void recognizeMusic(Callback cb) {
        Bundle musicInfo = execSyncGetInfo();
        if (musicInfo == null) {
            MvLog.warn(TAG, "musicInfo is null");
            execCallback(cb, MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        Bundle extra = new Bundle();
        if (musicInfo.getInt("status") == 1) {
            extra.putString("song_name", musicInfo.getString("name"));
            extra.putString("singer_name", musicInfo.getString("artist"));
        }
        execCallback(cb, MusicResultCode.OK, extra);
    }

    /**
     * If the player process is not running, it waits through delay(), starts the process, then
     * requests a BIND_AUTO_CREATE bind. The connection itself is reported later to
     * mServiceConnection.
     */
    private boolean bindCmApiService() {
        MvLog.info(TAG, "bindCmApiService");
        Intent intent = new Intent(NETEASE_MUSIC_SERVICE_ACTION);
        intent.setPackage(playerPackageName);

        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!DmVaUtils.isProcessExisted(context, playerPackageName)) {
            MvLog.info(TAG, "CloudMusic process not exist");
            delay();
            int result = NeteaseCommonCmd.startCloudMusicProcess(mContext, playerPackageName);
            MvLog.debug(TAG, "start CloudMusic App result = " + result);
        }
        try {
            return mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException exception) {
            MvLog.error(TAG, "bindCmApiService SecurityException!");
            return false;
        }
    }

    /**
     * Sends an encrypted request string as JSON under "data". The reply is handled by
     * handleGetTokenReturn, because the action name is "CMAPI_GET_TOKEN", and it answers the
     * callback field set by init.
     */
    private void getToken() {
        MvLog.debug(TAG, "[getToken]");
        Map<String, String> data = new HashMap<>(DEFAULT_SIZE);
        data.put("encRequest", NeteaseHelper.generateEncryptString());
        JSONObject jsonObject = new JSONObject(data);
        Bundle bundle = new Bundle();
        bundle.putString("data", jsonObject.toString());
        executeAsync("CMAPI_GET_TOKEN", bundle, new NeteaseMusicApiCallback(this, "CMAPI_GET_TOKEN", callback));
    }

    /**
     * Does nothing while the proxy is null; a RemoteException is only logged, so registration can
     * fail silently.
     */
    private void registerEventListener() {
        Optional.ofNullable(cloudMusicApi).ifPresent(value -> {
            MvLog.debug(TAG, "[registerEventListener]");
            try {
                value.registerEventListener(cmApiEventListener);
            } catch (RemoteException e) {
                MvLog.error(TAG, "Remote Exception");
            }
        });
    }

    private void unregisterEventListener() {
        Optional.ofNullable(cloudMusicApi).ifPresent(value -> {
            MvLog.debug(TAG, "[unregisterEventListener]");
            try {
                value.unregisterEventListener(cmApiEventListener);
            } catch (RemoteException e) {
                MvLog.error(TAG, "Remote Exception");
            }
        });
    }

    /**
     * Returns true once the call has been handed to the proxy; the result arrives later in the
     * callback. It returns false when the proxy is null or a RemoteException occurs, and callers
     * then report the error themselves.
     */
    private boolean executeAsync(String funcName, Bundle bundle, NeteaseMusicApiCallback callback) {
        MvLog.info(TAG, "executeAsync, method: " + funcName);
        return (boolean) Optional.ofNullable(cloudMusicApi).map(value -> {
            try {
                value.executeAsync(funcName, realToken, bundle, callback);
                return true;
            } catch (RemoteException exception) {
                MvLog.error(TAG, "executeAsync error!");
                return false;
            }
        }).orElse(false);
    }

    /**
     * Example: PLAY_MODE_REPEAT_CURRENT_SONG becomes "3", and any other mode, including plain
     * order, falls to the default "1".
     */
    private String convertPlayMode(MusicServiceManager.PlayMode mode) {
        String playMode;
        switch (mode) {
            case PLAY_MODE_RANDOM:
                playMode = "2";
                break;
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                playMode = "3";
                break;
            default:
                playMode = "1";
                break;
        }
        return playMode;
    }

    /**
     * Codes 200, 510 and 511 all count as success. Example: 509 becomes USER_LOGIN_REQUIRED, and
     * an unlisted code such as the default 501 becomes OTHER_ERROR.
     */
    private MusicResultCode convertErrorCodeToResultCode(int errorCode) {
        MusicResultCode resultCode;
        switch (errorCode) {
            case 200:
            case 510:
            case 511:
                resultCode = MusicResultCode.OK;
                break;
            case 509:
                resultCode = MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
                break;
            case 601:
                resultCode = MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
                break;
            default:
                MvLog.info(TAG, "other error: %d", errorCode);
                resultCode = MusicResultCode.RESULT_CODE_OTHER_ERROR;
                break;
        }
        return resultCode;
    }

    /**
     * A null cardData falls back to empty MusicSearchCallParams, so the keyword is empty and the
     * search becomes a recommend quick play.
     */
    private boolean execPlayListControl(MusicCardData cardData, Callback cb) {
        if (!isInitReady()) {
            return false;
        }
        MusicSearchCallParams params =
                Optional.ofNullable(cardData).map(value -> value.getMusicCallParams()).orElse(new MusicSearchCallParams());
        NeteaseMusicData musicData = new NeteaseMusicData();
        musicData.setAction("play");
        musicData.setActionTarget("search");
        // Example: songName "" with artist "X" gives "artist"; if songName is set, or both are
        // empty, it gives "song".
        String type = TextUtils.isEmpty(params.getSongName())
                && !TextUtils.isEmpty(params.getArtist()) ? "artist" : "song";
        musicData.getParam().setType(type);
        String keyword = params.getKeyword();
        musicData.getParam().setKeyword(keyword);
        // Returns true because execQuickPlay answers cb itself, which keeps playSearchList from
        // sending a second OTHER_ERROR.
        if (TextUtils.isEmpty(keyword)) {
            MvLog.info(TAG, "keyword isEmpty, play recommend");
            execQuickPlay("recommend", cb);
            return true;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", GsonUtils.toJson(musicData));
        bundle.putString("channel", CHANNEL);
        return executeAsync("CMAPI_OPEN_URL", bundle, new NeteaseMusicApiCallback(this, "play", cb));
    }

    /**
     * A null cb means no request is sent at all. Otherwise every failure path answers cb with
     * OTHER_ERROR.
     */
    private void execPlayControl(String action, Callback cb, String playMode) {
        if (cb == null) {
            MvLog.warn(TAG, "execPlayControl callback is null");
            return;
        }
        if (!isInitReady()) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        NeteaseMusicData musicData = new NeteaseMusicData();
        musicData.setAction(action);
        musicData.setActionTarget("playController");
        // Play-controller requests carry no param object, unlike search requests.
        musicData.setParam(null);
        // Only changeMode passes a non-empty mode; the other controls leave playMode unset.
        if (!TextUtils.isEmpty(playMode)) {
            musicData.setPlayMode(playMode);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", GsonUtils.toJson(musicData));
        bundle.putString("channel", CHANNEL);
        boolean isSuccess = executeAsync("CMAPI_PLAY_CONTROLLER", bundle,
                new NeteaseMusicApiCallback(this, action, cb));
        if (!isSuccess) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Maps a spoken quick-play type to an open-url target and sends it as a "play" action, so the
     * reply reaches handleCallback.
     */
    private void execQuickPlay(String type, Callback cb) {
        if (cb == null) {
            MvLog.warn(TAG, "execQuickPlay callback is null");
            return;
        }
        if (!isInitReady() || TextUtils.isEmpty(type)) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        // Stored in the inherited field so that an EVENT_PLAY_ERROR code 999 from the listener can
        // also reach this caller.
        callback = cb;
        String target = "";
        // Example: "download" and "local" both map to "localMusic". An unlisted type leaves the
        // target empty, and the request is still sent.
        switch (type) {
            case "favorite":
                target = "favoritePlaylist";
                break;
            case "recent":
                target = "recentPlay";
                break;
            case "local":
            case "download":
                target = "localMusic";
                break;
            case "recommend":
                target = "dailySongs";
                break;
            case "personalRadio":
                target = "privateFm";
                break;
            default:
                break;
        }
        NeteaseMusicData musicData = new NeteaseMusicData();
        musicData.setActionTarget(target);
        musicData.setAction("play");
        Bundle bundle = new Bundle();
        bundle.putString("data", GsonUtils.toJson(musicData));
        bundle.putString("channel", CHANNEL);
        if (!executeAsync("CMAPI_OPEN_URL", bundle, new NeteaseMusicApiCallback(this, "play", cb))) {
            cb.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    /**
     * Falls back to an empty Bundle when the proxy is null or the call throws. The proxy's own
     * reply can still be null, which recognizeMusic checks for.
     */
    private Bundle execSyncGetInfo() {
        Bundle response = new Bundle();
        if (cloudMusicApi != null) {
            try {
                response = cloudMusicApi.execute("CMAPI_SYNC_GET_INFOS", new Bundle());
            } catch (RemoteException exception) {
                MvLog.error(TAG, "execSyncGetInfo RemoteException!");
            }
        }
        return response;
    }

    /**
     * Registered on connect. It subscribes to the three events named in events(); only a play
     * error with code 999 changes anything, and the rest are logged.
     */
    private final ICMApiEventListener.Stub cmApiEventListener = new ICMApiEventListener.Stub() {
        @Override
        public List<String> events() {
            return Arrays.asList("EVENT_PLAY_INFO", "EVENT_PLAY_ERROR",
                    "EVENT_PLAY_STATUS");
        }

        @Override
        public void onEvent(String event, Bundle bundle) {
            if (event == null || bundle == null) {
                MvLog.debug(TAG, "[onEvent] event or bundle is null");
                return;
            }
            String musicName;
            switch (event) {
                case "EVENT_PLAY_ERROR":
                    int errorCode = bundle.getInt("code");
                    String errorMsg = bundle.getString("msg");
                    MvLog.info(TAG, "[onEvent] errorCode = " + errorCode + "| errorMsg = " + errorMsg);
                    // Code 999 is passed to whichever callback init or execQuickPlay last stored,
                    // as REMIND_MOBILE_NET.
                    if (errorCode == 999 && callback != null) {
                        callback.callback(MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET, new Bundle());
                    }
                    break;
                case "EVENT_PLAY_STATUS":
                    int status = bundle.getInt("status");
                    MvLog.info(TAG, "[onEvent] play status = " + status);
                    break;
                case "EVENT_PLAY_INFO":
                    musicName = bundle.getString("name");
                    MvLog.info(TAG, "[onEvent] music name = " + musicName);
                    break;
                default:
                    MvLog.info(TAG, "[onEvent] unknown event = " + event);
                    break;
            }
        }
    };

    /**
     * Reply handler for a single asynchronous call. It validates the bundle, routes by execAction,
     * and reports every non-200 code as a fault event.
     */
    private static class NeteaseMusicApiCallback extends ICMApiCallback.Stub {
        /**
         * A weak reference, so a pending binder callback does not keep the music object reachable;
         * if it has been collected, the reply is dropped without calling back.
         */
        private WeakReference<BaseCloudMusicImpl> cloudMusicWeakReference;

        private String execAction;

        /**
         * Copied at construction so fault reports can still name the package after the owner is
         * gone.
         */
        private String playerPackageName;

        private Callback callback;

        public NeteaseMusicApiCallback(BaseCloudMusicImpl cloudMusicImpl, String exec, Callback callback) {
            cloudMusicWeakReference = new WeakReference<>(cloudMusicImpl);
            execAction = exec;
            if (cloudMusicImpl != null) {
                playerPackageName = cloudMusicImpl.playerPackageName;
            }
            this.callback = callback;
        }

        @Override
        public void onReturn(Bundle bundle) {
            if (TextUtils.isEmpty(execAction)) {
                MvLog.error(TAG, "execAction is empty");
                return;
            }
            // A reply that fails validation or exceeds NETEASE_MUSIC_MAX_DATA_SIZE is dropped, and
            // the caller's callback is never answered.
            if (!SecureIntentUtil.isBundleValid(bundle)) {
                MvLog.error(TAG, "bundle is invalid");
                return;
            }
            if (bundle.toString().length() > NETEASE_MUSIC_MAX_DATA_SIZE) {
                MvLog.error(TAG, "data is too large.");
                return;
            }
            // A missing "code" reads as 501, which convertErrorCodeToResultCode maps to
            // OTHER_ERROR.
            int errorCode = bundle.getInt("code", 501);
            handleReturnResult(errorCode, bundle);
            // Codes 510 and 511 map to OK, yet they are still reported here as faults because they
            // are not 200.
            if (errorCode != 200) {
                String errorMsg = bundle.getString("msg", "");
                MvLog.debug(TAG, "Fault event, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                FaultEventReportAbility.getInstance().setCommand(execAction);
                FaultEventReportAbility.getInstance().reportMusicError(playerPackageName,
                        String.valueOf(errorCode), errorMsg);
            }
        }

        /**
         * Token replies and the seven play-control actions are handled; search and quick-play
         * requests also use "play". Any other action is ignored.
         */
        private void handleReturnResult(int errorCode, Bundle bundle) {
            BaseCloudMusicImpl cloudMusicImpl = cloudMusicWeakReference.get();
            if (cloudMusicImpl == null) {
                MvLog.warn(TAG, "cloudMusicImpl is null");
                return;
            }
            switch (execAction) {
                case "CMAPI_GET_TOKEN":
                    handleGetTokenReturn(cloudMusicImpl, bundle, errorCode);
                    break;
                case "play":
                case "next":
                case "previous":
                case "pause":
                case "subscribe":
                case "changeMode":
                case "unsubscribe":
                    handleCallback(cloudMusicImpl, errorCode);
                    break;
                default:
                    break;
            }
        }

        /**
         * Clears callback after the first answer, so a repeated reply on this handler does not
         * notify the caller twice.
         */
        private void handleCallback(BaseCloudMusicImpl cloudMusicImpl, int errorCode) {
            if (callback != null) {
                MusicResultCode resultCode = cloudMusicImpl.convertErrorCodeToResultCode(errorCode);
                callback.callback(resultCode, new Bundle());
                callback = null;
            }
        }

        /**
         * A non-empty decrypted token yields OK whatever the code was; only an empty token falls
         * back to the converted error code. The callback is not cleared here.
         */
        private void handleGetTokenReturn(BaseCloudMusicImpl cloudMusicImpl, Bundle bundle, int errorCode) {
            String result = bundle.getString("encResult", "");
            cloudMusicImpl.realToken = NeteaseHelper.getDecryptData(result).getToken();
            if (callback != null) {
                MusicResultCode resultCode = TextUtils.isEmpty(cloudMusicImpl.realToken) ? cloudMusicImpl.convertErrorCodeToResultCode(errorCode) : MusicResultCode.OK;
                callback.callback(resultCode, new Bundle());
            }
        }
    }

    private void startMusicApp() {
        MvLog.debug(TAG, "startMusicApp");
        Context context = IAssistantConfig.getInstance().getAppContext();
        OpenAppUtil.startAppByPackageName(context, playerPackageName);
    }

    /**
     * Both a bind and a token are needed; callers treat false as OTHER_ERROR, or as a false return
     * in execPlayListControl.
     */
    private boolean isInitReady() {
        if (!isBindSuccess) {
            MvLog.debug(TAG, "[checkBindStatus] bind first");
            return false;
        }
        if (TextUtils.isEmpty(realToken)) {
            MvLog.info(TAG, "[checkBindStatus] token is empty");
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        // The listener is unregistered before the proxy is nulled, because unregisterEventListener
        // needs the proxy; in the other order the unregister would be skipped.
        unregisterEventListener();
        cloudMusicApi = null;
        if (isBindSuccess) {
            unbindCmApiService();
            isBindSuccess = false;
        }
        super.destroy();
    }

    private void unbindCmApiService() {
        MvLog.info(TAG, "unbindCmApiService");
        mContext.unbindService(mServiceConnection);
    }

    /**
     * Connection events from the bind in bindCmApiService; they update cloudMusicApi and drive the
     * token fetch.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MvLog.info(TAG, "onServiceConnected");
            cloudMusicApi = ICMApi.Stub.asInterface(iBinder);
            // The token fetch runs on mHandler. If mHandler is null, no token is requested and
            // isInitReady stays false.
            Optional.ofNullable(mHandler).ifPresent(value -> value.post(() -> getToken()));
            registerEventListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MvLog.info(TAG, "onServiceDisconnected");
            // Cleanup is posted to mHandler; if mHandler is null, nothing is cleaned up.
            Optional.ofNullable(mHandler).ifPresent(value -> value.post(
                    BaseCloudMusicImpl.this::processServiceDisconnect));
        }
    };

    /**
     * Unregisters first while the proxy is still set, then notifies state listeners with
     * service_disconnect=true, then unbinds and resets the proxy and the bind flag only if a bind
     * was recorded.
     */
    private void processServiceDisconnect() {
        unregisterEventListener();
        Bundle bundle = new Bundle();
        bundle.putBoolean("service_disconnect", true);
        onStateChang(bundle);
        if (isBindSuccess) {
            unbindCmApiService();
            cloudMusicApi = null;
            isBindSuccess = false;
        }
    }
}
