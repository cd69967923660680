/*
 * Lazily creates one process-wide manager that registers the ASR updater under its tag name. It
 * drives that updater through onInit, onReady, onUpdate and onFinish, passing the tag as the
 * resource id. loadAsrResources is synchronized, so concurrent callers run the sequence one at a
 * time. The registry is built on the first call and reused afterwards, so later loads run the same
 * updater instance again.
 */
package com.hihonor.asr.recognizer;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;

/**
 * Manager for updating the local Asr resources.
 *
 */
public class LocalAsrResourcesUpdateManager {
    private static final String TAG = "LocalAsrResourcesUpdateManager";

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile LocalAsrResourcesUpdateManager singleInstance;

    private HashMap<String, BaseLocalAsrResourcesUpdater> mUpdateList = new HashMap<>();

    private HashMap<String, Boolean> updateListState = new HashMap<>();

    /**
     * Once true, initUpdaterList no longer clears or re-registers, so later calls reuse the same
     * updater.
     */
    private boolean mIsInitialized = false;

    public static LocalAsrResourcesUpdateManager getInstance() {
        if (singleInstance == null) {
            synchronized (LocalAsrResourcesUpdateManager.class) {
                if (singleInstance == null) {
                    singleInstance = new LocalAsrResourcesUpdateManager();
                }
            }
        }
        return singleInstance;
    }

    /**
     * load asr resourece
     */
    public synchronized void loadAsrResources() {
        long start_03 = System.currentTimeMillis();
        initUpdaterList();
        // The boolean telling whether new files were extracted is discarded here.
        updateLocalAsrResources("asr");
        long end_03 = System.currentTimeMillis();
    }

    private void initUpdaterList() {
        if (!mIsInitialized) {
            clearUpdateList();
            initUpdater(new LocalAsrResourceUpdater());
        }

        mIsInitialized = true;
    }

    private void initUpdater(BaseLocalAsrResourcesUpdater updater) {
        addUpdater(updater.getTagName(), updater);
        // Each registered id starts with state false in the state map.
        setUpdateListState(updater.getTagName(), false);
    }

    private void addUpdater(String resourceId, BaseLocalAsrResourcesUpdater updater) {
        if (TextUtils.isEmpty(resourceId) || updater == null) {
            return;
        }

        mUpdateList.put(resourceId, updater);
    }

    private BaseLocalAsrResourcesUpdater getUpdater(String resourceId) {
        if (mUpdateList.size() == 0) {
            initUpdaterList();
        }

        return mUpdateList.get(resourceId);
    }

    private void removeUpdater(String resourceId) {
        if (!TextUtils.isEmpty(resourceId)) {
            mUpdateList.remove(resourceId);
        }
    }

    private void setUpdateListState(String resIds, boolean isUpdate) {
        if (updateListState != null) {
            updateListState.put(resIds, isUpdate);
        }
    }

    private void clearUpdateList() {
        if (mUpdateList != null && mUpdateList.size() > 0) {
            mUpdateList.clear();
        }
    }

    private void updateLocalAsrResources(BaseLocalAsrResourcesUpdater updater) {
        if (updater == null) {
            return;
        }
        long start = System.currentTimeMillis();
        // The order matters: onInit clears the flags, onReady may then set the force flag, and
        // onUpdate reads it.
        updater.onInit();
        updater.onReady(updater.getTagName());
        updater.onUpdate(updater.getTagName());
        updater.onFinish();
        long end = System.currentTimeMillis();

        MvLog.debug(TAG, updater.getTagName() + " is updated, and it costs " + (end - start) + " ms");
    }

    /**
     * Returns true only when an updater is registered under the id and its run extracted new
     * files; an unknown id logs and returns false.
     */
    private boolean updateLocalAsrResources(String resourceId) {
        MvLog.debug(TAG, "updateLocalAsrResources:" + resourceId);
        BaseLocalAsrResourcesUpdater updater = getUpdater(resourceId);
        updateLocalAsrResources(updater);
        if (updater != null) {
            return updater.getHasUpdateNewResource();
        }
        return false;
    }
}
