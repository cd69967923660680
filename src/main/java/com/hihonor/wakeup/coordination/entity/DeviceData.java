/*
 * One scanned device record: message id, device id bytes, sequence number, scan time, optional raw
 * advertisement bytes and a SceneInfo. The SceneInfo is never null through the constructors or
 * setSceneInfo. The byte-array constructor keeps the raw bytes so the rule version and scene
 * fields can be decoded later. The SceneInfo constructor leaves the origin data null, so
 * getWakeUpRuleVersion returns -1.
 */
package com.hihonor.wakeup.coordination.entity;

import java.util.Arrays;

public class DeviceData {
    public static final int ZERO = 0;

    public static final int TWO = 2;

    private static final int HIGH_FOUR_BITS_MASK = 0xf0;

    private byte[] mOriginData;
    private int mMessageId;
    private byte[] mDeviceId;
    private SceneInfo mSceneInfo;
    private int mSequenceNumber;
    private long mScanTime;

    /**
     * 构造DeviceData对象
     *
     * @param messageId 消息的id
     * @param deviceId 设备的id
     * @param sceneInfo 叫醒场景信息
     * @param sequenceNumber 序列号
     */
    public DeviceData(int messageId, byte[] deviceId, SceneInfo sceneInfo, int sequenceNumber) {
        this.mMessageId = messageId;
        this.mDeviceId = deviceId;
        // A null scene is replaced by one with default parameters.
        this.mSceneInfo = (sceneInfo == null) ? new SceneInfo(new BasicDeviceParameter()) : sceneInfo;
        this.mSequenceNumber = sequenceNumber;
    }

    /**
     * 构造DeviceData对象
     *
     * @param messageId 消息的id
     * @param deviceId 设备的id
     * @param scanData 广播字节数据
     * @param sequenceNumber 序列号
     */
    public DeviceData(int messageId, byte[] deviceId, byte[] scanData, int sequenceNumber) {
        this.mMessageId = messageId;
        this.mDeviceId = deviceId;
        // The array is stored as given, so later changes by the caller show through getOriginData.
        this.mOriginData = scanData;
        this.mSequenceNumber = sequenceNumber;
        this.mSceneInfo = new SceneInfo(new BasicDeviceParameter());
    }

    /**
     * 构造空DeviceData对象
     */
    public DeviceData() {
        // The empty arrays mean getDeviceId and getOriginData return non-null values for a
        // rejected packet.
        this.mDeviceId = new byte[0];
        this.mOriginData = new byte[0];
        this.mSceneInfo = new SceneInfo(new BasicDeviceParameter());
    }

    public byte[] getDeviceId() {
        return mDeviceId;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public void setSceneInfo(SceneInfo mSceneInfo) {
        // Null is ignored, keeping the current, always non-null, scene.
        if (mSceneInfo != null) {
            this.mSceneInfo = mSceneInfo;
        }
    }

    public SceneInfo getSceneInfo() {
        return mSceneInfo;
    }

    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    public long getScanTime() {
        return mScanTime;
    }

    public void setScanTime(long scanTime) {
        this.mScanTime = scanTime;
    }

    /**
     * Needs origin data of at least 15 bytes. For example, byte 14 = 0x21 gives version 2, and its
     * low nibble, 1, is the normal priority in the version 1/2 layout.
     */
    public int getWakeUpRuleVersion() {
        if (mOriginData == null) {
            return -1;
        }
        // The rule version is kept in the high four bits of the last byte
        return ((mOriginData[14] & HIGH_FOUR_BITS_MASK) >> 4);
    }

    public byte[] getOriginData() {
        return mOriginData;
    }

    /**
     * Shows the device id's content hash so records can be matched in logs. The origin data and
     * scan time are left out.
     */
    @Override
    public String toString() {
        return "DeviceData{"
            + "mMessageId=" + mMessageId
            + ", mDeviceId=" + Arrays.toString(mDeviceId)
            + ", mDeviceId HashCode=" + Arrays.hashCode(mDeviceId)
            + ", mSceneInfo=" + mSceneInfo
            + ", mSequenceNumber=" + mSequenceNumber
            + '}';
    }
}
