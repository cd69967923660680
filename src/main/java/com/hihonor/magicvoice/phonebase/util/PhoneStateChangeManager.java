/*
 * Singleton that forwards phone call-state broadcasts to two optional listeners, a main one and a
 * float one, and can also ask the telephony service directly whether a call is in progress. The
 * broadcast receiver and both listeners are static, so they are shared across the whole process,
 * and registration goes through the assistant config's application context. Callers register the
 * receiver before expecting callbacks and unregister it when finished. The isRegister flag turns
 * repeated register or repeated unregister calls into no-ops.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

public class PhoneStateChangeManager {
    private static final String TAG = "PhoneStateChangeManager";

    private static volatile PhoneStateChangeManager instance;

    private static PhoneStateChangeListener phoneStateChangeListener;

    private static PhoneStateChangeListener floatPhoneStateChangeListener;

    /**
     * Whether the receiver is registered, so register and unregister each act once per cycle.
     */
    private boolean isRegister;

    private PhoneStateChangeManager() {
    }

    /**
     * Creates the single instance lazily while holding the class lock; every later call returns
     * the same object.
     */
    public static PhoneStateChangeManager getInstance() {
        synchronized (PhoneStateChangeManager.class) {
            if (instance == null) {
                synchronized (PhoneStateChangeManager.class) {
                    if (instance == null) {
                        instance = new PhoneStateChangeManager();
                    }
                }
            }
            return instance;
        }
    }

    private static BroadcastReceiver phoneStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MvLog.debug(TAG, "onReceive");
            if (intent == null) {
                MvLog.warn(TAG, "onReceive intent is null");
                return;
            }
            String intentAction = intent.getAction();
            if (TextUtils.isEmpty(intentAction)) {
                MvLog.warn(TAG, "onReceive intentAction is null");
                return;
            }
            // Broadcasts with any other action are ignored.
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intentAction)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                MvLog.debug(TAG, "onReceive state = %s", state);
                // Any state other than idle, including ringing and off-hook, is reported as busy.
                // Both listeners are notified, the main one first, and an unset listener is
                // skipped.
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    Optional.ofNullable(phoneStateChangeListener).ifPresent(
                            PhoneStateChangeListener::onPhoneStateInIdle);
                    Optional.ofNullable(floatPhoneStateChangeListener).ifPresent(
                            PhoneStateChangeListener::onPhoneStateInIdle);
                } else {
                    Optional.ofNullable(phoneStateChangeListener).ifPresent(
                            PhoneStateChangeListener::onPhoneStateInBusy);
                    Optional.ofNullable(floatPhoneStateChangeListener).ifPresent(
                            PhoneStateChangeListener::onPhoneStateInBusy);
                }
            }
        }
    };

    /**
     * 电话状态改变通知接口
     */
    public interface PhoneStateChangeListener {
        /**
         * 当电话状态是空闲时通知
         */
        void onPhoneStateInIdle();

        /**
         * 当电话状态是繁忙时通知
         */
        void onPhoneStateInBusy();
    }

    public void registerPhoneStateChangeReceiver() {
        if (isRegister) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registration happens only when an application context exists; an
        // IllegalArgumentException is logged, not rethrown.
        Optional.ofNullable(IAssistantConfig.getInstance().getAppContext())
                .ifPresent(context -> {
                    try {
                        context.registerReceiver(phoneStateChangeReceiver, intentFilter);
                    } catch (IllegalArgumentException e) {
                        MvLog.error(TAG, "registerReceiver Exception");
                    }
                });
        isRegister = true;
    }

    /**
     * 注销电话状态广播接收器
     */
    public void unregisterPhoneStateChangeReceiver() {
        if (!isRegister) {
            return;
        }
        Optional.ofNullable(IAssistantConfig.getInstance().getAppContext())
                .ifPresent(context -> {
                    try {
                        // Unregistering a receiver the context does not hold throws
                        // IllegalArgumentException, which is caught and logged.
                        context.unregisterReceiver(phoneStateChangeReceiver);
                    } catch (IllegalArgumentException e) {
                        MvLog.error(TAG, "unregisterReceiver Exception");
                    }
                });
        isRegister = false;
    }

    /**
     * Replaces any previous main listener; passing null stops its callbacks.
     */
    public void setPhoneStateChangeListener(PhoneStateChangeListener listener) {
        phoneStateChangeListener = listener;
    }

    public void setFloatPhoneStateChangeListener(PhoneStateChangeListener listener) {
        floatPhoneStateChangeListener = listener;
    }

    /**
     * True if either the main or the float listener is set.
     */
    public boolean isSetPhoneStateChangeListener() {
        return phoneStateChangeListener != null || floatPhoneStateChangeListener != null;
    }

    /**
     * 判断电话是否处于忙碌状态
     */
    public boolean isPhoneBusy() {
        // Reads the call state at the moment of the call. Returns true while ringing or off-hook,
        // and false when idle or when no telephony manager is available.
        return getTelephonyManager().map(telephonyManager -> {
            int callState = telephonyManager.getCallState();
            return callState != TelephonyManager.CALL_STATE_IDLE;
        }).orElse(false);
    }

    //获取Manager
    private Optional<TelephonyManager> getTelephonyManager() {
        // Empty when the context or the telephony service is missing, or when the service is not a
        // TelephonyManager.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return Optional.empty();
        }
        Object managerObj = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (managerObj == null) {
            return Optional.empty();
        }
        TelephonyManager manager = null;
        if (managerObj instanceof TelephonyManager) {
            manager = (TelephonyManager) managerObj;
        }
        if (manager == null) {
            return Optional.empty();
        }
        return Optional.of(manager);
    }
}
