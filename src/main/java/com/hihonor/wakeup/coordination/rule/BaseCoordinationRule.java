/*
 * Declares the ordering step that each coordination rule implements over a list of DeviceData,
 * plus a shared check the rules use to pick a strategy when every device has type 50.
 */
package com.hihonor.wakeup.coordination.rule;

import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.SceneInfo;

import java.util.List;
import java.util.Optional;

/**
 * Rules for coordination
 *
 */
public abstract class BaseCoordinationRule {

    /**
     * doCoordinate
     *
     * @param deviceDataList deviceDataList
     * @return List
     */
    public abstract List<DeviceData> doCoordinate(List<DeviceData> deviceDataList);

    /**
     * isAllPhoneDevice
     *
     * @param deviceDataList deviceDataList
     * @return boolean
     */
    static boolean isAllPhoneDevice(List<DeviceData> deviceDataList) {
        if (deviceDataList == null) {
            return false;
        }
        for (DeviceData deviceData : deviceDataList) {
            // A null entry or missing scene info reads as type 0 and so fails the check; a null
            // list gives false, while an empty list gives true.
            int deviceType = Optional.ofNullable(deviceData)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getDeviceType)
                    .orElse(0);
            if (deviceType != 50) {
                return false;
            }
        }
        return true;
    }
}
