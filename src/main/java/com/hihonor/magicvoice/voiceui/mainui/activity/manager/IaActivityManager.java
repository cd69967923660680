/*
 * Keeps a process-wide list of weak references to activities, so tracked activities can be found,
 * notified or finished without the manager keeping them alive. The single instance is built by a
 * nested holder class the first time getInstance runs. addActivity appends entries; the removal
 * methods and clear() only clear references, they never shrink the list, and every scan skips
 * entries whose get() returns null. All list access goes through mLock; being a ReentrantLock, it
 * can be taken again by the thread that already holds it.
 */
package com.hihonor.magicvoice.voiceui.mainui.activity.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.voiceui.common.base.AbstractLockBaseActivity;
import com.hihonor.magicvoice.voiceui.common.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * assist Activity manager.
 *
 * Tracks activities and manages their life cycles.
 */
public class IaActivityManager {
    private static final String TAG = IaActivityManager.class.getSimpleName();
    /**
     * Kept in registration order, so the lookup methods return the earliest registered live match;
     * cleared entries stay in place.
     */
    private List<WeakReference<Activity>> list;
    /**
     * Guards the LinkedList, which is not thread-safe; adding while another thread iterates would
     * otherwise throw ConcurrentModificationException.
     */
    private Lock mLock;

    private IaActivityManager() {
        list = new LinkedList<>();
        mLock = new ReentrantLock();
    }

    /**
     * The JVM initializes InstanceHolder lazily and thread-safely, so no locking is needed here.
     */
    public static IaActivityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * add Activity.
     *
     * @param activity activity
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        MvLog.debug(TAG, "addActivity: " + activity.getClass().getName());
        // A weak reference lets a destroyed activity be garbage collected even if no remove method
        // is ever called for it.
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        mLock.lock();
        list.add(weakReference);
        mLock.unlock();
    }

    /**
     * Remove the corresponding Activity. The removed Activity will finish itself.
     *
     * @param clazz clazz
     */
    public void removeActivity(Class<? extends Activity> clazz) {
        // Matches the exact runtime class with equals, so subclasses are not matched, and finishes
        // every matching instance, not just the first; a null class changes nothing.
        mLock.lock();
        if (clazz != null) {
            MvLog.debug(TAG, "removeActivity: " + clazz.getName());
            for (WeakReference<Activity> weakReference : list) {
                Activity activity = weakReference.get();
                if (activity != null && activity.getClass().equals(clazz)) {
                    activity.finish();
                    // Clearing makes later scans ignore this entry immediately, before the
                    // activity is actually destroyed or collected.
                    weakReference.clear();
                }
            }
        }
        mLock.unlock();
    }

    /**
     * Notifies all tracked BaseActivity instances that the voice context changed.
     */
    public void recreateVoiceActivity() {
        MvLog.debug(TAG, "recreateVoiceActivity");
        mLock.lock();
        for (WeakReference<Activity> weakReference : list) {
            Activity activity = weakReference.get();
            // instanceof is false for null, so cleared or collected entries are skipped without a
            // separate check.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onVoiceContextChanged();
            }
        }
        mLock.unlock();
    }

    /**
     * Remove the corresponding Activity.
     *
     * @param activity activity
     */
    public void removeActivity(Activity activity) {
        // Compares by identity and stops at the first match; unlike the other removals it only
        // untracks the activity and does not finish it.
        MvLog.debug(TAG, "removeActivity: " + activity);
        mLock.lock();
        try {
            for (WeakReference<Activity> weakReference : list) {
                Activity iterActivity = weakReference.get();
                if (iterActivity != null && iterActivity == activity) {
                    weakReference.clear();
                    return;
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Remove the corresponding Activity. The removed Activity will finish itself.
     *
     * @param name cls name
     */
    public void removeActivity(String name) {
        MvLog.debug(TAG, "removeActivity: " + name);
        mLock.lock();
        try {
            for (WeakReference<Activity> weakReference : list) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    // A null or empty name returns at the first live entry with nothing changed;
                    // otherwise the fully qualified class name is compared, and only the first
                    // match is finished.
                    if (TextUtils.isEmpty(name)) {
                        return;
                    } else if (activity.getClass().getName().equals(name)) {
                        activity.finish();
                        weakReference.clear();
                        return;
                    }
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Empty all Activities. All Activities will be destroyed.
     */
    public void clear() {
        MvLog.debug(TAG, "clear");
        mLock.lock();
        // Finishes each live activity and clears its reference; the entries themselves stay in the
        // list.
        for (WeakReference<Activity> activityWeakReference : list) {
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                activity.finish();
                activityWeakReference.clear();
            }
        }
        mLock.unlock();
    }

    /**
     * Detecting whether the Activity exists.
     *
     * @param clazz clazz
     * @return whether exist
     */
    public boolean isActivityExist(Class<? extends Activity> clazz) {
        mLock.lock();
        try {
            for (WeakReference<Activity> weakReference : list) {
                Activity activity = weakReference.get();
                // Exact class match again; a null class returns false because equals(null) is
                // false.
                if (activity != null && activity.getClass().equals(clazz)) {
                    return true;
                }
            }
        } finally {
            mLock.unlock();
        }
        return false;
    }

    /**
     * getMainActivity
     *
     * @return main activity
     */
    public Optional<AbstractLockBaseActivity> getMainActivity() {
        // Returns the first live entry that is an AbstractLockBaseActivity or a subclass; the
        // Optional holds a strong reference, so callers should not keep it.
        mLock.lock();
        try {
            for (WeakReference<Activity> weakReference : list) {
                Activity act = weakReference.get();
                if (act instanceof AbstractLockBaseActivity) {
                    return Optional.of((AbstractLockBaseActivity) act);
                }
            }
        } finally {
            mLock.unlock();
        }
        return Optional.empty();
    }

    /**
     * getFloatActivity
     *
     * @return float activity
     */
    public Optional<Activity> getFloatActivity() {
        mLock.lock();
        try {
            for (WeakReference<Activity> weakReference : list) {
                Activity act = weakReference.get();
                if (act instanceof MagicFloatActivity) {
                    return Optional.of(act);
                }
            }
        } finally {
            mLock.unlock();
        }
        return Optional.empty();
    }

    /**
     * checkActivityStatus
     *
     * @param clazz activity class
     * @return result
     */
    public boolean hasActivityNotStop(Class<? extends BaseActivity> clazz) {
        // isInstance accepts subclasses of clazz, and because clazz extends BaseActivity the cast
        // below cannot fail; true as soon as any live instance reports it is not stopped.
        if (clazz == null) {
            return false;
        }
        mLock.lock();
        try {
            for (WeakReference<Activity> weakReference : list) {
                Activity act = weakReference.get();
                if (act == null) {
                    continue;
                }
                if (clazz.isInstance(act) && !((BaseActivity) act).isActivityStop()) {
                    return true;
                }
            }
        } finally {
            mLock.unlock();
        }
        return false;
    }

    private static class InstanceHolder {
        private static final IaActivityManager INSTANCE = new IaActivityManager();
    }
}
