/*
 * Ranks wake-up candidates under the second rule version. A null list or a list with fewer than
 * two devices comes back as it is. A phone-only list gets a new list fully sorted in descending
 * order on negative priority, voice energy, voice confidence and id hash. Any other list is sorted
 * in place by id hash, then the best device under a chained comparator is swapped to index 0, so
 * only the first element carries the ranking.
 */
package com.hihonor.wakeup.coordination.rule;

import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.SceneInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * WakeupSecondImproveRule
 */
public class WakeupSecondImproveRule extends BaseCoordinationRule {
    private static final String TAG = "WakeupFirstImproveRule";

    /**
     * The field comparators below compare ascending; missing scene info or device id
     * counts as 0.
     */
    private Comparator<DeviceData> highPriorComparator = (t1, t2) -> Optional.ofNullable(t1).map(DeviceData::getSceneInfo).map(
        SceneInfo::getHighPriority).orElse(0)
        - Optional.ofNullable(t2).map(DeviceData::getSceneInfo).map(SceneInfo::getHighPriority).orElse(
        0);

    private Comparator<DeviceData> negativePriorComparator = (t1, t2) -> Optional.ofNullable(t1).map(
        DeviceData::getSceneInfo).map(SceneInfo::getNegativePriority).orElse(0)
        - Optional.ofNullable(t2).map(DeviceData::getSceneInfo).map(SceneInfo::getNegativePriority).orElse(
        0);

    private Comparator<DeviceData> normalPriorComparator = (t1, t2) -> Optional.ofNullable(t1).map(
        DeviceData::getSceneInfo).map(SceneInfo::getNormalPriority).orElse(0)
        - Optional.ofNullable(t2).map(DeviceData::getSceneInfo).map(SceneInfo::getNormalPriority).orElse(
        0);

    /**
     * Ascending by Arrays.hashCode of the device id via Integer.compare, where a null id hashes to
     * 0. It serves both to presort mixed lists and as the last tie-breaker.
     */
    private Comparator<DeviceData> deviceIdComparator = (t1, t2) -> Integer.compare(Arrays.hashCode(
        Optional.ofNullable(t1).map(DeviceData::getDeviceId).orElse(null)),
        Arrays.hashCode(Optional.ofNullable(t2).map(DeviceData::getDeviceId).orElse(null)));

    private Comparator<DeviceData> deviceTypeComparator = (t1, t2) -> getDeviceType(t1)
        - getDeviceType(t2);

    /**
     * Voice absolute energy decides first, and voice confidence is consulted only when the
     * energies are equal. Example: energies 60 and 58 return 2, so the first device ranks higher
     * whatever its confidence.
     */
    private Comparator<DeviceData> voiceComparator = (t1, t2) -> {
        int curPriority = Optional.ofNullable(t1).map(DeviceData::getSceneInfo).map(
           SceneInfo::getVoiceAbsoluteEnergy).orElse(0);
        int nextPriority = Optional.ofNullable(t2).map(DeviceData::getSceneInfo).map(
            SceneInfo::getVoiceAbsoluteEnergy).orElse(0);
        if (curPriority != nextPriority) {
            return curPriority - nextPriority;
        } else {
            return Optional.ofNullable(t1).map(DeviceData::getSceneInfo).map(
                SceneInfo::getVoiceConfidence).orElse(0)
                - Optional.ofNullable(t2).map(DeviceData::getSceneInfo).map(
                SceneInfo::getVoiceConfidence).orElse(0);
        }
    };

    /**
     * Lexicographic chain in which each later comparator decides only when every earlier one
     * returned 0. A positive result means t1 ranks above t2, and the same object compares equal
     * without evaluating the fields.
     */
    private Comparator<DeviceData> generalDeviceComparator = (t1, t2) -> {
        if (t1 == t2) {
            return 0;
        }
        int result = highPriorComparator.compare(t1, t2);
        result = continueCompare(result, t1, t2, negativePriorComparator);
        result = continueCompare(result, t1, t2, normalPriorComparator);
        result = continueCompare(result, t1, t2, deviceTypeComparator);
        result = continueCompare(result, t1, t2, voiceComparator);
        return continueCompare(result, t1, t2, deviceIdComparator);
    };

    /**
     * Passes a non-zero result through, so the first comparator that separates the two devices
     * decides.
     */
    private int continueCompare(int result, DeviceData t1, DeviceData t2, Comparator<DeviceData> comparator) {
        return result == 0 ? comparator.compare(t1, t2) : result;
    }

    @Override
    public List<DeviceData> doCoordinate(List<DeviceData> devices) {
        // The same list object is returned unsorted in this case.
        if (devices == null || devices.size() < 2) {
            return devices;
        } else {
            return isAllPhoneDevice(devices) ? coordinateWithAllPhones(devices)
                : coordinateWithAllDevices(devices);
        }
    }

    /**
     * negativePriority > voice_absolute_energy > voice_confidence > device id hash
     *
     * @param devices data list
     * @return data list
     */
    private List<DeviceData> coordinateWithAllPhones(List<DeviceData> devices) {
        // Every key is sorted ascending and the list is then reversed, which gives descending
        // order on all four keys. The result is a new list, and the input list keeps its order.
        Function<DeviceData, Integer> negativePriorityKey = t -> Optional.ofNullable(t)
            .map(DeviceData::getSceneInfo).map(SceneInfo::getNegativePriority).orElse(0);
        Function<DeviceData, Integer> voiceAbsoluteEnergyKey = t -> Optional.ofNullable(t)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getVoiceAbsoluteEnergy)
            .orElse(0);
        Function<DeviceData, Integer> voiceConfidenceKey = t -> Optional.ofNullable(t)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getVoiceConfidence)
            .orElse(0);
        Function<DeviceData, Integer> hashCodeKey = t -> Arrays.hashCode(
            Optional.ofNullable(t).map(DeviceData::getDeviceId).orElse(null));
        List<DeviceData> sortRes = devices.stream().sorted(Comparator.comparing(negativePriorityKey)
            .thenComparing(voiceAbsoluteEnergyKey)
            .thenComparing(voiceConfidenceKey)
            .thenComparing(hashCodeKey)).collect(Collectors.toList());
        // Because the reversal follows the ascending sort, devices tied on all four keys appear in
        // reverse input order.
        Collections.reverse(sortRes);
        return sortRes;
    }

    /**
     * highPriority > negativePriority > normalPriority > device_type > voice_absolute_energy > voice_confidence
     * > device id hash
     *
     * @param devices data list
     * @return data list
     */
    private List<DeviceData> coordinateWithAllDevices(List<DeviceData> devices) {
        // Mutates the caller's list, and only index 0 is meaningful afterwards. The other
        // positions stay in hash order, apart from the one swap.
        devices.sort(deviceIdComparator);
        getFinalDeviceResult(devices);
        return devices;
    }

    private void getFinalDeviceResult(List<DeviceData> devices) {
        DeviceData res = devices.get(0);
        int resIndex = 0;
        int index = -1;
        for (DeviceData item : devices) {
            ++index;
            // Single pass keeping the maximum, where the strict greater-than keeps the earliest
            // device on a full tie. Example: hash order [A(high 1), B(high 3), C(high 2)] moves
            // res to B at index 1, and C loses to B. A and B are then swapped, giving [B, A, C].
            int comRes = generalDeviceComparator.compare(item, res);
            if (comRes > 0) {
                res = item;
                resIndex = index;
            }
        }
        // Swapping instead of shifting leaves every other position unchanged.
        if (resIndex != 0) {
            DeviceData tmpDevice = devices.get(0);
            devices.set(0, res);
            devices.set(resIndex, tmpDevice);
        }
    }

    private int getDeviceType(DeviceData t1) {
        // A null device or missing scene info counts as type 0.
        return Optional.ofNullable(t1).map(DeviceData::getSceneInfo).map(SceneInfo::getDeviceType).orElse(0);
    }
}
