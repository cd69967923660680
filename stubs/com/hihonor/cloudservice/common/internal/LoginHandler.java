// Stand-in for the Honor ID sign-in SDK: the outcome of a sign-in or account lookup.
package com.hihonor.cloudservice.common.internal;

import com.hihonor.honorid.core.helper.handler.ErrorStatus;

/**
 * Outcome of a sign-in or account lookup.
 */
public interface LoginHandler {
    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);

    void onFinish(CloudAccount[] accounts);

    void onError(ErrorStatus errorStatus);
}
