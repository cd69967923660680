package com.hihonor.searchservice.common.model;

/**
 * Who calls the search service; sent as the token of every call.
 */
public class ClientInfo {
    private final String deviceId;

    private final int userId;

    private final String packageName;

    private final String clientId;

    private final int clientVersion;

    private final boolean remote;

    public ClientInfo(String deviceId, int userId, String packageName, String clientId, int clientVersion,
            boolean remote) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.packageName = packageName;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        this.remote = remote;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClientId() {
        return clientId;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public boolean isRemote() {
        return remote;
    }
}
