// Stand-in for the Honor ID sign-in SDK: the answer to "is an account signed in".
package com.hihonor.cloudservice.common.handler;

/**
 * Answer to a login-state query.
 */
public interface LoginStateCallback {
    void result(boolean isLogin, int loginLevel);

    void timeout();
}
