/*
 * Holds a process-wide Context in a lazily created singleton. The first non-null value passed to
 * setContext is kept, and later calls are ignored.
 */
package com.hihonor.searchservice.tools;

import android.content.Context;

/**
 * 环境工具类
 *
 */
public class EnvUtil {
    private static final String TAG = "EnvUtil";

    private volatile Context context;

    private EnvUtil() {}

    public static EnvUtil getInstance() {
        return EnvUtil.Singleton.INSTANCE;
    }

    /**
     * The nested holder class delays creating INSTANCE until getInstance first touches it.
     */
    private static class Singleton {
        private static final EnvUtil INSTANCE = new EnvUtil();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Passing null leaves the field unset, so a later non-null call can still initialise it.
     */
    public void setContext(Context context) {
        // 初始化context，只能初始化一次，后续不能修改context
        if (this.context == null) {
            this.context = context;
        }
    }

}
