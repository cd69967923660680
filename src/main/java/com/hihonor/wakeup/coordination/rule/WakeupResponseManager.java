/*
 * Picks the one device that should answer a wake-up from a list of candidate devices. A device
 * whose origin data shows it has already responded wins at once. Otherwise the lowest rule version
 * present picks the starting rule. At each rule step, every device's origin data is parsed again
 * under that version into a SceneInfo stored on the DeviceData, and the list is ranked by that
 * version's rule class. Near ties are then settled by matching priorities, voice energy within 3,
 * and a tie-break on voice confidence, last use value and device id hash. When the winner's
 * version is newer than the current step, the current version's devices are dropped and the rest
 * move to the next rule.
 */
package com.hihonor.wakeup.coordination.rule;

import com.hihonor.wakeup.coordination.data.WakeupDataParser;
import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.SceneInfo;
import com.hihonor.wakeup.coordination.utils.CoordinationUtil;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * wakeup coordination manager
 */
public class WakeupResponseManager {

    private static final String TAG = "WakeupResponseManager";

    private static final int FIRST_RULE_VER = 1;

    private static final int SECOND_RULE_VER = 2;

    /**
     * Sort key for Comparator.comparing. It is negated so that higher voice confidence sorts
     * first, and a null device or missing scene info counts as 0. Example: confidences 90 and 70
     * give keys -90 and -70, so the 90 device comes first.
     */
    private Function<DeviceData, Integer> voiceConfidenceCompare = t -> -Optional.ofNullable(t)
        .map(DeviceData::getSceneInfo)
        .map(SceneInfo::getVoiceConfidence)
        .orElse(0);

    /**
     * Not negated, so the device with the smaller getVaLastUseFromNow value sorts first; a null
     * device or missing scene info counts as 0.
     */
    private Function<DeviceData, Integer> lastUseTimeCompare = t -> Optional.ofNullable(t)
        .map(DeviceData::getSceneInfo)
        .map(SceneInfo::getVaLastUseFromNow)
        .orElse(0);

    /**
     * Final tie-breaker: the negated Arrays.hashCode of the device id, so the larger hash sorts
     * first. Arrays.hashCode(null) returns 0, so a null device or id hashes to 0, and the pick
     * does not depend on input order.
     */
    private Function<DeviceData, Integer> deviceHashCodeCompare = t -> -Arrays.hashCode(
        Optional.ofNullable(t).map(DeviceData::getDeviceId).orElse(null));

    /**
     * compute wakeup responder
     *
     * @param wakeupDevices list of devices
     * @return the responder device
     */
    public DeviceData getCoordinateResult(List<DeviceData> wakeupDevices) {
        // Null or empty input returns a fresh empty DeviceData rather than null.
        if (wakeupDevices == null || wakeupDevices.isEmpty()) {
            return new DeviceData();
        }

        // A device that has already responded wins before any rule is applied, and the first such
        // device in list order is taken.
        DeviceData lastWakeInfo = getWakedDevice(wakeupDevices);
        if (lastWakeInfo != null) {
            Logger.debug(TAG, "other device waked already.");
            return lastWakeInfo;
        }

        // Any version 0 device forces the compatible path first. Otherwise any version 1 device
        // selects the first improved rule, and only all-newer lists go straight to the second
        // rule.
        if (hasRuleZeroDevice(wakeupDevices)) {
            return soluteWithCompatibleMethod(wakeupDevices);
        } else {
            return hasRuleOneDevice(wakeupDevices)
                ? soluteWithFirstImprovedRule(wakeupDevices)
                : soluteWithSecondImprovedRule(wakeupDevices);
        }
    }

    /**
     * check and find the waked device
     *
     * @param wakeupDevices wakeup device list
     * @return the device that waked already, or null if none
     */
    private DeviceData getWakedDevice(List<DeviceData> wakeupDevices) {
        DeviceData result = null;
        if (wakeupDevices == null || wakeupDevices.isEmpty()) {
            return result;
        }
        for (DeviceData wakeupDevice : wakeupDevices) {
            // Null entries and devices without origin data are skipped, not treated as responders.
            if (wakeupDevice != null && wakeupDevice.getOriginData() != null &&
                CoordinationUtil.isDeviceRespond(wakeupDevice.getOriginData())) {
                result = wakeupDevice;
                break;
            }
        }
        return result;
    }

    private boolean hasRuleZeroDevice(List<DeviceData> wakeupDevices) {
        return wakeupDevices.stream().anyMatch(device -> device.getWakeUpRuleVersion() == 0);
    }

    private boolean hasRuleOneDevice(List<DeviceData> wakeupDevices) {
        return wakeupDevices.stream().anyMatch(device -> device.getWakeUpRuleVersion() == 1);
    }

    /**
     * Ranks with WakeupOriginRule after a version 0 parse, and a version 0 top device is the
     * answer. Otherwise the version 0 devices are removed. The remainder cannot be empty because
     * the top itself is not version 0. It is returned directly when it holds one device, or else
     * handed to rule 1 or 2 by the same lowest-version choice.
     */
    private DeviceData soluteWithCompatibleMethod(List<DeviceData> wakeupDevices) {
        WakeupDataParser wakeupDataParser = new WakeupDataParser();
        wakeupDevices.forEach(device -> {
            // Overwrites each device's SceneInfo with a version 0 parse, and later steps overwrite
            // it again with their own version.
            SceneInfo sceneInfo = wakeupDataParser.byteToSceneInfo(device.getOriginData(), 0);
            device.setSceneInfo(sceneInfo);
        });
        Logger.info(TAG, "Have rule 0 device, now coordinate with rule 0.");
        WakeupOriginRule wakeupOriginRule = new WakeupOriginRule();
        List<DeviceData> sortedRes = wakeupOriginRule.doCoordinate(wakeupDevices);
        // Index 0 of the rule's result is taken as its best device.
        DeviceData zeroTopDevice = sortedRes.get(0);
        if (zeroTopDevice.getWakeUpRuleVersion() == 0) {
            return zeroTopDevice;
        }
        List<DeviceData> updateDevices = sortedRes.stream()
            .filter(device -> device.getWakeUpRuleVersion() != 0).collect(Collectors.toList());
        if (updateDevices.size() == 1) {
            return updateDevices.get(0);
        }
        return hasRuleOneDevice(updateDevices)
            ? soluteWithFirstImprovedRule(updateDevices)
            : soluteWithSecondImprovedRule(updateDevices);
    }

    /**
     * Same cascade one level down: parse as version 1, rank with WakeupFirstImproveRule, then
     * settle near ties. A version 1 winner is returned. Otherwise the version 1 devices are
     * removed and the rest go to rule 2, unless only one remains.
     */
    private DeviceData soluteWithFirstImprovedRule(List<DeviceData> wakeupDevices) {
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule doCoordinate::before rule1 sort:");
        for (DeviceData device : wakeupDevices) {
            Logger.info(TAG, device.toString());
        }
        WakeupDataParser wakeupDataParser = new WakeupDataParser();
        wakeupDevices.forEach(device -> {
            SceneInfo sceneInfo = wakeupDataParser.byteToSceneInfo(device.getOriginData(), 1);
            device.setSceneInfo(sceneInfo);
        });
        WakeupFirstImproveRule wakeupFirstImprovedRule = new WakeupFirstImproveRule();
        List<DeviceData> sortedRes = wakeupFirstImprovedRule.doCoordinate(wakeupDevices);
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule1 doCoordinate::sorted result:");
        for (DeviceData device : sortedRes) {
            Logger.info(TAG, device.toString());
        }
        // Phone-only lists settle near ties on negative priority and voice energy. Mixed lists
        // must also match device type and the high and normal priorities.
        DeviceData finalReportDevice = BaseCoordinationRule.isAllPhoneDevice(sortedRes)
            ? getFinalTopAllPhones(sortedRes, FIRST_RULE_VER)
            : getFinalTopWithAllDevices(sortedRes, FIRST_RULE_VER);
        if (finalReportDevice.getWakeUpRuleVersion() == 1) {
            return finalReportDevice;
        }
        List<DeviceData> updateDevices = sortedRes.stream()
            .filter(device -> device.getWakeUpRuleVersion() != 1).collect(Collectors.toList());
        // updateDevices is never empty here, because the final device's version is not 1 and it
        // stays in the list.
        return updateDevices.size() == 1 ? updateDevices.get(0) : soluteWithSecondImprovedRule(updateDevices);
    }

    private DeviceData soluteWithSecondImprovedRule(List<DeviceData> wakeupDevices) {
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule doCoordinate::before rule2 sort:");
        for (DeviceData device : wakeupDevices) {
            Logger.info(TAG, device.toString());
        }
        WakeupDataParser wakeupDataParser = new WakeupDataParser();
        wakeupDevices.forEach(device -> {
            SceneInfo sceneInfo = wakeupDataParser.byteToSceneInfo(device.getOriginData(), 2);
            device.setSceneInfo(sceneInfo);
        });
        WakeupSecondImproveRule wakeupSecondImprovedRule = new WakeupSecondImproveRule();
        List<DeviceData> sortedRes = wakeupSecondImprovedRule.doCoordinate(wakeupDevices);
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule2 doCoordinate::sorted result:");
        for (DeviceData device : sortedRes) {
            Logger.info(TAG, device.toString());
        }
        // Phone-only lists always get the near-tie step.
        if (BaseCoordinationRule.isAllPhoneDevice(sortedRes)) {
            return getFinalTopAllPhones(sortedRes, SECOND_RULE_VER);
        }

        // For a mixed list, near ties are re-ranked only when the top ranked device has device
        // type 50. Any other type returns the rule's top device as is.
        DeviceData topDevice = sortedRes.get(0);
        int topDeviceType = Optional.ofNullable(topDevice)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getDeviceType)
            .orElse(0);

        return topDeviceType == 50
            ? getFinalTopWithAllDevices(sortedRes, SECOND_RULE_VER)
            : topDevice;
    }

    /**
     * Keeps the devices that share the top device's negative priority and whose voice absolute
     * energy differs from it by less than 3. Among them, it picks the highest voice confidence,
     * then the larger id hash. Example: with the top at priority 2 and energy 80, a priority 2
     * device at 78 stays (difference 2) and one at 77 is dropped (difference 3).
     */
    private DeviceData getFinalTopAllPhones(List<DeviceData> updateRes, int ruleVersion) {
        // Callers pass only FIRST_RULE_VER or SECOND_RULE_VER, and any other value returns the
        // sorted head unchanged.
        if (FIRST_RULE_VER != ruleVersion
            && SECOND_RULE_VER != ruleVersion) {
            Logger.info(TAG, "ruleVersion in getFinalTopAllPhones not match");
            return updateRes.get(0);
        }
        DeviceData topDevice = updateRes.get(0);
        int priority = Optional.ofNullable(topDevice)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getNegativePriority)
            .orElse(0);
        int voiceAbsoluteEnergy = Optional.ofNullable(topDevice)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getVoiceAbsoluteEnergy)
            .orElse(0);
        // The top device always passes its own filter (same priority, difference 0), so
        // filterCandidate always holds an element for get(0) below.
        List<DeviceData> filterCandidate = updateRes.stream().filter(t -> {
            int curPriority = Optional.ofNullable(t)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getNegativePriority)
                .orElse(0);
            int curVoiceAbsoluteEnergy = Optional.ofNullable(t)
                .map(DeviceData::getSceneInfo)
                .map(SceneInfo::getVoiceAbsoluteEnergy)
                .orElse(0);
            return curPriority == priority
                && Math.abs(curVoiceAbsoluteEnergy - voiceAbsoluteEnergy) < 3;
        }).collect(Collectors.toList());

        // One candidate means no near tie, so the candidate is the top device itself.
        if (filterCandidate.size() == 1) {
            return filterCandidate.get(0);
        }

        List<DeviceData> sortRes = filterCandidate.stream()
            .sorted(Comparator.comparing(voiceConfidenceCompare).thenComparing(deviceHashCodeCompare))
            .collect(Collectors.toList());
        return sortRes.get(0);
    }

    /**
     * Like getFinalTopAllPhones, but a candidate must equal the top on device type and on the
     * high, negative and normal priorities, as well as lie within 3 of its voice absolute energy.
     * ruleVersion then selects the tie-break.
     */
    private DeviceData getFinalTopWithAllDevices(List<DeviceData> updateRes, int ruleVersion) {
        DeviceData deviceData = updateRes.get(0);
        int topDeviceType = Optional.ofNullable(deviceData)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getDeviceType)
            .orElse(0);
        int topHighPriority = Optional.ofNullable(deviceData)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getHighPriority)
            .orElse(0);
        int topNegativePriority = Optional.ofNullable(deviceData)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getNegativePriority)
            .orElse(0);
        int topNormalPriority = Optional.ofNullable(deviceData)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getNormalPriority)
            .orElse(0);
        int topVoiceAbsoluteEnergy = Optional.ofNullable(deviceData)
            .map(DeviceData::getSceneInfo)
            .map(SceneInfo::getVoiceAbsoluteEnergy)
            .orElse(0);

        List<DeviceData> filterCandidate = updateRes.stream()
            .filter(device -> {
                int voiceAbsoluteEnergy = Optional.ofNullable(device)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getVoiceAbsoluteEnergy)
                    .orElse(0);
                boolean rule1Cond = Optional.ofNullable(device)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getDeviceType)
                    .orElse(0) == topDeviceType
                    && Optional.ofNullable(device)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getHighPriority)
                    .orElse(0) == topHighPriority
                    && Optional.ofNullable(device)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getNegativePriority)
                    .orElse(0) == topNegativePriority
                    && Optional.ofNullable(device)
                    .map(DeviceData::getSceneInfo)
                    .map(SceneInfo::getNormalPriority)
                    .orElse(0) == topNormalPriority;
                // Strict comparison: an energy difference of 2 passes and a difference of 3 fails.
                return rule1Cond && Math.abs(voiceAbsoluteEnergy - topVoiceAbsoluteEnergy)
                    < 3;
            }).collect(Collectors.toList());

        // The top always matches itself, so a single candidate is the top device and needs no
        // tie-break.
        if (filterCandidate.size() == 1) {
            return filterCandidate.get(0);
        }

        if (ruleVersion == FIRST_RULE_VER) {
            return getFinalTopWithAllDevOneVer(deviceData, filterCandidate);
        } else if (ruleVersion == SECOND_RULE_VER) {
            return getFinalTopWithAllDevTwoVer(filterCandidate);
        } else {
            Logger.info(TAG, "ruleVersion in getFinalTopWithAllDevices not match");
            return filterCandidate.get(0);
        }
    }

    /**
     * For rule 1, the top device's type selects the tie-break. Below 125, it sorts by highest
     * voice confidence; from 125 up, by smallest last-use value. Both then fall back to the larger
     * id hash. deviceData and its SceneInfo must be non-null, since getDeviceType is called on
     * them directly.
     */
    private DeviceData getFinalTopWithAllDevOneVer(DeviceData deviceData, List<DeviceData> filterCandidate) {
        if (deviceData.getSceneInfo().getDeviceType() < 125) {
            List<DeviceData> sortRes = filterCandidate.stream()
                .sorted(Comparator.comparing(voiceConfidenceCompare).thenComparing(deviceHashCodeCompare))
                .collect(Collectors.toList());
            return sortRes.get(0);
        } else {
            List<DeviceData> sortRes = filterCandidate.stream()
                .sorted(Comparator.comparing(lastUseTimeCompare).thenComparing(deviceHashCodeCompare))
                .collect(Collectors.toList());
            return sortRes.get(0);
        }
    }

    /**
     * Rule 2 always breaks near ties by highest voice confidence, then by the larger device id
     * hash.
     */
    private DeviceData getFinalTopWithAllDevTwoVer(List<DeviceData> filterCandidate) {
        List<DeviceData> sortRes = filterCandidate.stream()
            .sorted(Comparator.comparing(voiceConfidenceCompare).thenComparing(deviceHashCodeCompare))
            .collect(Collectors.toList());
        return sortRes.get(0);
    }
}
