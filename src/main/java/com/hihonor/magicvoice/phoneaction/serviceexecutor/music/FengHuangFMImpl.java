/*
 * Plays Feng Huang FM content through its quick app: searches and categories open a deeplink, and
 * play and pause go as commands to the quick-app engine. A per-day cached list of supported
 * categories comes from the cloud in the background. isSupportCategory blocks on the shared lock
 * until that list is filled or five seconds pass. Play-control results come back asynchronously.
 * The engine writes them to the callback provider, and a ContentObserver reads them and passes
 * them to the stored callback only when their timestamp matches the latest command sent. Next and
 * previous always report that they are not supported.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.FengHuangFMCategory;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.SongItem;
import com.hihonor.magicvoice.phonebase.util.CloudHttpUtil;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class FengHuangFMImpl extends MusicServiceManager {
    /**
     * Fallback deeplink, used by playSearchList when neither a category nor a search term is left
     * after resolution.
     */
    public static final String HOME = "hap://app/com.ifeng.fmquick/Index?typeName=推荐&source=1";
    private static final String NEWS_UNDER_CATEGORY = "hap://app/com.ifeng.fmquick/Index?typeName=%s&source=%s";
    private static final String NEWS_ON_SEARCH = "hap://app/com.ifeng.fmquick/SearchResult?kw=%s&source=%s";
    private static final String START_PLAY = "audio.play";
    private static final String PLAY_NEXT = "audio.next";
    private static final String PLAY_PRE = "audio.pre";
    private static final String PAUSE_PLAY = "audio.pause";
    private static final String QUICK_APP_PROVIDER_URI = "content://com.hihonor.quickengine.wisdom.core.MatrixCommanderProvider";
    private static final String QUICK_APP_PROVIDER_METHOD = "crossCommand";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_COMMAND_VALUE_KEY_CMD = "cmd";
    private static final String KEY_COMMAND_VALUE_KEY_EXTRAS = "extras";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_ENABLE_CALLBACK = "enableCallbackProvider";
    private static final String KEY_CALLBACK_PROVIDER_URI = "callbackProviderUri";
    private static final String KEY_CALLBACK_PROVIDER_METHOD = "callbackProviderMethod";
    private static final String KEY_CALLBACK_PROVIDER_DATA = "callbackProviderData";
    private static final String CALLBACK_PROVIDER_METHOD = "putControlResult";
    private static final String ENGINE_CHECK_IS_SUPPORT_CONTROL_KEY = "wisdomMatrixSupport";
    private static final String TAG = "FengHuangFMImpl";
    private static final String FENG_HUANG_PKG = "com.ifeng.fmquick";
    /**
     * Filled into the source query parameter of both deeplink templates.
     */
    private static final String AUTO_PLAY = "1";

    private static final String FETCH_CATEGORIES_PATH = "/aicloud/magicvoice/v1/fenghuang/getZxTags";
    private static final String FENGHUANG_FM_SUPPORT_CATEGORIES = "fenghuang_fm_support_categories";
    private static final String FENGHUANG_FM_CATEGORIES_SAVED_DATE = "fenghuang_fm_categories_saved_date";
    private static final String CATEGORIES_SEPARATOR = ",";
    private static final String TIME_MILLIS_FOR_CHECK_KEY = "timeMillisForCheck";
    /**
     * The authority is the fully qualified name of QuickAppControlResultProvider. The engine is
     * told to write results there, and the observer queries the same URI.
     */
    public static final Uri CONTROL_CALLBACK_PROVIDER_URI = Uri.parse("content://" + QuickAppControlResultProvider.class.getName());

    private final Object lock = new Object();
    /**
     * Filled from the profile cache or the cloud response, and guarded by lock when read so
     * readers can wait for the cloud fetch.
     */
    private final List<String> supportCategories = new ArrayList<>();
    private ContentObserver playControlProviderObserver;
    private MusicServiceManager.Callback playControlCallback;
    /**
     * Stamp of the most recent play-control command. Results carrying any other stamp are ignored,
     * so a late answer to an earlier command cannot trigger the current callback.
     */
    private long timeMillisForCheck;

    FengHuangFMImpl(Context context) {
        super(context);
    }

    @Override
    public void init(Callback callback) {
        super.init(callback);
        // Reports success at once, before categories are loaded, because the cloud fetch below is
        // asynchronous.
        execCallback(callback, MusicResultCode.OK, new Bundle());
        retrieveCategories();
    }

    private void retrieveCategories() {
        // The saved date is stored by the cloud callback as LocalDate.toString(), for example
        // 2000-01-31, so LocalDate.parse can read it back.
        Optional<String> saveDate = ProfileUtil.getBean(FENGHUANG_FM_CATEGORIES_SAVED_DATE, String.class);
        saveDate.ifPresent(date -> {
            MvLog.info(TAG, "last saved date : " + date);
            ProfileUtil.getBean(FENGHUANG_FM_SUPPORT_CATEGORIES, String.class)
                    .ifPresent(categoriesStr ->
                            supportCategories.addAll(
                                    Arrays.asList(categoriesStr.split(CATEGORIES_SEPARATOR))));
        });
        // Cached categories are reused only when they were saved on the same calendar day.
        // Otherwise they stay loaded as a stopgap and the cloud is queried again.
        if (saveDate.isPresent()
                && LocalDate.now().compareTo(LocalDate.parse(saveDate.get())) == 0) {
            return;
        }
        fetchCategoriesFromCloud();
    }

    private void fetchCategoriesFromCloud() {
        Map<String, String> params = new HashMap<>();
        CloudHttpUtil httpUtil = new CloudHttpUtil(IAssistantConfig.getInstance().getAppContext());
        httpUtil.requestAsync(FETCH_CATEGORIES_PATH, params, "", new CloudHttpUtil.Callback() {
            @Override
            public void onSuccess(CloudHttpUtil.ResponseData responseData) {
                JsonUtil.jsonToBean(responseData.getResponseBody(), FengHuangFMCategory.class).ifPresent(body -> {
                    // Tags are joined with commas for storage, and the same string is split again
                    // to fill the in-memory list.
                    String categoriesStr = body.getData().stream().map(FengHuangFMCategory.Data::getTag)
                            .collect(Collectors.joining(CATEGORIES_SEPARATOR));
                    ProfileUtil.putBean(FENGHUANG_FM_SUPPORT_CATEGORIES, categoriesStr);
                    ProfileUtil.putBean(FENGHUANG_FM_CATEGORIES_SAVED_DATE, LocalDate.now().toString());
                    MvLog.info(TAG, "categories fetched from cloud : " + categoriesStr);
                    // Appending and notifying under lock wakes any thread blocked in
                    // isSupportCategory as soon as the list is filled.
                    synchronized (lock) {
                        supportCategories.addAll(Arrays.asList(categoriesStr.split(CATEGORIES_SEPARATOR)));
                        lock.notifyAll();
                    }
                });
            }

            @Override
            public void onFail(CloudHttpUtil.ResponseData responseData) {
                MvLog.warn(TAG, "categories fetched from cloud failed.");
                // Failure also notifies, so a waiting caller resumes immediately with whatever
                // list it has instead of waiting the full five seconds.
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });
    }

    @Override
    public void playSearchList(MusicCardData musicCardData, String callPkg, Callback callback) {
        String location = musicCardData.getLocation();
        String category = musicCardData.getCategory();
        String keyWord = musicCardData.getKeyWord();
        MvLog.debug(TAG, "cardData ： "
                + category + ", keyword : "
                + keyWord + ", location : "
                + location);
        // Without a network the quick app cannot load content, so this returns before any deeplink
        // is built.
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            callback.callback(MusicResultCode.RESULT_CODE_NETWORK_REQUIRED, new Bundle());
            return;
        }
        String onSearch = "";
        // Resolution order is location first, then a supported category, then the keyword as a
        // category, then a free-text search. For example, location "Shanghai" with keyword
        // "weather" and no category gives the search term "Shanghaiweather", with no separator,
        // and clears category so the search URI is chosen.
        if (!TextUtils.isEmpty(location)) {
            onSearch = location + (TextUtils.isEmpty(category) ? keyWord : category);
            category = "";
        } else if (!isSupportCategory(category)) {
            // containsCategory does not wait, because isSupportCategory just did. For example,
            // category "x" unsupported with keyword "Finance" in the list opens the Finance
            // category page.
            if (containsCategory(keyWord)) {
                category = keyWord;
            } else {
                onSearch = (TextUtils.isEmpty(category) ? keyWord : category);
                category = "";
            }
        }
        String uriString;
        if (!TextUtils.isEmpty(category)) {
            // Uri.encode percent-encodes the text, so non-ASCII or space characters do not break
            // the query string.
            uriString = String.format(Locale.ROOT, NEWS_UNDER_CATEGORY, Uri.encode(category), AUTO_PLAY);
        } else if (!TextUtils.isEmpty(onSearch)) {
            uriString = String.format(Locale.ROOT, NEWS_ON_SEARCH, Uri.encode(onSearch), AUTO_PLAY);
        } else {
            uriString = HOME;
        }
        MvLog.debug(TAG, "playSearchList, uriString : " + uriString);
        // The result reflects only whether the deeplink launch call returned true.
        if (OpenAppUtil.startFastAppByDeeplink(mContext, uriString)) {
            execCallback(callback, MusicResultCode.OK, new Bundle());
        } else {
            execCallback(callback, MusicResultCode.RESPONSE_OPEN_FAST_APP_FAILED, new Bundle());
        }
    }

    private boolean isSupportCategory(String category) {
        synchronized (lock) {
            if (supportCategories.isEmpty()) {
                try {
                    MvLog.info(TAG, "isSupportCategory: waiting...");
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    MvLog.warn(TAG, "isSupportCategory, interrupted warning");
                }
                MvLog.info(TAG, "isSupportCategory: wake up");
            }
            MvLog.info(TAG, "supportCategories : " + supportCategories);
            return supportCategories.contains(category);
        }
    }

    private boolean containsCategory(String category) {
        synchronized (lock) {
            return supportCategories.contains(category);
        }
    }

    @Override
    public void playMusic(SongItem songItem, Callback callback) {
    }

    @Override
    public void playMusic(Callback callback) {
        execPlayControl(START_PLAY, callback);
    }

    @Override
    public void pauseMusic(Callback callback) {
        execPlayControl(PAUSE_PLAY, callback);
    }

    @Override
    public void playNextMusic(Callback callback) {
        // Next and previous are answered as not supported without contacting the engine.
        dumbExecutePlayControl(callback);
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        dumbExecutePlayControl(callback);
    }

    private void dumbExecutePlayControl(Callback callback) {
        if (callback != null) {
            callback.callback(MusicResultCode.RESPONSE_FAST_APP_NOT_SUPPORT, new Bundle());
        }
    }

    private void execPlayControl(String command, Callback playControlCallback) {
        // With no callback there is nobody to report to, so no command is sent at all.
        if (playControlCallback == null) {
            MvLog.warn(TAG, "callback is null");
            return;
        }
        if (!isSupportPlayControl()) {
            MvLog.warn(TAG, "quickapp engine doesn't support play control.");
            playControlCallback.callback(MusicResultCode.RESPONSE_FAST_APP_NOT_SUPPORT, new Bundle());
            return;
        }
        // The callback and observer must be in place before the command is sent, so a result
        // written quickly by the engine is not missed.
        this.playControlCallback = playControlCallback;
        registerContentObservers();
        String commandValue = buildCommandValue(command);
        String filterValue = buildFilterValue();
        MvLog.info(TAG, "commandValue: %s", commandValue);
        sendActionToQuickEngine(commandValue, filterValue, playControlCallback);
    }

    private void registerContentObservers() {
        // Only one observer at a time, otherwise each change would fire the callback repeatedly
        if (Objects.nonNull(playControlProviderObserver)) {
            mContext.getContentResolver().unregisterContentObserver(playControlProviderObserver);
        }
        playControlProviderObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                MvLog.debug(TAG, "receive content change");
                // The query is inside try-with-resources, so the cursor is closed on every path,
                // including a JSON failure.
                try (Cursor resultCursor = mContext.getContentResolver().query(
                        CONTROL_CALLBACK_PROVIDER_URI,
                        null, null, null, null)) {
                    if (resultCursor != null) {
                        if (resultCursor.moveToFirst()) {
                            // Column 0 holds the success flag as text. Boolean.valueOf yields true
                            // only for "true", ignoring case, and anything else, including null,
                            // maps to not supported.
                            Boolean result = Boolean.valueOf(resultCursor.getString(0));
                            String resultData = resultCursor.getString(1);
                            // Column 1 is the callbackProviderData JSON sent with the command,
                            // echoed back so its timestamp can be compared.
                            JSONObject resultJson = new JSONObject(resultData);
                            long rstTimeMillis = resultJson.getLong(TIME_MILLIS_FOR_CHECK_KEY);
                            if (rstTimeMillis == timeMillisForCheck) {
                                if (Objects.nonNull(playControlCallback)) {
                                    MvLog.info(TAG, "callback result is success : " + result);
                                    playControlCallback.callback(
                                            result ? MusicResultCode.OK : MusicResultCode.RESPONSE_FAST_APP_NOT_SUPPORT,
                                            new Bundle());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    MvLog.info(TAG, "parse time from provider failed");
                }
            }
        };
        // notifyForDescendants is true, so changes under any path of the callback URI also trigger
        // onChange.
        mContext.getContentResolver().registerContentObserver(
                CONTROL_CALLBACK_PROVIDER_URI, true, playControlProviderObserver);
    }

    /**
     * Play control is supported only when the engine package declares wisdomMatrixSupport
     * meta-data of at least 1. getInt returns 0 when the key is absent, and a missing package is
     * reported as unsupported.
     */
    private boolean isSupportPlayControl() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo("com.hihonor.quickengine", PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null
                    && applicationInfo.metaData.getInt(ENGINE_CHECK_IS_SUPPORT_CONTROL_KEY) >= 1) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.warn(TAG, "catch exception in isSupportPlayControl, doesn't support control.");
        }
        return false;
    }

    /**
     * Gson output has the form {"cmd":"audio.play","extras":{}}.
     */
    private String buildCommandValue(String command) {
        JsonObject bundleCommand = new JsonObject();
        bundleCommand.addProperty(KEY_COMMAND_VALUE_KEY_CMD, command);
        bundleCommand.add(KEY_COMMAND_VALUE_KEY_EXTRAS, new JsonObject());
        return JsonUtil.beanToJson(bundleCommand);
    }

    /**
     * Produces ["com.ifeng.fmquick"], which targets the command at this quick app only.
     */
    private String buildFilterValue() {
        JsonArray filterArray = new JsonArray();
        filterArray.add(FENG_HUANG_PKG);
        return JsonUtil.beanToJson(filterArray);
    }

    private void sendActionToQuickEngine(String commandValue, String filterValue, Callback callback) {
        Bundle quickEngineBundle = new Bundle();
        try {
            quickEngineBundle.putString(KEY_COMMAND, commandValue);
            quickEngineBundle.putString(KEY_FILTER, filterValue);
            quickEngineBundle.putBoolean(KEY_ENABLE_CALLBACK, true);
            quickEngineBundle.putString(
                    KEY_CALLBACK_PROVIDER_URI, CONTROL_CALLBACK_PROVIDER_URI.toString());
            quickEngineBundle.putString(
                    KEY_CALLBACK_PROVIDER_METHOD, CALLBACK_PROVIDER_METHOD);
            JsonObject callbackProviderData = new JsonObject();
            // The stamp is stored in the field and sent in the same step. The observer compares
            // the echoed value with it to match the result to this command.
            callbackProviderData.addProperty(TIME_MILLIS_FOR_CHECK_KEY, timeMillisForCheck = System.currentTimeMillis());
            quickEngineBundle.putString(KEY_CALLBACK_PROVIDER_DATA, JsonUtil.beanToJson(callbackProviderData));
            MvLog.debug(TAG, "quickEngineBundle: %s", JsonUtil.beanToJson(quickEngineBundle));
            Uri quickAppProviderUri = Uri.parse(QUICK_APP_PROVIDER_URI);
            // The engine runs the command and later writes its result to the callback provider.
            // Nothing is read from the return value here.
            mContext.getContentResolver()
                    .call(quickAppProviderUri, QUICK_APP_PROVIDER_METHOD, "", quickEngineBundle);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "error: %s", e);
            callback.callback(MusicResultCode.RESPONSE_FAST_APP_NOT_SUPPORT, new Bundle());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering stops result callbacks after teardown. The field keeps its reference.
        if (Objects.nonNull(playControlProviderObserver)) {
            MvLog.info(TAG, "destroy invoked, unregister observer.");
            mContext.getContentResolver().unregisterContentObserver(playControlProviderObserver);
        }
    }
}
