// Stand-in for the Honor ID sign-in SDK (the Honor ID app's account service). There is no Honor ID app and no
// account on this system: every query answers "not signed in" (error 31, login state false), and there is no
// sign-in screen to open (getSignInIntent gives null).
package com.hihonor.cloudservice.honorid.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.cloudservice.common.data.SignInOptions;
import com.hihonor.cloudservice.common.handler.LoginStateCallback;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

/**
 * Account queries of the Honor ID SDK.
 */
public final class CloudAccountManager {
    /**
     * Error code of "no account signed in".
     */
    public static final int ERROR_NOT_LOGIN = 31;

    private static final String TAG = "CloudAccountManager";

    private CloudAccountManager() {
    }

    public static Intent getSignInIntent(Context context, String packageName, String appId, String[] scopes,
        int loginChannel, Bundle extras) {
        Log.i(TAG, "getSignInIntent: no account app");
        return null;
    }

    public static void isLoginWithWhiteList(Context context, LoginStateCallback callback) {
        if (callback != null) {
            callback.result(false, 0);
        }
    }

    public static void silentSignIn(Context context, SignInOptions options, LoginHandler handler) {
        if (handler != null) {
            handler.onError(new ErrorStatus(ERROR_NOT_LOGIN, "no account signed in"));
        }
    }

    public static void getAccountsByType(Context context, String packageName, Bundle bundle, LoginHandler handler,
        String type) {
        if (handler != null) {
            handler.onError(new ErrorStatus(ERROR_NOT_LOGIN, "no account signed in"));
        }
    }
}
