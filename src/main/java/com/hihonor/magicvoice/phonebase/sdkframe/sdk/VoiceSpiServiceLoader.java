/*
 * Finds service-provider implementations through java.util.ServiceLoader and caches them in a
 * process-wide singleton, keyed by the requested type's simple name. getSpiServices serves from
 * the cache and calls loadSpiSerivces the first time a type is requested. loadSpiSerivces scans
 * again on every call and replaces the cached list. Discovery uses the class loader of the app
 * context from IAssistantConfig, so that context has to be available before the first lookup.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 自定义spi服务加载类
 *
 */
public class VoiceSpiServiceLoader {
    private static final String TAG = "VoiceSpiServiceLoader";

    /**
     * Keys are simple names, not fully qualified names, so types from different packages that
     * share a simple name also share one entry.
     */
    private Map<String, List<Object>> spiServices = new ConcurrentHashMap<>();

    public <T> List<T> loadSpiSerivces(Class<T> cls) {
        if (cls == null) {
            MvLog.debug(TAG, "Load service error");
            return Collections.emptyList();
        }
        MvLog.debug(TAG, "Start load service: " + cls.getSimpleName());
        // Providers are created lazily as the iterator advances. A provider that cannot be loaded
        // raises ServiceConfigurationError inside the loop below, and then nothing is cached for
        // this type.
        ServiceLoader<T> finder = ServiceLoader.load(cls,
                IAssistantConfig.getInstance().getAppContext().getClassLoader());
        Iterator<T> iterator = finder.iterator();
        List<T> spiServiceList = new ArrayList<>();
        while (iterator.hasNext()) {
            T object = iterator.next();
            spiServiceList.add(object);
        }
        // The cache keeps its own copy, so changes a caller makes to the returned list do not
        // alter later results.
        spiServices.put(cls.getSimpleName(), new ArrayList<>(spiServiceList));
        MvLog.debug(TAG, "End load service");
        return spiServiceList;
    }

    public static VoiceSpiServiceLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and Java class initialisation
     * guarantees the instance is created once, even across threads.
     */
    private static class SingletonHolder {
        private static final VoiceSpiServiceLoader INSTANCE = new VoiceSpiServiceLoader();
    }

    /**
     * A null class gives an empty list. The first call loads the providers; later calls return the
     * same instances.
     */
    public <T> List<T> getSpiServices(Class<T> cls) {
        if (cls == null) {
            return Collections.emptyList();
        }
        String clsName = cls.getSimpleName();
        if (!spiServices.containsKey(clsName)) {
            return loadSpiSerivces(cls);
        }
        MvLog.debug(TAG, "Get service: " + cls.getSimpleName());
        // Each cache hit builds a new list. The isInstance filter drops objects stored under the
        // same simple name by a different type, so they are left out rather than raising a
        // ClassCastException in cast.
        return spiServices.getOrDefault(clsName, Collections.emptyList()).stream()
                .filter(cls::isInstance)
                .map(object -> cls.cast(object))
                .collect(Collectors.toList());
    }
}
