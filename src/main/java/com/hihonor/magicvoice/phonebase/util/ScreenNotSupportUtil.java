/*
 * Binds an Activity to a system fold-screen service that shows a prompt and then reports the
 * user's response through callbacks. bindService first makes sure a shared ServiceConnection
 * exists and a listener tied to the Activity exists, then binds. When the service connects, the
 * connection asks it to show the prompt with a 4-second timeout and a button, handing it the
 * listener. Each ending callback unbinds and calls release, which clears all four static fields so
 * the next bindService call starts afresh. Most callbacks also finish the Activity, and a
 * display-mode change relaunches it with screen_state set to 1.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.foldscreen.IExtScreenNotSupportListener;
import com.hihonor.foldscreen.IExtScreenNotSupportService;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 折叠屏 App 适配引导框
 */
public class ScreenNotSupportUtil {
    private static final String TAG = ScreenNotSupportUtil.class.getSimpleName();

    /**
     * Proxy to the remote service; set in onServiceConnected and cleared by release.
     */
    private static IExtScreenNotSupportService mAppNotSupportService;

    /**
     * Listener handed to show(); it captures the Activity that built it and uses that Activity for
     * finish and unbind.
     */
    private static IExtScreenNotSupportListener mAppNotSupportListener;

    /**
     * Shared connection; unbindService must receive this same object that was used to bind.
     */
    private static ServiceConnection mConnection;

    /**
     * The Activity the current listener was built for, compared by reference so the listener can
     * be reused; the RemoteException path also uses it to finish and unbind.
     */
    private static Activity mActivity;

    /**
     * Bind Service.
     */
    public static void bindService(Activity context) {
        // A null Activity returns at once, leaving the static state untouched.
        if (context == null) {
            MvLog.warn(TAG, "bindService, context is null");
            return;
        }

        // Both objects are built only when absent. The listener captures the calling Activity and
        // is rebuilt when another Activity calls.
        initServiceConnection();
        initNotSupportListener(context);

        // Setting an explicit component makes the intent reach only this one service in the system
        // server package.
        ComponentName componentName = new ComponentName("com.hihonor.systemserver",
        "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        Intent service = new Intent("com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        service.setComponent(componentName);
        // If binding fails, the connection is unbound and the shared state is cleared.
        if (!context.bindService(service, mConnection, Context.BIND_AUTO_CREATE)) {
            context.unbindService(mConnection);
            release();
        }
    }

    private static void initNotSupportListener(final Activity context) {
        // Reuses the listener only when the same Activity instance calls again; a call from a
        // different Activity replaces both the listener and mActivity.
        if (mAppNotSupportListener != null && mActivity == context) {
            return;
        }

        mActivity = context;
        mAppNotSupportListener = new IExtScreenNotSupportListener.Stub() {
            @Override
            public void onShowing(boolean showing) {
                // Only logs; the binding and the Activity stay as they are.
                MvLog.info(TAG, "onShowing = %s", showing);
            }

            @Override
            public void onScreenDisplayModeChange() {
                MvLog.info(TAG, "onScreenDisplayModeChange");
                // Relaunches the same Activity with screen_state 1 after finishing it, then ends
                // the binding.
                Intent intent = context.getIntent();
                intent.putExtra("screen_state", 1);
                context.finish();
                context.startActivity(intent);
                context.unbindService(mConnection);
                release();
            }

            @Override
            public void onPhoneOut() {
                // Unbinds and clears state but, unlike the other ending callbacks, leaves the
                // Activity running.
                MvLog.info(TAG, "onPhoneOut");
                context.unbindService(mConnection);
                release();
            }

            @Override
            public void onError() {
                MvLog.info(TAG, "onError");
                context.finish();
                context.unbindService(mConnection);
                release();
            }

            @Override
            public void onTimeOut() {
                MvLog.info(TAG, "onTimeOut");
                context.finish();
                context.unbindService(mConnection);
                release();
            }

            @Override
            public void onGestureBack() {
                MvLog.info(TAG, "onGestureBack");
                context.finish();
                context.unbindService(mConnection);
                release();
            }

            @Override
            public void onButtonPressed() {
                MvLog.info(TAG, "onButtonPressed");
                context.finish();
                context.unbindService(mConnection);
                release();
            }
        };
    }

    private static void initServiceConnection() {
        // Built once and reused across calls until release sets it back to null.
        if (mConnection != null) {
            return;
        }

        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If asInterface returns null, nothing is shown and the binding stays open.
                mAppNotSupportService = IExtScreenNotSupportService.Stub.asInterface(service);

                if (mAppNotSupportService != null) {
                    try {
                        Bundle bundle = new Bundle();
                        // Options passed to the service: a 4000 ms timeout, a button shown, and no
                        // replacement assist text.
                        bundle.putLong("timeOut", 4000L);
                        bundle.putBoolean("isNeedButton", true);
                        bundle.putString("newAssistText", null);
                        mAppNotSupportService.show(bundle, mAppNotSupportListener);
                    } catch (RemoteException e) {
                        MvLog.info(TAG, "RemoteException");
                        // mActivity may already be null after a release, so finishing and
                        // unbinding happen only when it is set; release runs either way.
                        if (mActivity != null) {
                            mActivity.finish();
                            mActivity.unbindService(this);
                        }
                        release();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MvLog.info(TAG, "onServiceDisconnected");
                // Only clears the static state; it neither unbinds nor finishes the Activity.
                release();
            }
        };
    }

    /**
     * Does not unbind anything itself, so callers unbind with mConnection before calling it, while
     * the field still holds the connection.
     */
    private static void release() {
        MvLog.info(TAG, "release");
        mAppNotSupportService = null;
        mAppNotSupportListener = null;
        mConnection = null;
        mActivity = null;
    }
}
