/*
 * Hands objects between components by key through one process-wide instance. putObject stores an
 * object under a freshly made unique key and returns that key. The first getObject call moves the
 * object out of the global map into an OCViewModel tied to the given owner's store. From then on
 * only that owner finds it, across repeated reads for the owner's lifetime.
 */
package com.hihonor.magicvoice.voiceui.util;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * ObjectContent
 */
public class ObjectContent {
    private static final String TAG = "ObjectContent";

    private static final ObjectContent INSTANCE = new ObjectContent();

    private final Map<String, Object> maps = new HashMap<>();

    private ObjectContent() {

    }

    public static ObjectContent getInstance() {
        return INSTANCE;
    }

    /**
     * put
     *
     * @param key key
     * @param object object
     * @param <T> T
     * @return String
     */
    public <T> String putObject(String key, T object) {
        // The random UUID prefix keeps two puts with the same caller key from overwriting each
        // other, so callers must keep the returned key.
        key = UUID.randomUUID().toString() + key;
        maps.put(key, object);
        return key;
    }

    /**
     * get
     *
     * @param key key
     * @param activity activity
     * @param cls cls
     * @param <T> T
     * @return Optional
     */
    public <T> Optional<T> getObject(String key, ViewModelStoreOwner activity, Class<T> cls) {
        OCViewModel model = new ViewModelProvider(activity).get(OCViewModel.class);
        // Removing the entry means only the first reader takes it from the global map.
        Object object = maps.remove(key);
        if (object != null) {
            // The object is kept in the owner's ViewModel even when its type does not match cls.
            model.activityMaps.put(key, object);
            if (cls.isInstance(object)) {
                return Optional.of((T) object);
            }
            return Optional.empty();
        }

        // On later calls the object is found only in the ViewModel of the same owner that first
        // read it.
        object = model.activityMaps.get(key);
        if (cls.isInstance(object)) {
            return Optional.of((T) object);
        }
        return Optional.empty();
    }

    /**
     * ViewModel
     */
    public static final class OCViewModel extends ViewModel {
        /**
         * Holds objects claimed by one owner for as long as its ViewModelStore keeps this model.
         */
        private final Map<String, Object> activityMaps = new HashMap<>();
    }

    /**
     * TransResultCallback
     */
    public interface TransResultCallback {

        /**
         * 触发开始时回调
         */
        void onTriggerStart();
    }

    /**
     * Collects transfer data and keeps the callback only through a weak reference, so this bean
     * does not keep the callback alive.
     */
    public static class TransResultNotifyBean<T> {
        private List<T> transData = new ArrayList<>();

        private WeakReference<TransResultCallback> weakCallback;

        public TransResultCallback getTransResultCallback() {
            // Returns null both when no callback was set and when it has been garbage collected.
            if (weakCallback == null) {
                return null;
            }
            return weakCallback.get();
        }

        public void setTransResultCallback(TransResultCallback callback) {
            weakCallback = new WeakReference<>(callback);
        }

        public List<T> getTransData() {
            return transData;
        }

        public void addLists(List<T> data) {
            // Appends to the list, and a null list makes addAll throw a NullPointerException.
            transData.addAll(data);
        }
    }
}
