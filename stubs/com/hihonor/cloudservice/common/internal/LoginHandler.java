/*
 * Stand-in for the Honor ID SDK's LoginHandler: answer of a sign-in or account query.
 */
package com.hihonor.cloudservice.common.internal;

import com.hihonor.honorid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);

    void onFinish(CloudAccount[] accounts);

    void onError(ErrorStatus errorStatus);
}
