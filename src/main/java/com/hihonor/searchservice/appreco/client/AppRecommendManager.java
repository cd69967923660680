/*
 * Fetches app recommendations and a block list for the search client. getRecommendApps hands the
 * request JSON to an AppRecommendProxy, which answers asynchronously. The reply JSON is parsed
 * into a Response and used only if it carries the request's requestId. The app list of its first
 * page is then narrowed to installed, launchable apps whose label contains the keyword, up to the
 * limit, and passed to OnRecommendCallBack, with an empty list on timeout or failure. getBlockList
 * is a separate synchronous content provider query that returns a parsed list or an empty one.
 */
package com.hihonor.searchservice.appreco.client;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.searchservice.appreco.client.model.AppInfo;
import com.hihonor.searchservice.appreco.client.model.Response;
import com.hihonor.searchservice.appreco.util.AppUtils;
import com.hihonor.searchservice.appreco.util.ConvertUtils;
import com.hihonor.searchservice.common.util.JsonUtil;
import com.hihonor.searchservice.logger.DSLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class AppRecommendManager {
    private static final String TAG = "RecommendAppManager";

    /**
     * Volatile so that the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile AppRecommendManager mInstance;

    /**
     * Context taken from the first getInstance call, used for the content resolver, this app's
     * package name and the package manager.
     */
    private final Context mContext;

    private AppRecommendManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily builds the single instance, so any context passed after it exists is ignored. The
     * second null check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static AppRecommendManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppRecommendManager.class) {
                if (mInstance == null) {
                    mInstance = new AppRecommendManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronously invokes the provider's "appRec_block_app" method and parses the JSON array
     * found in the returned bundle. A missing provider, a null bundle, an empty string or a
     * RemoteException each yield an empty list, and try-with-resources closes the client on every
     * path.
     */
    public List<AppInfo> getBlockList() {
        List<AppInfo> list = new ArrayList<>();
        try(ContentProviderClient client =
                mContext
                        .getContentResolver()
                        .acquireContentProviderClient(Uri.parse("content://com.hihonor.assistant.yoyoBusiness"))) {
            if (client == null) {
                DSLog.it(TAG, "getBlockList client is null");
                return list;
            }
            Bundle bundle = client.call("appRec_block_app", null, new Bundle());
            if (bundle == null) {
                return list;
            }
            String json = bundle.getString("appRec_block_app_key");
            if (TextUtils.isEmpty(json)) {
                return list;
            }
            // The empty default is replaced only when a non-empty JSON string came back.
            list = JsonUtil.fromJsonArray(JsonUtil.getJsonArray(json), AppInfo.class);
        } catch (RemoteException e) {
            DSLog.et(TAG, "getBlockList RemoteException");
        }

        return list;
    }

    /**
     * Sends the request through the proxy with this app's package name. requestId, keyword and
     * limit are all read from the same jsonParam, so a reply is used only if it echoes that
     * requestId. A reply for another request, a null parse result or an empty page still answers
     * callBack with an empty list.
     */
    public void getRecommendApps(
            String jsonParam, OnRecommendCallBack callBack, AppRecommendProxy brainSearchCallBack) {
        // Accumulator handed to callBack. Every fallback below returns this still-empty list, so
        // addAll adds nothing and the caller gets an empty result.
        List<AppInfo> appInfos = new ArrayList<>();
        String requestId = ConvertUtils.getStrFormJson(jsonParam, "requestId");
        DSLog.it(TAG, "getRecommendApps");
        brainSearchCallBack.getRecApps(
                jsonParam,
                mContext.getPackageName(),
                new AppRecommendProxy.CallBack() {
                    @Override
                    public void onResult(Optional<String> response) {
                        appInfos.addAll(
                                response.map(json -> {
                                                    Response appRecResult =
                                                            JsonUtil
                                                                    .jsonToBean(
                                                                            json, Response.class);
                                                    // A null parse result becomes an empty Response,
                                                    // whose requestId then fails the requestId filter.
                                                    return Optional.ofNullable(
                                                                    appRecResult)
                                                            .orElse(new Response());
                                                })
                                        .filter(result -> requestId
                                                .equals(result.getRequestId()))
                                        .map(result -> {
                                            List<Response.PageInfo> pageInfoList =
                                                    result.getResult();
                                            if (pageInfoList == null
                                                    || pageInfoList.isEmpty()) {
                                                DSLog
                                                        .wt(
                                                                TAG,
                                                                "getRecommendApps "
                                                                        + "page is null or"
                                                                        + " empty");
                                                return appInfos;
                                            }
                                            // Only the first page of the reply is used, and any
                                            // later pages are ignored.
                                            Response.PageInfo pageInfo = pageInfoList.get(0);
                                            if (pageInfo == null) {
                                                DSLog.wt(
                                                        TAG,
                                                        "getRecommendApps"
                                                                + " pageInfo is null or empty");
                                                return appInfos;
                                            }
                                            List<AppInfo> appInfoList = pageInfo.getAppList();
                                            if (appInfoList == null || appInfoList.isEmpty()) {
                                                DSLog.wt(
                                                        TAG,
                                                        "getRecommendApps"
                                                                + " appList is null or empty");
                                                return appInfos;
                                            }
                                            // keyword and limit come from the request JSON. For
                                            // example, keyword "cam" with limit 3 keeps at most
                                            // three installed apps whose labels contain "cam".
                                            List<AppInfo> list =
                                                    getAppSuggestionDataList(
                                                            mContext,
                                                            appInfoList,
                                                            ConvertUtils
                                                                    .getStrFormJson(
                                                                            jsonParam,
                                                                            "keyword"),
                                                            ConvertUtils.getIntFormJson(
                                                                    jsonParam, "limit"));
                                            DSLog.it(
                                                    TAG,
                                                    "getRecommendApps result size:" + list.size());
                                            return list;
                                        })
                                        .orElse(appInfos));
                        // Delivers the accumulated list, which holds either the filtered apps or
                        // nothing.
                        callBack.onSearchAiAppResult(appInfos);
                    }

                    // Timeout and failure both report an empty list, so the caller is still
                    // answered.
                    @Override
                    public void onTimeout() {
                        callBack.onSearchAiAppResult(new ArrayList<>());
                    }

                    @Override
                    public void onFailed(String error) {
                        callBack.onSearchAiAppResult(new ArrayList<>());
                    }
                });
    }

    /**
     * Keeps, in input order, each app that is installed, has a launcher activity and has a label
     * containing keyWord, ignoring case. Each kept app is a new AppInfo built from the source
     * type, the launcher activity's package and its label. A limit of zero or less means no cap.
     */
    private List<AppInfo> getAppSuggestionDataList(
            Context context, List<AppInfo> appInfoList, String keyWord, int limit) {
        DSLog.wt(TAG, "getAppSuggestionDataList keyWord:" + keyWord + ";limit:" + limit);
        List<AppInfo> appInfos = new ArrayList<>();
        if (context == null || appInfoList == null || appInfoList.isEmpty()) {
            DSLog.wt(TAG, "getAppSuggestionDataList appList is null");
            return appInfos;
        }
        for (AppInfo appInfo : appInfoList) {
            // The cap is checked before each item. With limit 2 and five matching apps, the loop
            // returns on the third pass holding two items.
            if (limit > 0 && appInfos.size() >= limit) {
                DSLog.it(TAG, "getAppSuggestionDataList appInfos size is " + appInfos.size());
                return appInfos;
            }
            String packageName = appInfo.getPackageName();
            if (!AppUtils.isInstallApp(context, packageName)) {
                DSLog.wt(TAG, "getAppSuggestionDataList packageInfo is null");
                continue;
            }
            // Asks the package manager for this package's MAIN/LAUNCHER activities, and an
            // installed app with none is skipped.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageName);

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(resolveIntent, 0);
            if (resolveInfoList == null || resolveInfoList.isEmpty()) {
                DSLog.wt(TAG, "getAppSuggestionDataList resolveInfoList is null");
                continue;
            }
            // Only the first launcher activity supplies the package name and the label.
            ResolveInfo homeResolveInfo = resolveInfoList.iterator().next();
            if (homeResolveInfo == null) {
                DSLog.wt(TAG, "getAppSuggestionDataList resolveInfo is null");
                continue;
            }
            AppInfo item = new AppInfo();
            item.setType(appInfo.getType());
            item.setPackageName(homeResolveInfo.activityInfo.packageName);

            CharSequence appName = homeResolveInfo.loadLabel(packageManager);
            if (appName == null) {
                continue;
            }

            String appNameStr = appName.toString();
            // Case-insensitive substring match that lowers both sides with Locale.ROOT, so the
            // result does not depend on the device language. For example, label "Maps" matches
            // keyword "MAP", and an empty keyword matches every label.
            if (!appNameStr.toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT))) {
                DSLog.dt(TAG, "getAppSuggestionDataList appName is not contains");
                continue;
            }
            item.setAppName(appNameStr);
            appInfos.add(item);
        }

        return appInfos;
    }
}
