/*
 * Keeps a fixed table from card package names to rpk files bundled in the app's assets, and caches
 * the version code CardClient reports for each package. loadAppsVersionCode rebuilds the whole
 * cache on a dedicated handler thread, and reloadAppVersionCode refreshes one package there.
 * getLoadedAppVersionCode reads the cache straight from the caller's thread. Because the loads are
 * posted, a read just after a load call can still see the old or empty values. onRecycle empties
 * the cache.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.Singletons;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hapjs.card.api.AppInfo;
import org.hapjs.card.sdk.CardClient;

/**
 * RpkConfig
 */
public class RpkConfig implements Singletons.IRecyclableSingleton {
    private static final String TAG = "RpkConfig";

    private static final String PATH_PREFIX = "file:///android_asset/mediacreation/";

    /**
     * Filled once by an instance initializer and read-only afterwards; its keys define which
     * packages a full load covers.
     */
    private static final Map<String, String> PKG_RPK_MAP = new HashMap<String, String>() {
        {
            put("com.hihonor.card.aivideo.materialcardV2",
                PATH_PREFIX + "com.hihonor.card.aivideo.materialcardV2.release.1.0.8.rpk");
            put("com.hihonor.card.aivideo.personconfirmV2",
                PATH_PREFIX + "com.hihonor.card.aivideo.personconfirmV2.release.3.0.2.rpk");
            put("com.hihonor.card.aivideo.videoresult",
                PATH_PREFIX + "com.hihonor.card.aivideo.videoresult.release.1.0.9.rpk");
            put("com.hihonor.card.aivideo.recommendationcard",
                PATH_PREFIX
                    + "com.hihonor.card.aivideo.recommendationcard.release.1.0.7.rpk");
            put("com.hihonor.card.startcv",
                    PATH_PREFIX + "com.hihonor.card.startcv.release.1.0.1.rpk");
        }
    };

    /**
     * Each instance creates its own handler thread, which serialises load and reload tasks.
     */
    private EnhanceHandler subHandler = EnhanceHandler.createThreadHandler("RpkConfigUtil");

    /**
     * A concurrent map because the handler thread writes it while other threads read it.
     */
    private Map<String, Integer> PKG_APP_VERSIONCODE_MAP = new ConcurrentHashMap<>();

    private RpkConfig() {

    }

    /**
     * getFileUri
     *
     * @param pkgName pkgName
     * @return String
     */
    public String getFileUri(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        // Unknown packages map to an empty string rather than null.
        return PKG_RPK_MAP.getOrDefault(pkgName, "");
    }

    /**
     * 更新app version
     */
    public void loadAppsVersionCode() {
        subHandler.post(new EnhanceRunnable("loadAppsVersionCode") {
            @Override
            public void doRun() {
                MvLog.debug(TAG, "loadAppsVersionCode");
                // Without a card client the task exits before clearing, so earlier cached values
                // survive.
                if (CardClient.getCardClient() == null) {
                    MvLog.warn(TAG, "getCardClient is null");
                    return;
                }
                // The cache is cleared before refilling, so a reader during the loop sees 0 for
                // packages not yet reloaded.
                PKG_APP_VERSIONCODE_MAP.clear();
                for (String pkgName : PKG_RPK_MAP.keySet()) {
                    // A package without AppInfo is stored as 0, indistinguishable from one never
                    // loaded.
                    int appVersionCode = 0;
                    AppInfo appInfo = CardClient.getCardClient().getAppInfo(pkgName);
                    if (appInfo != null) {
                        appVersionCode = appInfo.getVersionCode();
                    }
                    PKG_APP_VERSIONCODE_MAP.put(pkgName, appVersionCode);
                }
                MvLog.debug(TAG, "loadAppsVersionCode end");
            }
        });

    }

    /**
     * getLoadedAppVersionCode
     *
     * @param pkgName pkgName
     * @return int
     */
    public int getLoadedAppVersionCode(String pkgName) {
        // The guard also keeps a null key away from ConcurrentHashMap, which would throw on it.
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        return PKG_APP_VERSIONCODE_MAP.getOrDefault(pkgName, 0);
    }

    /**
     * reloadAppVersionCode
     *
     * @param pkgName pkgName
     */
    public void reloadAppVersionCode(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            MvLog.warn(TAG, "reloadAppVersionCode, pkgName is empty");
            return;
        }
        subHandler.post(new EnhanceRunnable("reloadAppVersionCode") {
            @Override
            public void doRun() {
                MvLog.debug(TAG, "reloadAppVersionCode, pkgName:%s", pkgName);
                if (CardClient.getCardClient() == null) {
                    MvLog.warn(TAG, "getCardClient is null");
                    return;
                }
                int appVersionCode = 0;
                AppInfo appInfo = CardClient.getCardClient().getAppInfo(pkgName);
                if (appInfo != null) {
                    appVersionCode = appInfo.getVersionCode();
                }
                // Any package name is stored here, even one outside PKG_RPK_MAP, until the next
                // full load clears it.
                PKG_APP_VERSIONCODE_MAP.put(pkgName, appVersionCode);
                MvLog.debug(TAG, "reloadAppVersionCode, end");
            }
        });

    }

    @Override
    public void onRecycle() {
        // Asks the handler to drop queued tasks and then clears the cache, though a task already
        // running can still write entries afterwards.
        subHandler.removeCallbacksAndMessages();
        PKG_APP_VERSIONCODE_MAP.clear();
    }
}
