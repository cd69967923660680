/*
 * Singleton helper that turns a PerformResult into a list of slot ids, reads a cached calendar
 * PerformResult from MemoryCache, and keeps a map from service name to session id. storeSessionId
 * fills that map, and the other three session methods read it, test it or remove from it. Each of
 * the four treats a null name as a no-op with a warning.
 */
package com.hihonor.magicvoice.phonebase.atomicservice;

import com.hihonor.android.appclip.PerformResult;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * atomic AtomicServiceUtil
 *
 */
public class AtomicServiceUtil {
    private static final String TAG = "AtomicServiceUtil";

    /**
     * Each name maps to at most one id, and storing again overwrites it; null ids are allowed, so
     * haveSessionId can be true while getSessionId returns null.
     */
    private final Map<String, Long> sessionIdTransmission = new HashMap<>();

    private AtomicServiceUtil() {
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized.
         */
        private static final AtomicServiceUtil INSTANCE = new AtomicServiceUtil();
    }

    public static AtomicServiceUtil getInstance() {
        return AtomicServiceUtil.SingletonHolder.INSTANCE;
    }

    /**
     * init atomic service
     *
     */
    public void initAtomicService() {
        MvLog.debug(TAG, "initAtomicService");
    }

    /**
     * extract slots info
     *
     * @param performResult performResult
     * @return List<String>  slots info
     */
    public List<String> extractSlotsInfo(PerformResult performResult) {
        MvLog.info(TAG, "extractSlotsInfo");
        List<String> allSlots = new ArrayList<>();
        if (performResult == null) {
            MvLog.warn(TAG, "performResult is null!");
            return allSlots;
        }
        // Null or empty itemInfos give an empty list; otherwise ids are added in list order, with
        // duplicates and null ids kept.
        if (performResult.itemInfos != null && !performResult.itemInfos.isEmpty()) {
            performResult.itemInfos.stream().forEach(
                    performItemInfo -> {
                allSlots.add(performItemInfo.itemId);
            });
        }
        return allSlots;
    }

    public Optional<PerformResult> getPerformResult() {
        if (MemoryCache.hasKey(AtomicServiceConstants.CALENDAR_PERFORM_RESULT)) {
            // Reached only when the key exists; the new PerformResult is the default argument
            // passed to MemoryCache.get.
            return Optional.of(MemoryCache.get(
                    AtomicServiceConstants.CALENDAR_PERFORM_RESULT,
                    new PerformResult()));
        }
        return Optional.empty();
    }

    public void storeSessionId(String atomicServiceName, Long sessionId) {
        if (atomicServiceName == null) {
            MvLog.warn(TAG, "result is null");
            return;
        }
        sessionIdTransmission.put(atomicServiceName, sessionId);
    }
    public Long getSessionId(String atomicServiceName) {
        if (atomicServiceName == null) {
            MvLog.warn(TAG, "result is null");
            // A null name returns 1L, while an unknown non-null name returns null from the map, so
            // callers must handle both.
            return  1L;
        }
       return sessionIdTransmission.get(atomicServiceName);
    }
    public boolean haveSessionId(String atomicServiceName) {
        if (atomicServiceName == null) {
            MvLog.warn(TAG, "result is null");
            return false;
        }
        return sessionIdTransmission.containsKey(atomicServiceName);
    }
    public void removeSessionId(String atomicServiceName) {
        if (atomicServiceName == null) {
            MvLog.warn(TAG, "result is null");
            return;
        }
        sessionIdTransmission.remove(atomicServiceName);
    }
}
