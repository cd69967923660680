/*
 * Keeps one lazily created instance per class in a concurrent map shared by all callers, keyed by
 * simple class name. of creates and caches an instance through ClassUtils.newObject and calls
 * onInit before the instance is stored. recycle removes one entry, and recycleAll removes each
 * entry whose canRecycle accepts the given tag, calling onRecycle first. After an instance has
 * been recycled, the next call to of creates a new one.
 */
package com.hihonor.magicvoice.common.util;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理单例对象
 */
public class Singletons {
    private static final String TAG = "Singletons";
    /**
     * Keys are getSimpleName values, so two classes with the same simple name in different
     * packages map to one slot.
     */
    private static final Map<String, IRecyclableSingleton> INSTANCE_MAP = new ConcurrentHashMap<>();

    /**
     * 注册一个单例，将对象缓存，并在合适的时机回收
     *
     * @param clazz 构造器
     * @param <T> 回收类型
     * @return 获取对象
     */
    public static synchronized <T extends IRecyclableSingleton> T of(Class<T> clazz) {
        // synchronized keeps the check, create and put steps together among callers of of; recycle
        // and recycleAll rely only on the map's own thread safety.
        String name = clazz.getSimpleName();
        IRecyclableSingleton singleton = INSTANCE_MAP.get(name);
        if (singleton == null) {
            singleton = ClassUtils.newObject(clazz.getName());
            if (singleton == null) {
                MvLog.error(TAG, "should not occur error:" + name);
                throw new IllegalStateException("not instance class " + name);
            }
            // onInit runs before the put, so if it throws, nothing is cached and the next call
            // tries again.
            singleton.onInit();
            INSTANCE_MAP.put(name, singleton);
            MvLog.info(TAG, "instance cache %s after size:%s", name, INSTANCE_MAP.size());
        }
        return (T) singleton;
    }

    /**
     * 回收管理对象
     *
     * @param clazz 类
     */
    public static void recycle(Class<?> clazz) {
        try {
            String name = clazz.getSimpleName();
            // The entry is removed before onRecycle runs, so it stays removed even if onRecycle
            // throws; the Throwable is logged, not rethrown.
            IRecyclableSingleton singleton = INSTANCE_MAP.remove(name);
            if (singleton != null) {
                singleton.onRecycle();
            }
        } catch (Throwable e) {
            MvLog.error(TAG, "recycle occur err", e);
        }
    }

    /**
     * Singletons 所有管理对象
     */
    public interface IRecyclableSingleton {
        /**
         * 实例化回调
         */
        default void onInit() {
            // DO NOTHING
        }

        /**
         * 回收回调，不应该抛异常，需要自己catch
         */
        default void onRecycle() {
            // DO NOTHING
        }

        /**
         * 确认是否允许回收
         *
         * @param recycleTag 回收标签
         * @return 是否允许回收，默认实现总是允许
         */
        default boolean canRecycle(String recycleTag) {
            return true;
        }
    }

    /**
     * 回收所有资源的方法
     *
     * @param recycleTagRule 回收条件
     */
    public static void recycleAll(String recycleTagRule) {
        int beforeSize = INSTANCE_MAP.size();
        try {
            Iterator<IRecyclableSingleton> iterator = INSTANCE_MAP.values().iterator();
            while (iterator.hasNext()) {
                IRecyclableSingleton singleton = iterator.next();
                // ConcurrentHashMap iterators allow remove during traversal. If onRecycle throws,
                // the loop stops and that entry and any entries not yet visited stay cached, while
                // the finally block still logs the sizes before and after.
                if (singleton.canRecycle(recycleTagRule)) {
                    singleton.onRecycle();
                    MvLog.debug(TAG, "recycleAll succ obj:%s by %s", singleton, recycleTagRule);
                    iterator.remove();
                } else {
                    MvLog.debug(TAG, "recycleAll fail obj:%s by %s", singleton, recycleTagRule);
                }
            }
        } catch (Throwable e) {
            MvLog.error(TAG, "recycle occur err", e);
        } finally {
            int afterSize = INSTANCE_MAP.size();
            MvLog.info(TAG, "recycleAll by %s from %s to %s", recycleTagRule, beforeSize, afterSize);
        }
    }
}
