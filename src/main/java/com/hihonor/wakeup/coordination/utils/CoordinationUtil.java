/*
 * Builds and inspects the 15-byte device-info frame exchanged during wakeup coordination.
 * genDeviceInfo packs the device type, a seconds-based sequence number, a UDID hash, voice energy,
 * recent-use time and two priority scores, using the private scoring and clamping helpers.
 * genDeviceInfoDetacted fills only the header fields. The UDID is fetched by reflection and cached
 * in a static field, while other helpers read the respond flag and collect hashed device ids.
 */
package com.hihonor.wakeup.coordination.utils;

import static com.hihonor.wakeup.coordination.utils.CoordinationConstants.DATA_LEN_DEVICE_INFO;
import static com.hihonor.wakeup.coordination.utils.CoordinationConstants.HIGHER_PRIORITY_TIME;
import static com.hihonor.wakeup.coordination.utils.CoordinationConstants.LOW_EIGHT_MASK;
import static com.hihonor.wakeup.coordination.utils.CoordinationConstants.MILLISEC_TO_SEC;
import static com.hihonor.wakeup.coordination.utils.CoordinationConstants.PUBLIC_PRIVATE_DEVICE_BOUND;
import static com.hihonor.wakeup.coordination.utils.DeviceStatusScore.DEVICE_IN_SERVICE;
import static com.hihonor.wakeup.coordination.utils.DeviceStatusScore.RAISE_NORMAL_PRIORITY;
import static com.hihonor.wakeup.coordination.utils.DeviceStatusScore.RIGHT_SCREEN_IN_FIVE_SECOND;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.SceneInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CoordinationUtil {
    private static final String TAG = "CoordinationUtil";

    private static final String TAG_DETACTED = "CoordinationUtilDetacted";

    private static final int ALREADY_RESPOND_MASK = 0x20;
    private static final int SIX_BIT_TO_MOVE = 6;
    private static final int MAX_HIGH_SCORE = 15;
    private static final int TIME_COEFFICIENT = 5;
    private static final int MAX_RECENT_TIME = 63;
    private static final int MAX_VOICE_ENERGY = 127;
    private static final int FIVE_BIT_OFFSET = 5;
    private static final int NOTIFY_INDEX = 12;
    private static final int OTHER_DEVICE_WAKEUP = 1;
    private static final byte SECOND_RULE_VERSION = 2;
    /**
     * Cache for getUdid. An empty value is never served from it, so the lookup is retried until a
     * non-empty UDID appears.
     */
    private static String udIdMemory;

    private CoordinationUtil() {

    }

    /**
     * Layout: byte 0 version, 1 device type, 2-5 sequence number, 6-9 UDID hash, 10 voice energy,
     * 11 energy level and recent-use time, 12 high score and negative flag, 13 voice confidence,
     * 14 normal score with bit 5 set. A null sceneInfo gives 15 zero bytes.
     */
    public static byte[] genDeviceInfo(SceneInfo sceneInfo) {
        byte[] buf = new byte[DATA_LEN_DEVICE_INFO];

        if (sceneInfo == null) {
            return buf;
        }

        Logger.info(TAG, "genDeviceInfo::" + sceneInfo);

        int index = 0;
        byte deviceType;
        index += 1; //first byte is version, the value is 0;

        deviceType = (byte) sceneInfo.getDeviceType();
        buf[index] = deviceType;
        index += 1;

        byte[] seqNumberBuf = getSequenceNumber();
        System.arraycopy(seqNumberBuf, 0, buf, index, seqNumberBuf.length);
        index += seqNumberBuf.length;

        // The String.hashCode of the UDID is written big-endian, and an empty UDID hashes to 0.
        byte[] udIdHashBuf = DataFormatter.int2ByteArray(getUdid().hashCode());
        System.arraycopy(udIdHashBuf, 0, buf, index, udIdHashBuf.length);
        index += udIdHashBuf.length;

        int vaVoiceEnergy = sceneInfo.getVoiceAbsoluteEnergy();
        vaVoiceEnergy = limitValueRange(vaVoiceEnergy, 0, MAX_VOICE_ENERGY);
        buf[index] = (byte) vaVoiceEnergy;
        index += 1;

        byte vaVoiceEnergyLevel = (byte) sceneInfo.getVoiceEnergyLevel();
        int recentlyUseTime = getLastUseTime(sceneInfo.getVaLastUseFromNow());
        recentlyUseTime = limitValueRange(recentlyUseTime, 0, MAX_RECENT_TIME);
        // The byte cast keeps only bits 6-7, so only the low two bits of the level survive, and
        // the use time fills bits 0-5. For example, level 2 with a last-use value of 100 gives
        // 100/5 = 20, and 0x80 | 20 = 0x94.
        vaVoiceEnergyLevel = (byte) (vaVoiceEnergyLevel << SIX_BIT_TO_MOVE);
        recentlyUseTime &= LOW_EIGHT_MASK;
        buf[index] = (byte) (vaVoiceEnergyLevel | recentlyUseTime);
        index += 1;

        // Masking undoes the byte sign, so a type such as 200 is compared as 200. The score (0-15)
        // moves to bits 1-4, and bit 0 carries the low bit of the negative priority; for example,
        // score 10 with negative priority 1 gives 21.
        int highPriorityScore = getHighPriorityScore(deviceType & LOW_EIGHT_MASK, sceneInfo
                .isLightScreenManually(), sceneInfo
                .getBoneVoicePrintEarphone());
        highPriorityScore = highPriorityScore << 1;
        byte negativePriority = (byte) (sceneInfo.getNegativePriority() & 1);
        buf[index] = (byte) (negativePriority | highPriorityScore);
        index += 1;

        int vassistantInUse = sceneInfo.getVoiceConfidence();
        buf[index] = (byte) vassistantInUse;
        index += 1;

        // Bit 5 is always set here, and the normal score, at most 12 in practice, fills bits 0-3.
        // For example, a device that is in service and recently switched gives 0x20 | 12 = 0x2C.
        byte normalPriorityScore = (byte) ALREADY_RESPOND_MASK;
        normalPriorityScore |= getNormalPriorityScore(sceneInfo.getInService(), sceneInfo
                .getSwitchTimeStamp());
        buf[index] = normalPriorityScore;
        index += 1;
        Logger.info(TAG, "get value of isLightScreenManually::"
                + sceneInfo.isLightScreenManually());
        Logger.info(TAG, "get value of publicDevice inService::"
                + sceneInfo.getInService());
        Logger.info(TAG, "get value of LowerPriority::"
                + sceneInfo.getLowerPriority());
        Logger.info(TAG, "get value of SwitchTimeStamp::"
                + sceneInfo.getSwitchTimeStamp());
        return buf;
    }

    /**
     * Uses the same header as genDeviceInfo, except that byte 0 carries the low 8 bits of
     * StartDetectedMain; bytes 10-14 are left zero.
     */
    public static byte[] genDeviceInfoDetacted(SceneInfo sceneInfo, int StartDetectedMain) {
        byte[] buf = new byte[DATA_LEN_DEVICE_INFO];

        if (sceneInfo == null) {
            return buf;
        }

        Logger.info(TAG_DETACTED, "genDeviceInfo::" + sceneInfo);


        int index = 0;
        buf[index] = (byte) StartDetectedMain;
        index += 1;
        buf[index] = (byte) sceneInfo.getDeviceType();
        index += 1;

        byte[] seqNumberBuf = getSequenceNumber();
        System.arraycopy(seqNumberBuf, 0, buf, index, seqNumberBuf.length);
        index += seqNumberBuf.length;

        byte[] udIdHashBuf = DataFormatter.int2ByteArray(getUdid().hashCode());
        System.arraycopy(udIdHashBuf, 0, buf, index, udIdHashBuf.length);
        index += udIdHashBuf.length;

        buf[index] = 0;
        index += 1;
        buf[index] = 0;
        index += 1;
        buf[index] = 0;
        index += 1;
        buf[index] = 0;
        index += 1;
        buf[index] = 0;
        index += 1;
        Logger.info(TAG_DETACTED, "sendMsgs: " + Arrays.toString(buf));
        return buf;
    }

    /**
     * Integer division truncates toward zero before the sign is dropped, so -12 gives 2 and 14
     * gives 2.
     */
    public static int getLastUseTime(int lastUseTime) {
        return Math.abs(lastUseTime / TIME_COEFFICIENT);
    }

    /**
     * A lit screen counts only for device types 1-124 and adds RIGHT_SCREEN_IN_FIVE_SECOND (4). A
     * bone-voice earphone adds 6. The sum is clamped to 0-15, so the highest reachable score is
     * 10.
     */
    private static int getHighPriorityScore(int deviceType, int isLightScreenManually, boolean boneVoicePrintEarphone) {
        final int minLimitValue = 0;
        int boneVoice = 6;
        int totalScore = 0;
        if (isLightScreenManually > 0 && deviceType > 0
                && deviceType < PUBLIC_PRIVATE_DEVICE_BOUND) {
            totalScore += RIGHT_SCREEN_IN_FIVE_SECOND;
        }
        Logger.info(TAG, "high priority total score::" + totalScore);
        totalScore += boneVoicePrintEarphone ? boneVoice : 0;
        totalScore = limitValueRange(totalScore, minLimitValue, MAX_HIGH_SCORE);
        return totalScore;
    }

    /**
     * Adds DEVICE_IN_SERVICE (4) when inService is positive, and RAISE_NORMAL_PRIORITY (8) when no
     * more than 60 s have passed since switchTimeStamp. A future timestamp makes the difference
     * negative, so it also counts as recent.
     */
    private static byte getNormalPriorityScore(int inService, long switchTimeStamp) {
        final int timeLower = 1;
        final int minLimitValue = 0;
        int totalScore = 0;
        int deviceInService = inService > 0 ? DEVICE_IN_SERVICE : 0;
        int isHigherThanTimeLimit = (System.currentTimeMillis() - switchTimeStamp)
                > (HIGHER_PRIORITY_TIME)
                ? 0 : timeLower;
        totalScore += deviceInService;
        totalScore += isHigherThanTimeLimit > 0 ? RAISE_NORMAL_PRIORITY : 0;
        totalScore = limitValueRange(totalScore, minLimitValue, MAX_HIGH_SCORE);
        return (byte) totalScore;
    }

    /**
     * Returns false when the device has no Bluetooth adapter as well as when the adapter is
     * disabled.
     */
    public static boolean isBluetoothOn() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Seconds since the epoch, narrowed to int and encoded big-endian in 4 bytes.
     */
    private static byte[] getSequenceNumber() {
        int sequenceNumber = (int) (System.currentTimeMillis() / MILLISEC_TO_SEC);
        Logger.info(TAG, String.format(Locale.ENGLISH, "getSequenceNumber::%s", sequenceNumber));

        return DataFormatter.int2ByteArray(sequenceNumber);
    }

    /**
     * 获取UDID
     *
     * @return 返回UDID
     */
    public static String getUdid() {
        String udId = "";
        if(!TextUtils.isEmpty(udIdMemory)){
            return udIdMemory;
        }
        Logger.info(TAG, "udIdMemory is unavailable");
        try {
            // Reflection on the platform build class. Any lookup or invocation failure leaves udId
            // empty, and a non-String result is ignored.
            Class clz = Class.forName("com.hihonor.android.os.Build");
            Method method = clz.getDeclaredMethod("getUDID");
            Object uuId = method.invoke(null);
            if (uuId instanceof String) {
                udId = (String) uuId;
            }
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException | ClassNotFoundException e) {
            Logger.debug(TAG, "getUDID method invoke failed .");
        } catch (AndroidRuntimeException a) {
            Logger.debug(TAG, "getUDID getudid failed .");
        }

        if (udId != null) {
            if (udId.length() >= 32) {
                udId = udId.substring(0, 32);
            }
            udIdMemory = udId;
            return udId;
        } else {
            return "";
        }
    }

    /**
     * Only a full 15-byte frame is examined. The result is true when bit 5 of byte 12 is set; for
     * example, 0x20 there gives a flag of 1 and true.
     */
    public static boolean isDeviceRespond(byte[] bytes) {
        if (bytes == null || bytes.length != DATA_LEN_DEVICE_INFO) {
            return false;
        }
        int wakeupFlag = (bytes[NOTIFY_INDEX] & ALREADY_RESPOND_MASK) >> FIVE_BIT_OFFSET;
        Logger.debug(TAG, "device waked flag: " + wakeupFlag);
        if (wakeupFlag == OTHER_DEVICE_WAKEUP) {
            return true;
        }
        return false;
    }

    /**
     * The detected device's id hash always comes first. Ids from the list follow in order,
     * skipping null entries and hashes already present, so an empty list yields a single element.
     */
    public static List<Integer> getDeviceIdList(List<DeviceData> deviceList, DeviceData detectedDevice) {
        List<Integer> idList = new ArrayList<>();
        if (detectedDevice == null || deviceList == null) {
            return idList;
        }

        idList.add(Arrays.hashCode(detectedDevice.getDeviceId()));
        for (DeviceData deviceData : deviceList) {
            if (deviceData == null) {
                continue;
            }
            int id = Arrays.hashCode(deviceData.getDeviceId());
            if (!idList.contains(id)) {
                idList.add(id);
            }
        }
        return idList;
    }

    /**
     * Clamps into [min, max], but returns the value unchanged when min >= max; for example, (200,
     * 0, 127) gives 127 and (5, 3, 3) gives 5.
     */
    private static int limitValueRange(int originValue, int min, int max) {
        int limitValue = originValue;
        if (min >= max) {
            return limitValue;
        }

        if (limitValue > max) {
            limitValue = max;
        }
        if (limitValue < min) {
            limitValue = min;
        }
        return limitValue;
    }
}
