/*
 * Stand-in for the Honor ID SDK's SignInOptions: the app id and login channel of a sign-in.
 */
package com.hihonor.cloudservice.common.data;

public class SignInOptions {
    private final String appId;

    private final int loginChannel;

    SignInOptions(String appId, int loginChannel) {
        this.appId = appId;
        this.loginChannel = loginChannel;
    }

    public String getAppId() {
        return appId;
    }

    public int getLoginChannel() {
        return loginChannel;
    }
}
