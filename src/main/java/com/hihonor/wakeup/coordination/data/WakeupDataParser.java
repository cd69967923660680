/*
 * Decodes BLE advertisement bytes. byteToDeviceData takes the message id, sequence number and
 * device id from a raw packet and keeps the whole array. byteToSceneInfo decodes byte 1 and bytes
 * 11–14 into an InnerDeviceParameter wrapped in a SceneInfo, choosing the layout by rule version;
 * DeviceData reads that version from the high nibble of byte 14. Short, null or unknown input
 * yields empty default objects rather than null or an exception.
 */
package com.hihonor.wakeup.coordination.data;

import com.hihonor.wakeup.coordination.entity.BasicDeviceParameter;
import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.InnerDeviceParameter;
import com.hihonor.wakeup.coordination.entity.SceneInfo;
import com.hihonor.wakeup.coordination.utils.DataFormatter;
import com.hihonor.wakeup.coordination.utils.Logger;

import java.util.Arrays;

public class WakeupDataParser {
    private static final String TAG = "WakeupDataParser";

    private static final int INDEX_OF_ELEVENTH_BYTE = 10;
    private static final int OFFSET_OF_VOICE_LEVEL = 6;
    private static final int HIGH_TWO_BITS_MASK = 0xC0;
    private static final int LOW_FOUR_BITS_MASK = 0x0F;
    private static final int LOW_SIX_BITS_MASK = 0x3f;
    private static final int HIGH_PRIOR_MASK = 0x1e;
    private static final int LOW_SEVEN_BITS_MASK = 0x7f;

    /**
     * Parse byte buffer data to DeviceData object
     *
     * @param bytes the buffer need to be parsed
     * @return DeviceData if input buffer is not parsed, return empty data object.
     */
    public DeviceData byteToDeviceData(byte[] bytes) {
        // Fifteen bytes is the minimum because the highest index read, here and by
        // DeviceData.getWakeUpRuleVersion, is 14.
        if (bytes == null || bytes.length < 15) {
            Logger.error(TAG, "parseResponse::response is error");
            return new DeviceData();
        }

        // Only message ids 0, 1 and 2 are accepted
        if (bytes[0] != 0 && bytes[0] != 1 && bytes[0] != 2) {
            Logger.error(TAG, "Invalid data");
            return new DeviceData();
        }

        // Bytes 2–5 hold the sequence number and bytes 6–9 the device id; scene fields stay in the
        // raw array for later parsing.
        byte[] sequenceHigh = new byte[4];
        System.arraycopy(bytes, 2, sequenceHigh, 0, 4);
        byte[] deviceIdHigh = new byte[4];
        System.arraycopy(bytes, 6, deviceIdHigh, 0, 4);

        // Taken from byte 0, the validated message id.
        int messageId = bytes[0];
        // The original array, not a copy, becomes the record's origin data.
        return new DeviceData(messageId, deviceIdHigh, bytes, DataFormatter.byteArray2Int(sequenceHigh));
    }

    /**
     * 获取SceneInfo
     *
     * @param bytes BLE广播的原始字节数组
     * @param version 叫醒规则版本
     * @return 叫醒场景信息
     */
    public SceneInfo byteToSceneInfo(byte[] bytes, int version) {
        SceneInfo sceneInfo;
        if (bytes == null) {
            return new SceneInfo(new BasicDeviceParameter());
        }
        // Versions 1 and 2 share one byte layout; any other version returns an empty SceneInfo.
        switch (version) {
            case 0:
                sceneInfo = byteToZeroVersionInfo(bytes);
                break;
            case 1:
                sceneInfo = byteToOneVersionInfo(bytes);
                break;
            case 2:
                sceneInfo = byteToOneVersionInfo(bytes);
                break;
            default:
                return new SceneInfo(new BasicDeviceParameter());
        }
        return sceneInfo;
    }

    /**
     * 版本0解析方式
     *
     * @param bytes BLE广播的原始字节数组
     * @return 叫醒场景信息
     */
    private SceneInfo byteToZeroVersionInfo(byte[] bytes) {
        // The length is checked again because this method gets arrays that byteToDeviceData never
        // checked.
        if (bytes.length < 15) {
            Logger.info(TAG, "parseResponse version 0 origin data length is invalid.");
            return new SceneInfo(new BasicDeviceParameter());
        }
        Logger.info(TAG, "parseResponse version 0::" + Arrays.toString(bytes));
        // The 0xff mask turns the signed byte into 0–255.
        int deviceType = bytes[1] & 0xff;
        // Byte 11 serves twice. The low six bits are the hit time, and the top two bits the level.
        // The top two bits map directly, so 00→0, 01→1, 10→2, 11→3.
        int hitTime = bytes[11] & LOW_SIX_BITS_MASK;
        // For example, byte 11 = 0xC5 gives a hit time of 5 and a level of 3.
        int iLevel = (bytes[11] & HIGH_TWO_BITS_MASK) >> OFFSET_OF_VOICE_LEVEL;
        // Byte 12 feeds two fields: its low six bits become the reserved column, and the whole
        // byte, sign-extended when passed as int, becomes the high priority. For example, 0x85
        // gives -123.
        int rangeInfo = bytes[12] & 0x3f;
        byte prior1 = bytes[12];
        byte prior2 = bytes[13];
        byte prior3 = bytes[14];
        InnerDeviceParameter basicDeviceParameter = new InnerDeviceParameter();
        basicDeviceParameter.setVoiceEnergyLevel(iLevel)
            .setLastUseTimeFromNow(hitTime)
            .setDeviceType(deviceType);
        basicDeviceParameter.setHighPriority(prior1)
            .setNormalPriority(prior2)
            .setNegativePriority(prior3)
            .setReservedColumn(rangeInfo);
        SceneInfo sceneInfo = new SceneInfo(basicDeviceParameter, true);
        Logger.info(TAG, "rule0 parseResponse::" + sceneInfo);
        return sceneInfo;
    }

    /**
     * 版本1解析方式
     *
     * @param bytes BLE广播的原始字节数组
     * @return 叫醒场景信息
     */
    private SceneInfo byteToOneVersionInfo(byte[] bytes) {
        if (bytes.length < 15) {
            Logger.info(TAG, "parseResponse version 1 origin data length is invalid.");
            return new SceneInfo(new BasicDeviceParameter());
        }
        Logger.info(TAG, "parseResponse version 1::" + Arrays.toString(bytes));
        int deviceType = bytes[1] & 0xff;
        // The three fields overlap within byte 11. For example, 0x4A gives energy 74, level 1 and
        // last-seen time 10.
        int energy = bytes[11] & LOW_SEVEN_BITS_MASK;
        int level = (bytes[11] & HIGH_TWO_BITS_MASK) >> OFFSET_OF_VOICE_LEVEL;
        int lastSeenTime = bytes[11] & LOW_SIX_BITS_MASK;
        // Bits 1–4 of byte 12 give a value in 0–15, and bit 0 is a separate flag. For example,
        // 0x1B gives prior1 = 13 and prior2 = 1.
        int prior1 = (byte)(bytes[12] & HIGH_PRIOR_MASK) >> 1;
        int prior2 = bytes[12] & 0x01;
        // Only device type 150 reads byte 13 unsigned. For example, 0xC8 becomes 200 for that type
        // but -56 for others.
        int voiceIdConf = (deviceType == 150) ? (bytes[13] & 0xFF) : bytes[13];
        // Only the low nibble is used, because the high nibble of byte 14 holds the rule version.
        int prior3 = bytes[14] & LOW_FOUR_BITS_MASK;

        InnerDeviceParameter basicDeviceParameter = new InnerDeviceParameter();
        basicDeviceParameter.setVoiceEnergyLevel(level)
            .setLastUseTimeFromNow(lastSeenTime)
            .setDeviceType(deviceType)
            .setVoiceConfidence(voiceIdConf)
            .setVoiceAbsoluteEnergy(energy);
        // Unlike version 0, the byte-14 field becomes the normal priority, and the bit-0 flag
        // becomes the negative priority.
        basicDeviceParameter.setHighPriority(prior1)
            .setNormalPriority(prior3)
            .setNegativePriority(prior2);
        SceneInfo sceneInfo = new SceneInfo(basicDeviceParameter, true);
        Logger.info(TAG, "rule1 parseResponse::" + sceneInfo);
        return sceneInfo;
    }


}
