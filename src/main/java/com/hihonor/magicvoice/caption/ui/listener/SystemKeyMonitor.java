/*
 * Turns two framework activity notifications into Home and Recents key events for a listener. The
 * constructor registers both notifiers with ActivityManagerEx, so listening starts on construction
 * and lasts until unregister is called. A focus change to a window whose name contains the
 * launcher package counts as a Recents press only while the navigation bar is hidden. A
 * return-to-home event counts as a Home press only while the bar is shown. Both callbacks are
 * posted to the main looper, so the listener always runs on the main thread.
 */
package com.hihonor.magicvoice.caption.ui.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.util.DisplayUtilsFwk;

/**
 * 监听系统按键
 *
 */
public class SystemKeyMonitor {

    private static final String TAG = "SystemKeyMonitor";

    private static final String LAUNCHER_PKG_NAME = "com.hihonor.android.launcher";

    private IHwActivityNotifierEx mFocusAppChangeNotifierEx;

    private IHwActivityNotifierEx mReturnToHomeNotifierEx;

    private OnSystemKeyListener mSystemKeyListener;

    private Context mContext;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 构造函数
     *
     * @param context context
     */
    public SystemKeyMonitor(Context context, OnSystemKeyListener systemKeyListener) {
        this.mContext = context;
        // The listener is invoked without a null check, so a non-null one must be passed.
        this.mSystemKeyListener = systemKeyListener;
        mFocusAppChangeNotifierEx = new IHwActivityNotifierEx() {
            @Override
            public void call(Bundle extras) {
                MvLog.info(TAG, "call focusAppChange");
                // The two notifiers split the work by navigation bar state, so for a given state
                // only one of them can produce an event.
                if (DisplayUtilsFwk.isNavigationBarShow(mContext)) {
                    return;
                }
                if (extras == null) {
                    MvLog.error(TAG, "call empty extras");
                    return;
                }
                String focusWindow = extras.getString("app");
                MvLog.info(TAG, "call focusWindow = " + focusWindow);
                // This is a substring match, so any focus window string that contains the launcher
                // package triggers it.
                if (focusWindow != null && focusWindow.contains(LAUNCHER_PKG_NAME)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSystemKeyListener.onRecentAppClick();
                        }
                    });
                }
            }
        };

        if (mFocusAppChangeNotifierEx != null) {
            ActivityManagerEx.registerHwActivityNotifier(mFocusAppChangeNotifierEx, "focusAppChange");
        }

        mReturnToHomeNotifierEx = new IHwActivityNotifierEx() {
            @Override
            public void call(Bundle extras) {
                MvLog.info(TAG, "call returnToHome");
                if (!DisplayUtilsFwk.isNavigationBarShow(mContext)) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSystemKeyListener.onHomeClick();
                    }
                });
            }
        };
        if (mReturnToHomeNotifierEx != null) {
            ActivityManagerEx.registerHwActivityNotifier(mReturnToHomeNotifierEx, "returnToHome");
        }
    }

    /**
     * 解注册监听
     */
    public void unregister() {
        // The fields are set to null after unregistering, so a second call to unregister does
        // nothing.
        if (mFocusAppChangeNotifierEx != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(mFocusAppChangeNotifierEx);
            mFocusAppChangeNotifierEx = null;
        }
        if (mReturnToHomeNotifierEx != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(mReturnToHomeNotifierEx);
            mReturnToHomeNotifierEx = null;
        }
    }

    public interface OnSystemKeyListener {
        void onHomeClick();

        void onRecentAppClick();
    }
}
