/*
 * Gives lazy, process-wide access to three TelephonyManager methods that are called through
 * reflection. getDefault creates the single instance under the class lock and stores the telephony
 * system service taken from the application context. The Method objects are resolved once, at
 * class load. Each query first checks isValid, then invokes its cached method through CompatUtils.
 * It returns the result only when that result is an Integer, and otherwise returns a fixed
 * platform constant.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import java.lang.reflect.Method;
import java.util.Optional;

public class TelephonyManagerWrapper {
    private static final String TAG = "TelephonyManagerWrapper";

    private static final String CLASS_NAME = "android.telephony.TelephonyManager";
    /**
     * Resolved before the Method fields, which pass it to CompatUtils, because static fields
     * initialise in textual order.
     */
    private static final Class<?> CLASS_TELEPHONY_MANAGER = CompatUtils.getClass(CLASS_NAME)
            .orElse(null);

    /**
     * Each Method is null when the lookup finds no match for that name and parameter list, here
     * getNetworkType taking one int.
     */
    private static final Method METHOD_GET_NETWORK_TYPE = CompatUtils
            .getMethod(CLASS_TELEPHONY_MANAGER, "getNetworkType", int.class)
            .orElse(null);

    private static final Method METHOD_GET_SUB_ID_FOR_PHONE_ACCOUNT =
            CompatUtils.getMethod(CLASS_TELEPHONY_MANAGER, "getSubIdForPhoneAccount",
                    PhoneAccount.class).orElse(null);

    private static final Method METHOD_GET_CALL_STATE = CompatUtils.getMethod(
            CLASS_TELEPHONY_MANAGER, "getCallState", int.class).orElse(null);

    /**
     * Created at most once, and read or written only inside the class-lock block in getDefault.
     */
    private static TelephonyManagerWrapper sInstance;

    /**
     * The telephony system service, held as an Object so that calls go through reflection. It is
     * null when no service was returned at creation.
     */
    private Object mSimTelephonyManager;

    private TelephonyManagerWrapper() {
    }

    /**
     * 获取实例
     *
     * @return TelephonyManagerWrapper
     */
    public static TelephonyManagerWrapper getDefault() {
        synchronized (TelephonyManagerWrapper.class) {
            if (sInstance == null) {
                sInstance = new TelephonyManagerWrapper();
                // The service is fetched while the lock is held, so the first caller's context
                // lookup is the only one ever made.
                sInstance.mSimTelephonyManager =
                        IAssistantConfig.getInstance().getAppContext()
                                .getSystemService(Context.TELEPHONY_SERVICE);
            }
            return sInstance;
        }
    }

    /**
     * 获取网络状态
     *
     * @param subscriber subId
     * @return int 网络状态
     */
    public int getNetworkType(int subscriber) {
        if (isValid()) {
            Object result = CompatUtils.invoke(mSimTelephonyManager,
                    METHOD_GET_NETWORK_TYPE, subscriber)
                    .orElse(null);
            // A boxed Integer result is unboxed. Anything else, including no result, falls back to
            // NETWORK_TYPE_UNKNOWN.
            if (result instanceof Integer) {
                return (int) result;
            }
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * True once getDefault has stored a non-null service. It does not check whether the reflected
     * methods were found.
     */
    public boolean isValid() {
        return mSimTelephonyManager != null;
    }

    /**
     * 获取subscription ID.
     *
     * @param phoneAccount phoneAccount
     * @return int subscription ID
     */
    public int getSubIdForPhoneAccount(PhoneAccount phoneAccount) {
        if (isValid()) {
            Optional<Object> result = CompatUtils.invoke(mSimTelephonyManager,
                    METHOD_GET_SUB_ID_FOR_PHONE_ACCOUNT, phoneAccount);
            if (result.isPresent()) {
                Object object = result.get();
                if (object instanceof Integer) {
                    return (Integer) object;
                }
            }
        }
        // Fallback used when the service is missing or the invoke gives no Integer.
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * get call state
     *
     * @param slot Which slot call state.
     * @return int call state.
     */
    public int getCallState(int slot) {
        if (isValid()) {
            Optional<Object> result = CompatUtils.invoke(mSimTelephonyManager,
                    METHOD_GET_CALL_STATE, slot);
            if (result.isPresent()) {
                Object object = result.get();
                if (object instanceof Integer) {
                    return (Integer) object;
                }
            }
        }
        // A missing service or a non-Integer result reads as an idle call state.
        return TelephonyManager.CALL_STATE_IDLE;
    }
}
