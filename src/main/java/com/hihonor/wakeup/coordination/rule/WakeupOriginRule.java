/*
 * Orders woken devices so the preferred one comes first, returning a new sorted list and leaving
 * the given list in its order. The sort keys in turn are high priority descending, negative
 * priority ascending, compareVoiceEnergyLevel, normal priority descending,
 * comparePublicDeviceType, comparePrivateDeviceType and deviceId hash descending. isDevicePrivate
 * classes each device as private, public or unknown. The pairwise comparators act only on the
 * classes they handle and return 0 otherwise, so later keys decide.
 */
package com.hihonor.wakeup.coordination.rule;

import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Coordination Rule based on voice_volume_level
 *
 */
public class WakeupOriginRule extends BaseCoordinationRule {
    private static final String TAG = "WakeupOriginRule";
    /**
     * Value returned by isDevicePrivate for a public type, which the pairwise comparators test
     * against.
     */
    private static final int PUBLIC_DEVICE_REPRESENT = -1;

    @Override
    public List<DeviceData> doCoordinate(List<DeviceData> deviceDataList) {
        // A null or empty input yields a new empty list rather than null.
        if (deviceDataList == null || deviceDataList.isEmpty()) {
            Logger.error(TAG,"doCoordinate::deviceDataList is empty");
            return new ArrayList<>();
        }
        Logger.info(TAG, System.lineSeparator() + "doCoordinate::before sort(正在使用、设备类型、上次使用时间):");
        for (DeviceData deviceData : deviceDataList) {
            Logger.info(TAG, deviceData.toString());
        }
        long timeStamp = System.currentTimeMillis();
        List<DeviceData> deviceDataListSorted = sordDeviceDataList(deviceDataList);
        Logger.info(TAG, System.lineSeparator() + "doCoordinate::after rule，duration: "
                + (System.currentTimeMillis() - timeStamp) + "ms");
        Logger.info(TAG, System.lineSeparator() + "Wakeup compatible rule0 doCoordinate::sorted result: ");
        for (DeviceData deviceData : deviceDataListSorted) {
            Logger.info(TAG, deviceData.toString());
        }
        Logger.info(TAG, System.lineSeparator());
        return deviceDataListSorted;
    }

    /**
     * 根据节点属性设置排序规则：
     * 1、公有设备排在私有设备之前
     * 2、私有设备与私有设备对比：看唤醒能量
     * 3、公有设备与公有设备对比：看设备类型与最近使用时间
     */
    private List<DeviceData> sordDeviceDataList(List<DeviceData> deviceDataList) {
        // Negating high priority, normal priority and the id hash turns the ascending sort into
        // descending order for those keys: high priorities 3 and 1 become keys -3 and -1, so 3
        // comes first. Negative priority is not negated, so its smaller value comes first.
        Function<DeviceData, Integer> highPriorFunc = (deviceData) ->
                -deviceData.getSceneInfo().getHighPriority();
        Function<DeviceData, Integer> negativeFunc = deviceData ->
                deviceData.getSceneInfo().getNegativePriority();
        Function<DeviceData, Integer> normalPriorFunc = deviceData ->
                -deviceData.getSceneInfo().getNormalPriority();
        Function<DeviceData, Integer> deviceIdFunc = deviceData ->
                -Arrays.hashCode(deviceData.getDeviceId());
        return deviceDataList.stream().sorted(Comparator.comparing(highPriorFunc)
                .thenComparing(negativeFunc)
                .thenComparing(deviceData -> deviceData, new Comparator<DeviceData>() {
                    @Override
                    public int compare(DeviceData source, DeviceData target) {
                        return compareVoiceEnergyLevel(source, target);
                    }
                })
                .thenComparing(normalPriorFunc)
                .thenComparing(deviceData -> deviceData, new Comparator<DeviceData>() {
                    @Override
                    public int compare(DeviceData source, DeviceData target) {
                        return comparePublicDeviceType(source, target);
                    }
                })
                .thenComparing(deviceData -> deviceData, new Comparator<DeviceData>() {
                    @Override
                    public int compare(DeviceData source, DeviceData target) {
                        return comparePrivateDeviceType(source, target);
                    }
                })
                .thenComparing(deviceIdFunc)).collect(Collectors.toList());
    }

    /**
     * Two private devices give 0 and are left to later keys, and two public devices go to
     * comparePublicDeviceEnergy. Any other pair, mixed or with an unknown class, puts the higher
     * type first, so types 130 and 40 give -1 and 130 sorts ahead.
     */
    private int compareVoiceEnergyLevel(DeviceData sourceDevice, DeviceData targetDevice) {
        if (sourceDevice == null || targetDevice == null) {
            return 0;
        }
        if (isDevicePrivate(sourceDevice) == 1 &&
                isDevicePrivate(targetDevice) == 1) {
            return 0;
        }
        return (isDevicePrivate(sourceDevice) == PUBLIC_DEVICE_REPRESENT) &&
                (isDevicePrivate(targetDevice) == PUBLIC_DEVICE_REPRESENT) ?
                comparePublicDeviceEnergy(sourceDevice, targetDevice) :
                -Integer.compare(sourceDevice.getSceneInfo().getDeviceType(),
                        targetDevice.getSceneInfo().getDeviceType());
    }

    /**
     * A negative result means first sorts earlier. A level of DeviceData.TWO precedes any other
     * level, and DeviceData.ZERO follows any other level. Pairs of equal rank fall to the reserved
     * column, larger first, but only when both values are positive.
     */
    private int comparePublicDeviceEnergy(DeviceData first, DeviceData second) {
        // 唤醒能量为 1 的公有设备不处理
        int rankCompare = Integer.compare(publicEnergyRank(first), publicEnergyRank(second));
        if (rankCompare != 0) {
            return rankCompare;
        }
        // On equal rank, reserved columns 5 and 3 give -1, putting 5 first; if either value is 0
        // or less the result is 0.
        return (first.getSceneInfo().getReservedColumn() > 0
                && second.getSceneInfo()
                .getReservedColumn() > 0) ? -Integer.compare(first.getSceneInfo()
                .getReservedColumn(), second.getSceneInfo().getReservedColumn()) : 0;
    }

    /**
     * Every level other than TWO and ZERO shares rank 1, so such levels never separate two devices
     * here.
     */
    private int publicEnergyRank(DeviceData deviceData) {
        int level = deviceData.getSceneInfo().getVoiceEnergyLevel();
        if (level == DeviceData.TWO) {
            return 0;
        }
        return level == DeviceData.ZERO ? 2 : 1;
    }


    /**
     * For two public devices the higher type comes first; for equal types the smaller
     * vaLastUseFromNow comes first, so intervals 10 and 30 put the 10 first.
     */
    private int comparePublicDeviceType(DeviceData sourceDevice, DeviceData targetDevice) {
        if (sourceDevice == null || targetDevice == null) {
            return 0;
        }
        if ((isDevicePrivate(sourceDevice) == PUBLIC_DEVICE_REPRESENT) &&
                (isDevicePrivate(targetDevice) == PUBLIC_DEVICE_REPRESENT)) {
            return (sourceDevice.getSceneInfo().getDeviceType() != targetDevice.getSceneInfo().getDeviceType() ?
                    -Integer.compare(sourceDevice.getSceneInfo().getDeviceType(),
                            targetDevice.getSceneInfo().getDeviceType()) :
                    Integer.compare(sourceDevice.getSceneInfo().getVaLastUseFromNow(),
                            targetDevice.getSceneInfo().getVaLastUseFromNow()));
        }
        return 0;
    }

    /**
     * For two private devices the higher voice energy level comes first, and on equal levels the
     * smaller vaLastUseFromNow comes first.
     */
    private int comparePrivateDeviceType(DeviceData sourceDevice, DeviceData targetDevice) {
        if (sourceDevice == null || targetDevice == null) {
            return 0;
        }
        if (isDevicePrivate(sourceDevice) == 1 &&
                isDevicePrivate(targetDevice) == 1) {
            return sourceDevice.getSceneInfo().getVoiceEnergyLevel() != targetDevice.getSceneInfo().getVoiceEnergyLevel()
                    ? -Integer.compare(sourceDevice.getSceneInfo().getVoiceEnergyLevel(),
                    targetDevice.getSceneInfo().getVoiceEnergyLevel())
                    : Integer.compare(sourceDevice.getSceneInfo().getVaLastUseFromNow(),
                    targetDevice.getSceneInfo().getVaLastUseFromNow());
        }
        return 0;
    }

    // 1: private device, -1: public device, 0: unknown
    private int isDevicePrivate(DeviceData deviceData) {
        int deviceType = deviceData.getSceneInfo().getDeviceType();
        // (1 << Byte.SIZE) - 1 is 255, so types 1 to 124 are private, 125 to 255 are public, and
        // 0, negatives or values above 255 are unknown.
        if (deviceType > 0 && deviceType < 125) {
            return 1;
        } else if (deviceType >= 125 &&
                deviceType <= (1 << Byte.SIZE) - 1) {
            return PUBLIC_DEVICE_REPRESENT;
        } else {
            return 0;
        }
    }
}
