/*
 * Process-wide singleton holding the wake-up application Context through a WeakReference, so
 * holding it does not keep the Context alive. getContext yields an empty Optional until setContext
 * is called, or once the referent has been garbage collected.
 */
package com.hihonor.wakeup.coordination.data;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 持有声控调度的应用上下文
 */
public class WakeupContextHolder {
    private WeakReference<Context> contextReference;

    private WakeupContextHolder() {
        // Starting with an empty reference rather than null lets getContext return empty instead
        // of failing.
        contextReference = new WeakReference<>(null);
    }

    /**
     * 获取{@link WakeupContextHolder}单例
     *
     * @return {@link WakeupContextHolder}单例
     */
    public static WakeupContextHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置声控调度应用上下文
     *
     * @param context 声控调度应用上下文
     */
    public void setContext(Context context) {
        // Passing null is allowed; getContext then returns empty.
        contextReference = new WeakReference<Context>(context);
    }

    /**
     * 获取声控调度应用上下文
     *
     * @return 声控调度应用上下文
     */
    public Optional<Context> getContext() {
        return Optional.ofNullable(contextReference).map(reference -> reference.get());
    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call, creating INSTANCE
     * exactly once without explicit locking.
     */
    private static class InstanceHolder {
        private static final WakeupContextHolder INSTANCE = new WakeupContextHolder();
    }
}
