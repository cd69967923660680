/*
 * Stand-in for the Honor ID SDK's CloudAccountManager, which asks the Honor ID app
 * (com.hihonor.id) for the signed-in account. Sign-in is not rebuilt: every query answers that
 * no account is signed in (ErrorStatus 31, isLogin false), and the sign-in intent opens the
 * Honor ID app's sign-in page when the device has it (null otherwise; the page's stand-in,
 * com.hihonor.id.SignInActivity, answers as a sign-in the person cancels).
 */
package com.hihonor.cloudservice.honorid.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.cloudservice.common.data.SignInOptions;
import com.hihonor.cloudservice.common.handler.LoginStateCallback;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

public final class CloudAccountManager {
    public static final String HONOR_ID_PACKAGE = "com.hihonor.id";

    public static final String ACTION_SIGN_IN = "com.hihonor.id.ACTION.SIGN_IN";

    private static final String NOT_LOGGED_IN = "Account has not login";

    private CloudAccountManager() {
    }

    public static Intent getSignInIntent(Context context, String packageName, String appId, String[] scopes,
            int loginChannel, Bundle extras) {
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(HONOR_ID_PACKAGE);
        if (context == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        intent.putExtra("requestPackageName", packageName);
        intent.putExtra("appId", appId);
        intent.putExtra("scopes", scopes);
        intent.putExtra("loginChannel", loginChannel);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void isLoginWithWhiteList(Context context, LoginStateCallback callback) {
        callback.result(false, 0);
    }

    public static void silentSignIn(Context context, SignInOptions options, LoginHandler handler) {
        handler.onError(new ErrorStatus(ErrorStatus.ACCOUNT_NOT_LOGGED_IN, NOT_LOGGED_IN));
    }

    public static void getAccountsByType(Context context, String packageName, Bundle bundle, LoginHandler handler,
            String type) {
        handler.onError(new ErrorStatus(ErrorStatus.ACCOUNT_NOT_LOGGED_IN, NOT_LOGGED_IN));
    }
}
