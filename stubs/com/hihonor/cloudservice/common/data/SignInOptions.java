// Stand-in for the Honor ID sign-in SDK: options of a silent sign-in.
package com.hihonor.cloudservice.common.data;

/**
 * App id and login channel of a sign-in.
 */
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
