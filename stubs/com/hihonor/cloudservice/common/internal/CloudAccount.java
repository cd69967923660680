// Stand-in for the Honor ID sign-in SDK: a signed-in account.
package com.hihonor.cloudservice.common.internal;

/**
 * A signed-in Honor account: user id and access token.
 */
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
