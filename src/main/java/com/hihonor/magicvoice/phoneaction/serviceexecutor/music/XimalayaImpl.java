package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.SongItem;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IControlConnectionCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmEventChangCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmPlayStatusChangeCallBack;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;
import com.ximalaya.ting.android.host.service.xmcontrolapi.XmCmdOpen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 喜马拉雅 MusicServiceManager实现类
 *
 */
public class XimalayaImpl extends MusicServiceManager {

    private static final String TAG = "XimalayaImpl";

    /**
     * The %s takes a channel id; playSearchList fills it with CHANNEL_ID_HOT_NEWS for the
     * "play_news_search" type.
     */
    private static final String COMMAND_PLAY_NEWS =
            "iting://open?msg_type=74&channelGroupId=1&toChannelId=%s";

    private static final String CHANNEL_ID_HOT_NEWS = "80";

    /**
     * Launched unchanged for the "history" search type; it takes no arguments.
     */
    private static final String COMMAND_SEARCH_HISTORY =
            "iting://open?msg_type=139&play_first=true";

    /**
     * Passed with the package name to PackageUtil.isAppValid in init; a failed check is reported
     * to the caller as RESULT_CODE_APP_NOT_INSTALL, the same as a missing app.
     */
    private static final String SIGNATURE_SHA_1 = "b655d97a418ea6e89027dd3abfe8e6cd6e08433e";

    /**
     * init compares the installed long version code against this, so an installed version code of
     * 630 yields RESULT_CODE_VERSION_MISMATCH and 631 or above passes.
     */
    private static final long VERSION_CODE_MIN = 631L;

    /**
     * COMMAND_PLAY and COMMAND_SEARCH differ only in the auto_play flag; the %s receives the
     * Uri-encoded search key from getSearchKey.
     */
    private static final String COMMAND_PLAY = "iting://open?msg_type=508&text=%s&auto_play=true";

    private static final String COMMAND_SEARCH = "iting://open?msg_type=508&text=%s";

    /**
     * Set true either in deep-link mode or after a connected service passes its checks; init uses
     * it with a non-null mControlApi to skip rebinding, and destroy resets it.
     */
    private boolean isBindSuccess = false;

    /**
     * Holds at most one live binding: bindXimalayaService unbinds any previous connection before
     * creating a new one, and unbindXimalayaService nulls it.
     */
    private ServiceConnection serviceConnection;
    private boolean supportExtParam;
    private boolean is39Version;
    /**
     * Non-null only while the remote service is connected; every control command reads it through
     * execute, which returns null when it is missing.
     */
    private IXmControlApi mControlApi;
    /**
     * Event names registered with the remote API in onControlConnected; PLAY_LIST_CHANGED has no
     * branch of its own in mStub and ends in its final log line.
     */
    private List<String> xmApiEventList = new ArrayList<String>() {

        {
            add("XM_API_EVENT_PLAY_LIST_CHANGED");
            add("XM_API_EVENT_PLAY_MODE_CHANGED");
            add("XM_API_EVENT_PLAY_ERROR");
            add("XM_API_EVENT_LIKE_STATE_CHANGED");
        }
    };

    /**
     * Invoked directly from onServiceConnected with the bundle returned by the remote init(), not
     * by the remote side; failures are reported through the inherited callback field, which
     * onServiceConnected sets just before this call.
     */
    private IControlConnectionCallBack iControlConnectionCallBack =
            new IControlConnectionCallBack() {
                @Override
                public void onControlConnected(IXmControlApi control, Bundle bundle) {
                    try {
                        mControlApi = control;
                        // A null init bundle leaves mControlApi set but skips both checks and the
                        // listener registration below.
                        if (bundle == null) {
                            return;
                        }
                        // A ret value of 8 is mapped to RESULT_CODE_USER_AGREEMENT_REQUIRED and
                        // stops before verifyResult is read or listeners are registered.
                        if (bundle.getInt("ret") == 8) {
                            execCallback(
                                    callback,
                                    MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED,
                                    new Bundle());
                            MvLog.debug(TAG, "privacy not commit");
                            return;
                        }

                        // A missing verifyResult key reads as false, so a bundle without it is
                        // treated as a failed signature check.
                        boolean verifyResult = bundle.getBoolean("verifyResult");
                        if (!verifyResult) {
                            execCallback(
                                    callback,
                                    MusicResultCode.RESULT_CODE_OTHER_ERROR,
                                    new Bundle());
                            MvLog.debug(TAG, "ximalaya signature check fail");
                            return;
                        }
                        MvLog.debug(TAG, "connect success");
                        // Listeners are registered only after both checks pass; a RemoteException
                        // here is caught and only printed, so the connection still counts as
                        // successful in onServiceConnected.
                        mControlApi.registerPlayStatueChangeListener(playStatusChangeCallBack);
                        mControlApi.registerEventListener(xmApiEventList, mStub);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onControlDisConnected() {
                    // Clearing the API makes every later execute call return null, so control
                    // commands report RESULT_CODE_OTHER_ERROR until a new bind.
                    mControlApi = null;
                }
            };

    /**
     * Receives the events named in xmApiEventList; only the two play-error types below and nothing
     * else reach the caller, the rest are only logged.
     */
    private IXmEventChangCallBack.Stub mStub =
            new IXmEventChangCallBack.Stub() {
                @Override
                public void onEvnet(String event, Bundle bundle) throws RemoteException {
                    if ("XM_API_EVENT_PLAY_ERROR".equals(event)) {
                        // 播放出错
                        if (bundle == null) {
                            return;
                        }
                        // The class loader is set before any read so parcelables in the remote
                        // bundle can be unmarshalled with the Song class.
                        bundle.setClassLoader(Song.class.getClassLoader());
                        String errorType = bundle.getString("playErrorType");
                        // "mobileNetCannotPlay" maps to RESULT_CODE_NETWORK_REQUIRED and "noVip"
                        // to RESULT_CODE_VIP_PERMISSION_REQUIRED; any other error type is logged
                        // without notifying the caller.
                        if ("mobileNetCannotPlay".equals(errorType)) {
                            execCallback(
                                    callback,
                                    MusicResultCode.RESULT_CODE_NETWORK_REQUIRED,
                                    new Bundle());
                            MvLog.debug(TAG, "can't play in 4G station");
                        } else if ("noVip".equals(errorType)) {
                            execCallback(
                                    callback,
                                    MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED,
                                    new Bundle());
                            MvLog.debug(TAG, "no vip permission");
                        } else {
                            MvLog.debug(TAG, "else IXmEvent");
                        }
                    } else if ("XM_API_EVENT_PLAY_MODE_CHANGED".equals(event)) {
                        MvLog.debug(TAG, "play list changed");
                    } else if ("XM_API_EVENT_LIKE_STATE_CHANGED".equals(event)) {
                        // 播放的声音收藏状态改变
                        if (bundle == null) {
                            return;
                        }
                        bundle.setClassLoader(Song.class.getClassLoader());
                        long songId = bundle.getLong("trackId");
                        boolean isLike = bundle.getBoolean("trackIsLike");
                        MvLog.debug(TAG, "like status changed song id=" + songId + "   isLike=" + isLike);
                    } else {
                        MvLog.debug(TAG, "else IXmEvent");
                    }
                }
            };

    /**
     * Registered after a successful connection; each method only logs, so playback state changes
     * do not alter any field or reach the caller.
     */
    private IXmPlayStatusChangeCallBack.Stub playStatusChangeCallBack = new IXmPlayStatusChangeCallBack.Stub() {
        @Override
        public void onPlayStart() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onPlayStart");
        }

        @Override
        public void onPlayPause() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onPlayPause");
        }

        @Override
        public void onPlayStop() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onPlayStop");
        }

        @Override
        public void onSoundPlayComplete() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onSoundPlayComplete");
        }

        @Override
        public void onSoundPrepared() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onSoundPrepared");
        }

        @Override
        public void onSoundSwitch(Song lastModel, Song curModel) throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onSoundSwitch");
        }

        @Override
        public void onBufferingStart() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onBufferingStart");
        }

        @Override
        public void onBufferingStop() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onBufferingStop");
        }

        @Override
        public void onBufferProgress(int progress) throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onBufferProgress");
        }

        @Override
        public void onPlayProgress(int currPos, int duration) throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onPlayProgress");
        }

        @Override
        public void onError() throws RemoteException {
            MvLog.debug(TAG, "MainActivity.onError");
        }
    };

    public XimalayaImpl(Context context) {
        super(context);
        MvLog.debug(TAG, "new ximalaya");
    }

    @Override
    public void init(Callback callback) {
        // super.init runs first, so the caller's callback is handed to the base class even when
        // this method returns early on a null callback.
        super.init(callback);
        MvLog.info(TAG, "ximalaya init" + isDeeplink);
        if (callback == null) {
            MvLog.warn(TAG, "init callback is null");
            return;
        }

        // The checks run in order: installed, then signature, then version, then reuse of an
        // existing bind. The first failure reports its code and stops.
        if (!PackageUtil.isAppInstalled(mContext, "com.ximalaya.ting.android")) {
            callback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        if (!PackageUtil.isAppValid(
                mContext, "com.ximalaya.ting.android", SIGNATURE_SHA_1)) {
            callback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }
        long versionCode =
                PackageUtil.getAppLongVersionCode(mContext, "com.ximalaya.ting.android");
        if (versionCode < VERSION_CODE_MIN) {
            callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        // Reuse needs both a bind flag and a live API; after a disconnect mControlApi is null, so
        // init binds again instead of reporting OK.
        if (isBindSuccess && mControlApi != null) {
            callback.callback(MusicResultCode.OK, new Bundle());
            return;
        }

        // 喜马拉雅.需要单独逻辑
        if (isDeeplink) {
            // Deep-link mode reports OK and sets isBindSuccess without binding, so mControlApi
            // stays null and only the deep-link methods can succeed.
            execCallback(callback, MusicResultCode.OK, new Bundle());
            isBindSuccess = true;
        } else {
            if (!bindXimalayaService(callback)) {
                MvLog.info(TAG, "bind service failed");
            }
        }
    }

    /**
     * Starts the remote service, then binds to it; the boolean is bindService's result, which init
     * only logs, while the outcome of a started bind reaches the callback from the connection
     * methods.
     */
    private boolean bindXimalayaService(Callback callback) {
        Intent intent = new Intent("com.ximalaya.ting.android.xiaoai.controll.action");
        intent.setPackage("com.ximalaya.ting.android");
        // From Android 8.0 on, a service must be started with startForegroundService when the
        // caller may be in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
        // The sdkVersion extra is added after the start call, so only the bind intent carries it;
        // onServiceConnected reads it back from the same intent.
        int preSdkVersion = 10;
        intent.putExtra("sdkVersion", preSdkVersion);

        // Unbinding first keeps a second init from leaving an earlier connection bound.
        if (serviceConnection != null) {
            unbindXimalayaService();
        }
        serviceConnection =
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // asInterface wraps the raw binder in the AIDL proxy; every later remote
                        // call goes through this proxy.
                        mControlApi = IXmControlApi.Stub.asInterface(service);
                        try {
                            // The remote init() bundle drives everything after it: supportExtParam
                            // reads xmAppVersion with a default of 0, so a null bundle or a
                            // version of 631 gives false and 632 gives true.
                            Bundle result = mControlApi.init();
                            supportExtParam =
                                    result != null && result.getInt("xmAppVersion", 0) > 631;
                            is39Version = intent.getIntExtra("sdkVersion", 0) == 631;
                            MvLog.debug(TAG,
                                    "XmControlUtil.onServiceConnected  supportExtParam="
                                            + supportExtParam);

                            // The callback is stored before onControlConnected, which reports a
                            // failure to it, and kept only when init() succeeds, so event
                            // callbacks report to the caller of the most recent successful bind. A
                            // failure or disconnect clears it.
                            XimalayaImpl.this.callback = callback;
                            if (iControlConnectionCallBack != null) {
                                iControlConnectionCallBack.onControlConnected(mControlApi, result);
                            }
                            // Repeats the failure conditions checked in onControlConnected so that
                            // OK is reported only when neither ret 8 nor a false verifyResult
                            // occurred; a null bundle passes this check and counts as success.
                            if (result != null
                                    && (result.getInt("ret") == 8 || !result.getBoolean("verifyResult"))) {
                                XimalayaImpl.this.callback = null;
                                return;
                            }
                            // The bind flag is set before OK is reported, so a caller that calls
                            // init again from inside its callback takes the reuse path.
                            isBindSuccess = true;
                            execCallback(callback, MusicResultCode.OK, new Bundle());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // A remote failure during init() reports RESULT_CODE_OTHER_ERROR
                            // directly to the caller's callback, not through execCallback.
                            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                            XimalayaImpl.this.callback = null;
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // The API is cleared before the connection callback and the caller are
                        // notified, so any control command issued from the caller's handler
                        // already sees no API.
                        mControlApi = null;
                        if (iControlConnectionCallBack != null) {
                            iControlConnectionCallBack.onControlDisConnected();
                        }
                        callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
                        XimalayaImpl.this.callback = null;
                    }
                };
        return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Drops the API and the binding before super.destroy; the deep-link flag is reset only when a
     * bind had succeeded.
     */
    @Override
    public void destroy() {
        MvLog.info(TAG, "destroy");
        mControlApi = null;
        if (serviceConnection != null) {
            unbindXimalayaService();
        }
        if (isBindSuccess) {
            isDeeplink = false;
            isBindSuccess = false;
        }
        super.destroy();
    }

    /**
     * Each recognised search type becomes one deep link and reports OK once it is launched; a null
     * data or an unknown type reports RESULT_CODE_OTHER_ERROR with a null bundle instead of an
     * empty one.
     */
    @Override
    public void playSearchList(MusicCardData data, String searchType, Callback callback) {
        MvLog.debug(TAG, "search type:" + searchType);
        if (callback == null) {
            MvLog.warn(TAG, "playSearchList callback is null");
            return;
        }

        if (data == null) {
            MvLog.warn(TAG, "playSearchList data is null");
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, null);
            return;
        }
        if ("history".equals(searchType)) {
            startDeeplink(COMMAND_SEARCH_HISTORY, callback);
        } else if ("play_voice_search".equals(searchType)) {
            // Uri.encode percent-encodes the key so it is safe inside the query string, e.g. "jazz
            // music" becomes "jazz%20music" in the text parameter.
            String searchKey = Uri.encode(getSearchKey(data));
            startDeeplink(
                    String.format(Locale.ROOT, COMMAND_PLAY, searchKey), callback);
        } else if ("voice_search".equals(searchType)) {
            String searchKey = Uri.encode(getSearchKey(data));
            startDeeplink(String.format(Locale.ROOT, COMMAND_SEARCH, searchKey), callback);
        } else if ("play_news_search".equals(searchType)) {
            startDeeplink(
                    String.format(Locale.ROOT, COMMAND_PLAY_NEWS, CHANNEL_ID_HOT_NEWS), callback);
        } else {
            MvLog.warn(TAG, "invalid searchType:" + searchType);
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, null);
        }
    }

    /**
     * Slot values take priority over the original utterance and are joined with no separator, e.g.
     * slots ["rock", "live"] give "rockliverock"-free "rocklive"; the original text is used only
     * when the slot list is null or empty.
     */
    private String getSearchKey(MusicCardData data) {
        List<String> slotList = data.getSlotList();
        String originalText = data.getOriginalText();

        StringBuilder sb = new StringBuilder();
        if (slotList != null && slotList.size() > 0) {
            for (String string : slotList) {
                sb.append(string);
            }
        } else {
            sb.append(originalText);
        }

        String result = sb.toString();
        MvLog.debug(TAG, "searchKey:" + result + ", originalText:" + originalText);
        return result;
    }

    /**
     * Playing a specific song item is reported as unsupported to the caller.
     */
    @Override
    public void playMusic(SongItem songItem, Callback callback) {
        callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void playMusic(Callback callback) {
        execPlayControl("play", callback);
    }

    @Override
    public void pauseMusic(Callback callback) {
        execPlayControl("pause", callback);
    }

    @Override
    public void playNextMusic(Callback callback) {
        execPlayControl("playNext", callback);
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        execPlayControl("playPre", callback);
    }

    /**
     * Replay is a seek to position 0 followed by a play if the app is not already playing; see
     * execRePlay.
     */
    @Override
    public void replayMusic(Callback callback) {
        execRePlay("seekTo", callback);
    }

    /**
     * Callers check serviceConnection for null first; nulling it afterwards keeps the same
     * connection from being unbound twice.
     */
    private void unbindXimalayaService() {
        MvLog.info(TAG, "unbindXimalayaService");
        mContext.unbindService(serviceConnection);
        serviceConnection = null;
    }

    /**
     * With no connected control API, or when the remote call fails, this returns null, and callers
     * report an error.
     */
    private Bundle execute(String action, Bundle bundle) {
        MvLog.info(TAG, "execute, action: " + action + ", api: " + mControlApi);
        // Optional.map treats a null result from the lambda as empty, so both a missing API and a
        // RemoteException end in orElse(null).
        return Optional.ofNullable(mControlApi).map(api -> {
            try {
                return api.execute(action, bundle);
            } catch (RemoteException e) {
                MvLog.error(TAG, "execute failed, action: " + action);
                return null;
            }
        }).orElse(null);
    }

    /**
     * 暂停、播放
     */
    private void execPlayControl(String action, Callback callback) {
        // Every play control sends an empty bundle; only the action string differs between play,
        // pause, next and previous.
        Bundle bundle = execute(action, new Bundle());
        if (bundle == null) {
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
            return;
        }
        // A missing ret key reads as 0 and is treated as success.
        int errorCode = bundle.getInt("ret", 0);
        MvLog.info(TAG,
                "execPlay result: " + bundle + ", error code: " + errorCode + action
                        + (mControlApi == null));

        // The caller is notified before any fault report, so a slow report does not delay the
        // result.
        if (callback != null) {
            callback.callback(convertErrorCodeToResultCode(errorCode), new Bundle());
        }
        // Only a non-zero ret is reported as a music fault, with the action set as the command and
        // the app's msg text, or an empty string when absent.
        if (errorCode != 0) {
            String errorMsg = bundle.getString("msg", "");
            MvLog.debug(TAG, "FaultEvent, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
            FaultEventReportAbility.getInstance().setCommand(action);
            FaultEventReportAbility.getInstance().reportMusicError("com.ximalaya.ting.android",
                    String.valueOf(errorCode), errorMsg);
        }
    }

    private void execRePlay(String action, Callback callback) {
        Bundle bundle = new Bundle();
        // Position 0 is passed to the seekTo action so playback restarts from the beginning of the
        // current item.
        bundle.putInt("position", 0);
        bundle = execute(action, bundle);
        if (bundle == null) {
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
            return;
        }
        int ret = bundle.getInt("ret", 0);
        MvLog.info(TAG, "execPlay result: " + bundle + ", error code: " + ret + action);
        // The caller receives only the seek result; the isPlaying check and the play call below
        // never change what was reported.
        if (callback != null) {
            callback.callback(convertErrorCodeToResultCode(ret), new Bundle());
        }

        // A null result here, from a missing API or a remote failure, ends the replay after the
        // seek without trying to resume.
        bundle = execute("isPlaying", null);

        if (bundle == null) {
            MvLog.debug(TAG, "seek2");
            return;
        }
        bundle.setClassLoader(Song.class.getClassLoader());
        if (bundle.getInt("ret", 0) != 0) {
            MvLog.debug(TAG, "execute error");
        }
        // A missing isPlaying key reads as false, so the play action is sent; its result is
        // ignored.
        if (!bundle.getBoolean("isPlaying")) {
            execute("play", null);
            MvLog.debug(TAG, "seek3");
        }
    }

    /** 错误码转为结果码 */
    private MusicResultCode convertErrorCodeToResultCode(int errorCode) {
        // Maps the remote ret code to the caller's result code; for example 3 gives
        // RESULT_CODE_NO_CONTENT_FOUND, 7 gives RESULT_CODE_REMIND_MOBILE_NET, and unlisted values
        // such as 5, 6 or negatives give RESULT_CODE_OTHER_ERROR.
        if (errorCode == 0) {
            return MusicResultCode.OK;
        } else if (errorCode == 1) {
            return MusicResultCode.RESULT_CODE_UNSUPPORT;
        } else if (errorCode == 2) {
            return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
        } else if (errorCode == 3) {
            return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
        } else if (errorCode == 4) {
            return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
        } else if (errorCode == 7) {
            return MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET;
        } else {
            return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    private void startDeeplink(String url, Callback callback) {
        // An empty or null url reports RESULT_CODE_OTHER_ERROR without launching anything.
        if (TextUtils.isEmpty(url)) {
            MvLog.error(TAG, "empty url");
            if (callback != null) {
                callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            }
            return;
        }

        MvLog.debug(TAG, "deeplink url = " + url);
        // XmCmdOpen.startXm launches the app with the url; its result is not checked.
        XmCmdOpen.startXm(mContext, url);

        // OK is reported as soon as the launch call returns, not when the app acts on the link.
        if (callback != null) {
            callback.callback(MusicResultCode.OK, new Bundle());
        }
    }
}
