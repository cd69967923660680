/*
 * Stand-in for the Honor ID SDK's CloudAccount: a signed-in Honor account (user id and access
 * token). The sign-in stand-in never hands one out.
 */
package com.hihonor.cloudservice.common.internal;

public class CloudAccount {
    private final String userId;

    private final String accessToken;

    public CloudAccount(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
