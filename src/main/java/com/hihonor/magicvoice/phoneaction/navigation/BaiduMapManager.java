/*
 * Links the voice assistant to the app at com.baidu.BaiduMap. It binds that app's control service,
 * sends it JSON commands, fetches an authorization token over HTTP and reports the outcome through
 * a callback supplied by the caller. The caller first sets mapStatus with mapCurrentStatus, then
 * calls mapAidlInterface. On a pool thread, that method binds when there is no channel, waits
 * briefly for the connection, asks for the scene if the map is running, and runs baiDuAuth.
 * parseResponse handles the HTTP reply and, when it holds a valid token, sends openVoice over the
 * channel before reporting success. Every failure passes through authCallback, which unbinds and
 * clears the session state.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.navigation.CallerBean;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.security.SecuritySslUtils;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.FileUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.voice.system.ecology.aidl.IControlVoiceChannel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Baidu map manager.
 *
 */
public class BaiduMapManager {
    /**
     * The constant TAG.
     */
    private static final String TAG = "BaiduMapManager";

    /**
     * The constant AIDL_ACTION.
     */
    private static final String AIDL_ACTION = "com.voice.system.ecology.service";

    /**
     * The constant BAIDU_SERVICE_KEY.
     */
    private static final String BAIDU_SERVICE_KEY = "com.baidu.lbsapi.SERVICE_KEY";

    /**
     * The constant BAIDU_AIDL_SUCCESS.
     */
    private static final int BAIDU_AIDL_SUCCESS = 0;

    /**
     * The constant BAIDU_AIDL_ERROR.
     */
    private static final int BAIDU_AIDL_ERROR = -1;

    /**
     * The constant ERROR_CALL_FAIL.
     */
    private static final String ERROR_CALL_FAIL = "call fail";

    /**
     * The constant ERROR_AIDL.
     */
    private static final String ERROR_AIDL = "aidl fail";

    /**
     * The constant ERROR_AK.
     */
    private static final String ERROR_AK = "baiDuAuth fail";

    /**
     * The constant ERROR_RESPONSE.
     */
    private static final String ERROR_RESPONSE = "onResponse fail";

    /**
     * The constant BASE_URL.
     */
    private static final String BASE_URL = "base_url";

    /**
     * The constant FILE_PATH.
     */
    private static final String FILE_PATH = "baidu_server/baidu_server_config.json";

    /**
     * The constant BAIDU_AUTH_URL.
     */
    private static final String BAIDU_AUTH_URL = "bai_du_auth_server";

    /**
     * The constant WEB_SOCKET_TIMEOUT_MINUTES.
     */
    private static final int WEB_SOCKET_TIMEOUT_MINUTES = 10;

    /**
     * The constant MAP_STATUS_NOT_STARTED.
     */
    private static final int MAP_STATUS_NOT_STARTED = 0;

    /**
     * The constant MAP_STATUS_TOP.
     */
    private static final int MAP_STATUS_TOP = 1;

    /**
     * The constant MAP_STATUS_BACKGROUND.
     */
    private static final int MAP_STATUS_BACKGROUND = 2;

    private final Context appContext;

    /**
     * Set only by mapCurrentStatus and read by mapAidlInterface and initCallerBean, so the value
     * stays stale until that method runs again.
     */
    private int mapStatus;

    /**
     * Scene string returned by getSceneStatus; appended to the auth URL when non-empty and cleared
     * by reset.
     */
    private String baiDuScene;

    private String baiDuStatus;

    /**
     * Set on connect; cleared on disconnect, after a RemoteException and in reset. While null, the
     * next mapAidlInterface call binds again.
     */
    private IControlVoiceChannel controlVoiceChannel;

    /**
     * Created for each bind so the pool thread can wait for either connection callback; once it
     * has counted down, later awaits return at once.
     */
    private CountDownLatch countDownLatch = null;

    /**
     * Set as soon as bindService is called, whatever that call returns, so unbinding is attempted
     * only after a bind attempt.
     */
    private boolean isBindService = false;

    /**
     * Stays null when SecuritySslUtils yields no base client; callAuth then reports
     * ERROR_CALL_FAIL.
     */
    private OkHttpClient okHttpClient = null;

    /**
     * The current session's caller callback. reset sets it to null, which is why authCallback
     * checks it before each forward.
     */
    private MapCommManager.BaiDuAuthCallback callback = null;

    /**
     * Every stage reports through this wrapper. It forwards to the caller, and on failure it also
     * unbinds and resets, so a success leaves the service bound and baiDuScene in place.
     */
    private final MapCommManager.BaiDuAuthCallback authCallback =
        new MapCommManager.BaiDuAuthCallback() {
            @Override
            public void onFailure(String msg, int code) {
                if (callback != null) {
                    callback.onFailure(msg, code);
                }
                unbindRouteServiceAndReset();
            }

            @Override
            public void onSuccess(String token) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onVoiceQueryNotSupport() {
                if (callback != null) {
                    callback.onVoiceQueryNotSupport();
                }
            }
        };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MvLog.debug(TAG, "onServiceConnected");
            // Wraps the binder in the generated proxy before releasing the waiting thread, so that
            // thread finds a usable channel once await returns.
            controlVoiceChannel = IControlVoiceChannel.Stub.asInterface(iBinder);
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MvLog.debug(TAG, "onServiceDisconnected");
            controlVoiceChannel = null;
            // Counting down on disconnect as well keeps the waiting thread from sitting out the
            // full timeout.
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    };

    private BaiduMapManager() {
        appContext = IAssistantConfig.getInstance().getAppContext();
        getHttpClient().ifPresent(httpClient -> okHttpClient = httpClient);
    }

    private Optional<okhttp3.OkHttpClient> getHttpClient() {
        Optional<OkHttpClient> httpClientOptional = SecuritySslUtils.getOkHttpClient();
        if (!httpClientOptional.isPresent()) {
            MvLog.warn(TAG, "create okhttp error");
            return Optional.empty();
        }
        // Builds a client from the shared one via newBuilder, with 10-minute read and write
        // timeouts and a 10-second connect timeout.
        return Optional.of(httpClientOptional.get().newBuilder()
            .writeTimeout(WEB_SOCKET_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            .readTimeout(WEB_SOCKET_TIMEOUT_MINUTES, TimeUnit.MINUTES)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build());
    }

    /**
     * get instance
     *
     * @return BaiduMapManager
     */
    public static BaiduMapManager getInstance() {
        return BaiduMapManagerInstance.INSTANCE;
    }

    /**
     * start baidu aidl
     *
     * @param query     query
     * @param authCallback authCallback
     */
    void mapAidlInterface(String query, MapCommManager.BaiDuAuthCallback authCallback) {
        // Stored before the pool task starts, so everything this session reports reaches the
        // newest caller.
        callback = authCallback;
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            if (controlVoiceChannel == null) {
                MvLog.debug(TAG, "controlVoiceChannel == null");
                // A latch is created only when binding. If a channel already exists, the field is
                // either null or a latch already at zero, so nothing waits.
                countDownLatch = new CountDownLatch(1);
                bindRouteService();
            }
            try {
                if (countDownLatch != null) {
                    // Waits at most 3 seconds and ignores whether the wait timed out; a channel
                    // that is still missing shows up later when controlAiVoice returns false.
                    countDownLatch.await(3000, TimeUnit.MILLISECONDS);
                    MvLog.debug(TAG, "await");
                }
            } catch (InterruptedException e) {
                MvLog.error(TAG, "mapAidlInterface await");
            }
            MvLog.debug(TAG, "mapAidlInterface mapStatus: " + mapStatus);
            // If the map process is running, getSceneStatus must succeed before auth; the call
            // proves the channel works and fills baiDuScene, and a failure ends the session with
            // ERROR_AIDL.
            if (mapStatus == MAP_STATUS_TOP || mapStatus == MAP_STATUS_BACKGROUND) {
                if (isExecuteAidlMethod("getSceneStatus", null, null)) {
                    baiDuAuth(query);
                } else {
                    this.authCallback.onFailure(ERROR_AIDL, BAIDU_AIDL_ERROR);
                }
            } else {
                // If the map is not running, auth goes ahead without a scene; this path uses the
                // channel only later, for openVoice.
                baiDuAuth(query);
            }
        }, "mapAuth");
    }

    /**
     * get Baidu Map Current process status
     */
    public void mapCurrentStatus() {
        // Defaults to not started, becomes background when the process exists, and becomes top
        // when the map also owns the top activity.
        mapStatus = MAP_STATUS_NOT_STARTED;
        if (DmVaUtils.isProcessExisted(appContext, "com.baidu.BaiduMap")) {
            mapStatus = MAP_STATUS_BACKGROUND;
            String topPackage = DmVaUtils.getTopActivityPackageName();
            if ("com.baidu.BaiduMap".equals(topPackage)) {
                mapStatus = MAP_STATUS_TOP;
            }
        }
        MvLog.debug(TAG, "mapCurrentStatus=" + mapStatus);
    }

    /**
     * is Execute AidlMethod
     *
     * @param name  method name
     * @param token token
     * @param query query
     * @return true or false
     */
    boolean isExecuteAidlMethod(String name, String token, String query) {
        JSONObject baidu = null;
        try {
            baidu = new JSONObject();
            // Every payload carries pname; token and query are added only when non-empty, so
            // getSceneStatus sends just pname.
            baidu.put("pname", "honor_magicvoice");
            if (!TextUtils.isEmpty(token)) {
                baidu.put("token", token);
            }
            if (!TextUtils.isEmpty(query)) {
                baidu.put("query", query);
            }
        } catch (JSONException exception) {
            baidu = null;
            MvLog.error(TAG, "isExecuteAidlMethod error");
        }
        if (baidu == null) {
            return false;
        }
        return controlAiVoice(name, GsonUtils.toJson(baidu));
    }

    private boolean controlAiVoice(String name, String route) {
        MvLog.debug(TAG, "controlAiVoice " + name);
        boolean isBaiDuSucceed = false;
        // Without a channel this returns false; it never binds by itself.
        if (controlVoiceChannel == null) {
            MvLog.warn(TAG, "controlVoiceChannel == null");
            return false;
        }
        String policy = null;
        try {
            policy = Optional.of(controlVoiceChannel).get().onControlAIVoice(name, route);
        } catch (RemoteException e) {
            // Clearing the channel after a RemoteException makes the next mapAidlInterface call
            // bind again.
            controlVoiceChannel = null;
            MvLog.error(TAG, "controlAiVoice error");
        }
        if (TextUtils.isEmpty(policy)) {
            return false;
        }
        JSONObject baiDuResult;
        try {
            baiDuResult = new JSONObject(policy);
            // A reply without errno counts as BAIDU_AIDL_ERROR, so only an explicit 0 succeeds; a
            // reply that is not valid JSON also returns false.
            int errno = baiDuResult.optInt("errno", BAIDU_AIDL_ERROR);
            MvLog.info(TAG, "baiDuResult: " + baiDuResult);
            if (errno != BAIDU_AIDL_SUCCESS) {
                return false;
            }
            // Success depends on errno alone, so a reply whose data object is missing still
            // returns true.
            isBaiDuSucceed = true;
            JSONObject data = baiDuResult.optJSONObject("data");
            if (data != null) {
                // scene is stored only for getSceneStatus, while status is recorded for any call
                // whose reply has data; optString gives an empty string for a missing key.
                if (TextUtils.equals("getSceneStatus", name)) {
                    baiDuScene = data.optString("scene");
                    MvLog.debug(TAG, "baiDuScene: " + baiDuScene);
                }
                baiDuStatus = data.optString("status");
                MvLog.info(TAG, "baiDuStatus: " + baiDuStatus);
            }
        } catch (JSONException exception) {
            MvLog.error(TAG, "controlAiVoice baiDuResult error");
        }
        return isBaiDuSucceed;
    }

    private CallerBean initCallerBean() {
        CallerBean callerBean = new CallerBean();
        callerBean.setPb(Build.BRAND);
        callerBean.setMb(Build.MODEL);
        callerBean.setOs(Build.VERSION.RELEASE);
        callerBean.setPcn("com.hihonor.magicvoice");
        callerBean.setVer(PackageUtil.getAppVersion(appContext, "com.hihonor.magicvoice"));
        // Records the device, this app's version, the current time in milliseconds, and the map
        // app's status and version.
        callerBean.setCtm(String.valueOf(System.currentTimeMillis()));
        long baiDuCode =
            PackageUtil.getAppLongVersionCode(appContext, "com.baidu.BaiduMap");
        // intValue narrows the long version code and keeps only its low 32 bits.
        callerBean.setBaiDuMapInfo(
            new CallerBean.BaiDuMapInfo("com.baidu.BaiduMap", mapStatus,
                Long.valueOf(baiDuCode).intValue(),
                PackageUtil.getAppVersion(appContext, "com.baidu.BaiduMap")));
        MvLog.debug(TAG, "callerBean: " + GsonUtils.toJson(callerBean));
        return callerBean;
    }

    private void baiDuAuth(String query) {
        // A missing or empty key ends the session with ERROR_AK before any file or network work.
        String baiDuAk = queryBaiDuAk();
        if (TextUtils.isEmpty(baiDuAk)) {
            MvLog.warn(TAG, "baiDuAk = null");
            authCallback.onFailure(ERROR_AK, BAIDU_AIDL_ERROR);
            return;
        }
        Request request = null;
        try {
            String authUrl = "";
            // The base URL comes from the base_url field of the bai_du_auth_server object in
            // FILE_PATH. Invalid JSON is only logged, leaving authUrl empty, which then fails with
            // ERROR_CALL_FAIL.
            String jsonContent = FileUtil.getContentsFromAssets(appContext, FILE_PATH, "UTF-8");

            try {
                JSONObject jsonObject = new JSONObject(jsonContent);
                if (jsonObject.has(BAIDU_AUTH_URL)) {
                    authUrl = jsonObject.getJSONObject(BAIDU_AUTH_URL).optString(BASE_URL);
                }
            } catch (JSONException e) {
                MvLog.warn(TAG, "json handle fail.");
            }
            if (TextUtils.isEmpty(authUrl)) {
                MvLog.debug(TAG, "authUrl is null");
                authCallback.onFailure(ERROR_CALL_FAIL, BAIDU_AIDL_ERROR);
                return;
            }
            StringBuilder url = new StringBuilder(authUrl);
            // Parameters are appended directly to the configured base URL, and callee is added
            // only when getSceneStatus supplied a scene.
            if (!TextUtils.isEmpty(baiDuScene)) {
                url.append("callee=").append(baiDuScene);
            }
            url.append("&pname=").append("honor_magicvoice");
            // Only the query is URL-encoded, as UTF-8; caller is the CallerBean serialized to
            // JSON.
            url.append("&query=").append(URLEncoder.encode(query, "UTF-8"));
            url.append("&ak=").append(baiDuAk);
            url.append("&caller=").append(GsonUtils.toJson(initCallerBean()));
            MvLog.debug(TAG, "uri: " + authUrl);

            request = new Request.Builder().url(url.toString()).build();
        } catch (UnsupportedEncodingException ex) {
            MvLog.error(TAG, "baiDuAuth EncodingException");
        }
        // request stays null only after an UnsupportedEncodingException, and then nothing is sent.
        if (request != null) {
            callAuth(request, query);
        }
    }

    private void callAuth(Request request, String query) {
        MvLog.debug(TAG, "request: " + request.headers());
        if (okHttpClient == null) {
            MvLog.warn(TAG, "okHttpClient null ");
            authCallback.onFailure(ERROR_CALL_FAIL, BAIDU_AIDL_ERROR);
            return;
        }
        // enqueue returns immediately. The outcome arrives on an OkHttp callback thread, and
        // parseResponse plus any openVoice binder call run there.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MvLog.warn(TAG, "call fail ");
                authCallback.onFailure(ERROR_CALL_FAIL, BAIDU_AIDL_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                parseResponse(response, query);
            }
        });
    }

    private void parseResponse(Response response, String query) {
        try {
            // A response without a body fails with ERROR_RESPONSE.
            if (response.body() == null) {
                authCallback.onFailure(ERROR_RESPONSE, BAIDU_AIDL_ERROR);
                return;
            }
            String httpResult = response.body().string();
            JSONObject httpResultBody = new JSONObject(httpResult);
            // A missing status reads as BAIDU_AIDL_ERROR; any non-zero status fails with the
            // server's message and that status as the code.
            int baidu = httpResultBody.optInt("status", BAIDU_AIDL_ERROR);
            MvLog.info(TAG, "baidu: " + baidu);
            if (baidu != BAIDU_AIDL_SUCCESS) {
                authCallback.onFailure(httpResultBody.optString("message"), baidu);
                return;
            }
            JSONObject data = httpResultBody.optJSONObject("data");
            if (data != null) {
                String token = data.optString("token");
                // Success needs a non-empty token, voiceStatus 1 and a successful openVoice call
                // carrying both token and query. If openVoice fails, control falls through to the
                // ERROR_RESPONSE failure at the end.
                if (!TextUtils.isEmpty(token) && data.optInt("voiceStatus") == 1) {
                    if (isExecuteAidlMethod("openVoice", token, query)) {
                        authCallback.onSuccess(token);
                        return;
                    }
                } else {
                    // Reached when the token is empty or voiceStatus is not 1. voiceStatus 3 means
                    // the query is not supported, and any other value is a failure: voiceStatus 2
                    // with tips "x" gives onFailure("x", 2), and a missing voiceStatus reads as 0.
                    int voiceStatus = data.optInt("voiceStatus");
                    if (voiceStatus == 3) {
                        authCallback.onVoiceQueryNotSupport();
                    } else {
                        authCallback.onFailure(data.optString("tips", ""), voiceStatus);
                    }
                    return;
                }
            }
        } catch (IOException e) {
            MvLog.error(TAG, "baiDuAuth onResponse error");
        } catch (JSONException exception) {
            MvLog.error(TAG, "baiDuAuth JSONException error");
        }
        // Reached after an exception, a missing data object or a failed openVoice.
        authCallback.onFailure(ERROR_RESPONSE, BAIDU_AIDL_ERROR);
    }

    private String queryBaiDuAk() {
        MvLog.debug(TAG, "queryBaiDuAk");
        String serviceKey = "";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            // Reads the key from this app's own manifest meta-data. Each failure returns an empty
            // string, and getString may return null; baiDuAuth treats both as missing.
            if (packageManager == null) {
                MvLog.warn(TAG, "queryBaiDuAk packageManager null");
                return serviceKey;
            }
            ApplicationInfo applicationInfo = packageManager
                .getApplicationInfo("com.hihonor.magicvoice", PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                MvLog.error(TAG, "metaData null");
                return serviceKey;
            }
            serviceKey = metaData.getString(BAIDU_SERVICE_KEY);
        } catch (PackageManager.NameNotFoundException exception) {
            MvLog.warn(TAG, " Ak NameNotFoundException");
        }
        return serviceKey;
    }

    private void bindRouteService() {
        MvLog.debug(TAG, "bindRouteService");
        Intent intent = new Intent();
        intent.setAction(AIDL_ACTION);
        intent.setPackage("com.baidu.BaiduMap");
        // The intent names the package explicitly, and BIND_AUTO_CREATE starts the service if it
        // is not already running.
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isBindService = true;
    }

    /**
     * unbind Route Service And Reset
     */
    public void unbindRouteServiceAndReset() {
        MvLog.debug(TAG, "unbindRouteServiceAndRelease isBindService: " + isBindService);
        if (isBindService) {
            try {
                // Unbinding a connection the system never registered throws
                // IllegalArgumentException; catching it lets reset still run.
                appContext.unbindService(serviceConnection);
            } catch (IllegalArgumentException ex) {
                MvLog.warn(TAG, "unbind baidu service failed");
            }
        }
        reset();
    }

    private void reset() {
        MvLog.debug(TAG, "reset");
        // Clears only per-session state; mapStatus and okHttpClient keep their values.
        baiDuScene = null;
        baiDuStatus = null;
        countDownLatch = null;
        callback = null;
        controlVoiceChannel = null;
        isBindService = false;
    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE, once, on first access through
     * getInstance.
     */
    private static class BaiduMapManagerInstance {

        /**
         * The Constant INSTANCE.
         */
        private static final BaiduMapManager INSTANCE = new BaiduMapManager();
    }
}
