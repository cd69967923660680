/*
 * Chooses which of several woken devices should answer by ordering the DeviceData list.
 * doCoordinate returns lists shorter than two unchanged. When every device has type 50, it returns
 * a new list sorted by negative priority, absolute energy, confidence and deviceId hash, largest
 * first. Otherwise it sorts the given list in place by deviceId hash, then one pass with
 * generalDeviceComparator finds the largest entry and swaps it to index 0, leaving the rest in
 * hash order. The comparators are chained through continueCompare, and a null device, scene info
 * or field reads as 0.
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
 * WakeupFirstImproveRule
 *
 */
public class WakeupFirstImproveRule extends BaseCoordinationRule {
    private static final String TAG = "WakeupFirstImproveRule";

    /**
     * Compares voice energy levels only when both devices are public or both are private, and
     * treats a difference of one as equal: levels 4 and 2 give 1, levels 3 and 2 give 0, levels 1
     * and 4 give -1.
     */
    private Comparator<DeviceData> voiceEnergyLevelComparator = (first, second) -> {
        if ((isPublicDevice(getDeviceType(first)) && isPublicDevice(getDeviceType(second)))
                || (isPrivateDevice(getDeviceType(first)) && isPrivateDevice(getDeviceType(second)))) {
            final int firstLevel = Optional.ofNullable(first)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceEnergyLevel)
                    .orElse(0);
            final int secondLevel = Optional.ofNullable(second)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceEnergyLevel)
                    .orElse(0);
            if (firstLevel == secondLevel) {
                return 0;
            } else if (firstLevel - secondLevel > 1) {
                return 1;
            } else if (firstLevel - secondLevel < -1) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    };

    /**
     * For two public devices of the same type, higher absolute energy wins. On equal energy the
     * smaller vaLastUseFromNow wins, since the result is second minus first, so intervals 10 and
     * 30 give 20 in favour of the first device. Any other pair gives 0.
     */
    private Comparator<DeviceData> publicDeviceComparator = (first, second) -> {
        int firstType = getDeviceType(first);
        int secondType = getDeviceType(second);
        if (isPublicDevice(firstType) && isPublicDevice(secondType) && firstType == secondType) {
            int firstEnergy = Optional.ofNullable(first)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceAbsoluteEnergy)
                    .orElse(0);
            int secondEnergy = Optional.ofNullable(second)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceAbsoluteEnergy)
                    .orElse(0);
            if (firstEnergy != secondEnergy) {
                return firstEnergy - secondEnergy;
            }
            int firstVaInterval = Optional.ofNullable(first)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVaLastUseFromNow)
                    .orElse(0);
            int secondVaInterval = Optional.ofNullable(second)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVaLastUseFromNow)
                    .orElse(0);
            return secondVaInterval - firstVaInterval;
        } else {
            return 0;
        }
    };

    /**
     * Larger high priority ranks higher; the plain subtraction is the result, so 5 against 2 gives
     * 3.
     */
    private Comparator<DeviceData> highPriorComparator = (first, second) -> {
        int firstHighPrior = Optional.ofNullable(first)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getHighPriority)
                .orElse(0);
        int secondHighPrior = Optional.ofNullable(second)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getHighPriority)
                .orElse(0);
        return firstHighPrior - secondHighPrior;
    };

    /**
     * A larger negative priority value ranks higher here, in the same direction as high priority.
     */
    private Comparator<DeviceData> negativePriorComparator = (first, second) -> {
        int firstNegativePrior = Optional.ofNullable(first)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNegativePriority)
                .orElse(0);
        int secondNegativePrior = Optional.ofNullable(second)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNegativePriority)
                .orElse(0);
        return firstNegativePrior - secondNegativePrior;
    };

    private Comparator<DeviceData> normalPriorComparator = (first, second) -> {
        int firstNormalPrior = Optional.ofNullable(first)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNormalPriority)
                .orElse(0);
        int secondNormalPrior = Optional.ofNullable(second)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNormalPriority)
                .orElse(0);
        return firstNormalPrior - secondNormalPrior;
    };

    /**
     * Orders by the hash of the deviceId bytes, so the order is fixed for each id but does not
     * follow byte values; a null device or id hashes to 0.
     */
    private Comparator<DeviceData> deviceIdComparator = (first, second) -> {
        int firstDeviceId = Arrays
                .hashCode(Optional.ofNullable(first).map(DeviceData::getDeviceId).orElse(null));
        int secondDeviceId = Arrays
                .hashCode(Optional.ofNullable(second).map(DeviceData::getDeviceId).orElse(null));
        return Integer.compare(firstDeviceId, secondDeviceId);
    };

    /**
     * Larger device type ranks higher, so in a mixed pair a public type of 125 or more beats any
     * private type.
     */
    private Comparator<DeviceData> deviceTypeComparator = (first, second) -> {
        int firstDeviceType = getDeviceType(first);
        int secondDeviceType = getDeviceType(second);
        return firstDeviceType - secondDeviceType;
    };

    /**
     * For two private devices of the same type, higher absolute energy wins, then higher voice
     * confidence; any other pair gives 0.
     */
    private Comparator<DeviceData> privDeviceComparator = (first, second) -> {
        int firstType = getDeviceType(first);
        int secondType = getDeviceType(second);
        if (isPrivateDevice(firstType) && isPrivateDevice(secondType)
                && firstType == secondType) {
            int firstEnergy = Optional.ofNullable(first)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceAbsoluteEnergy)
                    .orElse(0);
            int secondEnergy = Optional.ofNullable(second)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceAbsoluteEnergy)
                    .orElse(0);
            if (firstEnergy != secondEnergy) {
                return firstEnergy - secondEnergy;
            }
            int firstVoiceConfidence = Optional.ofNullable(first)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceConfidence)
                    .orElse(0);
            int secondVoiceConfidence = Optional.ofNullable(second)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceConfidence)
                    .orElse(0);
            return firstVoiceConfidence - secondVoiceConfidence;
        } else {
            return 0;
        }
    };

    /**
     * A positive result means the first device is preferred. High and negative priority come first
     * for every pair. Same-class pairs then go through energy level, normal priority, type, their
     * class's own comparator and deviceId, while mixed pairs use only normal priority and type.
     * The identity check makes an entry equal to itself, so the scan's first step keeps its
     * starting candidate.
     */
    private Comparator<DeviceData> generalDeviceComparator = (deviceDataFirst, deviceDataSecond) -> {
        if (deviceDataFirst == deviceDataSecond) {
            return 0;
        }
        int deviceTypeFirst = getDeviceType(deviceDataFirst);
        int deviceTypeSecond = getDeviceType(deviceDataSecond);
        int finalResult = 0;
        finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                highPriorComparator);
        finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                negativePriorComparator);
        if (isPublicDevice(deviceTypeFirst) && isPublicDevice(deviceTypeSecond)) {
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    voiceEnergyLevelComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    normalPriorComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    deviceTypeComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    publicDeviceComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    deviceIdComparator);
        } else if (isPrivateDevice(deviceTypeFirst) && isPrivateDevice(deviceTypeSecond)) {
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    voiceEnergyLevelComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    normalPriorComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    deviceTypeComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    privDeviceComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    deviceIdComparator);
        } else {
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    normalPriorComparator);
            finalResult = continueCompare(finalResult, deviceDataFirst, deviceDataSecond,
                    deviceTypeComparator);
        }
        return finalResult;
    };

    /**
     * Runs the next comparator only while the result so far is 0, so the first non-zero result in
     * the chain decides.
     */
    private int continueCompare(
            int previousResult,
            DeviceData deviceDataFirst,
            DeviceData deviceDataSecond,
            Comparator<DeviceData> compareFunc) {
        return previousResult == 0 ? compareFunc.compare(deviceDataFirst, deviceDataSecond)
                : previousResult;
    }

    // coordinate entrance
    @Override
    public List<DeviceData> doCoordinate(List<DeviceData> deviceDataList) {
        // A null, empty or single-entry list is returned as the same reference, without sorting.
        if (deviceDataList == null || deviceDataList.size() < 2) {
            return deviceDataList;
        }
        return isAllPhoneDevice(deviceDataList)
                ? coordinateWithAllPhones(deviceDataList)
                : coordinateWithAllDevices(deviceDataList);
    }

    // priority: negativePriority > voiceAbsoluteEnergy > voiceConfidence > deviceId
    private List<DeviceData> coordinateWithAllPhones(List<DeviceData> deviceDataList) {
        // All four keys sort ascending and the list is then reversed, giving largest first.
        // Because the stable sort keeps equal entries in input order, the reversal puts fully
        // equal entries in reverse input order. The stream builds a new list, so the caller's list
        // is not reordered.
        final Function<DeviceData, Integer> negativePriorityFunc = (deviceData -> Optional.ofNullable(
                deviceData).map(DeviceData::getSceneInfo).map(SceneInfo::getNegativePriority).orElse(0));
        final Function<DeviceData, Integer> voiceAbsoluteEnergyFunc = (deviceData ->
                Optional.ofNullable(deviceData).map(DeviceData::getSceneInfo)
                        .map(SceneInfo::getVoiceAbsoluteEnergy).orElse(0));
        final Function<DeviceData, Integer> voiceConfidenceFunc = deviceData ->
                Optional.ofNullable(deviceData).map(DeviceData::getSceneInfo)
                        .map(SceneInfo::getVoiceConfidence).orElse(0);
        final Function<DeviceData, Integer> deviceIdFunc = deviceData ->
                Arrays.hashCode(Optional.ofNullable(deviceData).map(DeviceData::getDeviceId).orElse(null));
        final List<DeviceData> sortedResult = deviceDataList.stream()
                .sorted(Comparator.comparing(negativePriorityFunc)
                        .thenComparing(voiceAbsoluteEnergyFunc)
                        .thenComparing(voiceConfidenceFunc)
                        .thenComparing(deviceIdFunc))
                .collect(Collectors.toList());
        Collections.reverse(sortedResult);
        return sortedResult;
    }

    // priority: highPriority > negativePriority > voice_energy_level > normalPriority >
    // device_type > privDeviceComparator > deviceIdComparator
    private List<DeviceData> coordinateWithAllDevices(List<DeviceData> deviceDataList) {
        // This in-place sort gives a fixed starting order, so when two entries tie in the scan the
        // earlier one in hash order is kept, and every entry other than the winner stays in hash
        // order.
        deviceDataList.sort(deviceIdComparator);
        getFinalDeviceResult(deviceDataList);
        return deviceDataList;
    }

    /**
     * Needs a non-empty list, which doCoordinate ensures. The candidate changes only on a strictly
     * positive comparison against the current candidate. The winner is then swapped with index 0:
     * for [A, B, C] with C largest, the result is [C, B, A].
     */
    private void getFinalDeviceResult(List<DeviceData> deviceDataList) {
        // start to find the max node among all nodes
        DeviceData deviceDataResult = deviceDataList.get(0);
        int index = -1;
        int indexMax = 0;
        for (DeviceData deviceData : deviceDataList) {
            index++;
            int compareResult = generalDeviceComparator.compare(deviceData, deviceDataResult);
            if (compareResult > 0) {
                deviceDataResult = deviceData;
                indexMax = index;
            }
        }
        // exchange the position of max node to the first node
        if (indexMax != 0) {
            DeviceData deviceDataMaxDuplicate = deviceDataList.get(0);
            // The former first entry takes the winner's old index instead of shifting the list, so
            // only these two positions change.
            deviceDataList.set(0, deviceDataResult);
            deviceDataList.set(indexMax, deviceDataMaxDuplicate);
        }
    }

    /**
     * A null device or scene info gives type 0, which isPrivateDevice counts as private.
     */
    private int getDeviceType(DeviceData deviceData) {
        return Optional.ofNullable(deviceData)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getDeviceType)
                .orElse(0);
    }

    /**
     * The two checks split at 125 and cover every int, so each type is exactly one of private or
     * public.
     */
    private boolean isPrivateDevice(int deviceType) {
        return deviceType < 125;
    }

    private boolean isPublicDevice(int deviceType) {
        return deviceType >= 125;
    }
}
