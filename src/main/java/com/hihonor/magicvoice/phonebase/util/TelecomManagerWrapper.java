/*
 * Calls TelecomManager.getUserSelectedOutgoingPhoneAccount through reflection. The class and the
 * method are looked up once when this class is initialised and cached in static fields; each field
 * is left null if CompatUtils finds nothing. The public method invokes the cached method on the
 * given manager and returns the result only when it is a PhoneAccountHandle.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class TelecomManagerWrapper {
    private static final String TAG = "TelecomManagerWrapper";

    private static final String CLASS_NAME = "android.telecom.TelecomManager";
    /**
     * This field is initialised before the method field below, which needs it, because static
     * fields initialise in textual order.
     */
    private static final Class<?> CLASS_TELECOM_MANAGER = CompatUtils.getClass(CLASS_NAME)
            .orElse(null);

    private static final Method METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT = CompatUtils
            .getMethod(
            CLASS_TELECOM_MANAGER, "getUserSelectedOutgoingPhoneAccount")
            .orElse(null);

    private TelecomManagerWrapper() {
    }

    /**
     * 通过反射调用TelecomManager类中getUserSelectedOutgoingPhoneAccount方法。
     * 获取失败则返回空。
     *
     * @param telecomManager TelecomManager
     * @return PhoneAccountHandle
     */
    public static Optional<PhoneAccountHandle> getUserSelectedOutgoingPhoneAccount(
            TelecomManager telecomManager) {
        // Returns empty without any reflection when no manager is given or the lookup failed at
        // class load.
        if (telecomManager == null || METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT == null) {
            return Optional.empty();
        }
        try {
            Object result =
                    METHOD_GET_USER_SELECTED_OUTGOING_PHONE_ACCOUNT.invoke
                            (telecomManager);
            // A null result, or a result of any other type, falls through to the empty return.
            if (result instanceof PhoneAccountHandle) {
                return Optional.of((PhoneAccountHandle) result);
            }
        } catch (IllegalAccessException e) {
            // Both reflection failures are logged by exception type only, and both end in an empty
            // result.
            MvLog.error(TAG, "getUserSelectedOutgoingPhoneAccount IllegalAccessException");
        } catch (InvocationTargetException e) {
            MvLog.error(TAG, "getUserSelectedOutgoingPhoneAccount InvocationTargetException");
        }
        return Optional.empty();
    }
}
