/*
 * Stand-in for the Honor ID SDK's LoginStateCallback: whether an account is signed in.
 */
package com.hihonor.cloudservice.common.handler;

public interface LoginStateCallback {
    void result(boolean isLogin, int loginLevel);

    void timeout();
}
