/*
 * Stand-in for the distributed-device SDK class com.hihonor.hwddmp.deviceinfo.NodeBasicInfoList.
 */
package com.hihonor.hwddmp.deviceinfo;

import java.util.ArrayList;
import java.util.List;

public class NodeBasicInfoList {
    private final List<NodeBasicInfo> list;

    public NodeBasicInfoList(List<NodeBasicInfo> list) {
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<NodeBasicInfo> getList() {
        return list;
    }
}
