/*
 * Stand-in for the distributed-device SDK class com.hihonor.hwddmp.deviceinfo.NodeBasicInfo: one
 * peer device as the device manager sees it.
 */
package com.hihonor.hwddmp.deviceinfo;

public class NodeBasicInfo {
    private final String nodeId;

    private final String deviceName;

    private final boolean isNearField;

    public NodeBasicInfo(String nodeId, String deviceName, boolean isNearField) {
        this.nodeId = nodeId;
        this.deviceName = deviceName;
        this.isNearField = isNearField;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isNearField() {
        return isNearField;
    }
}
