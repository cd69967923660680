/*
 * Stand-in for the Honor ID SDK's SignInOptionBuilder.
 */
package com.hihonor.cloudservice.common.data;

public class SignInOptionBuilder {
    private String appId;

    private int loginChannel;

    public SignInOptionBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public SignInOptionBuilder setLoginChannel(int loginChannel) {
        this.loginChannel = loginChannel;
        return this;
    }

    public SignInOptions createParams() {
        return new SignInOptions(appId, loginChannel);
    }
}
