/*
 * Captures one device's wake-up scene as a snapshot of integer flags, voice energy figures, timing
 * values and priority marks, copied from a device parameter object at construction. Both
 * constructors go through init, which takes one of two paths. The inner path copies the raw
 * last-use time and the priority values. The other path derives elapsed seconds and a
 * recent-demotion flag from the current clock, and it also rewrites the shared wake-up delay range
 * for the device type. After construction only the last-use time, normal priority and reserved
 * column can be changed; the other values are read through getters.
 */
package com.hihonor.wakeup.coordination.entity;

import android.util.Log;

import com.hihonor.wakeup.coordination.utils.DeviceType;

/**
 * Record the scene status during a wake-up temporarily
 *
 */
public class SceneInfo {
    /**
     * MAX_VOICE_ENERGY
     */
    private static final int MAX_VOICE_ENERGY = 127;

    /**
     * TAG
     */
    private static final String TAG = "SceneInfo";

    /**
     * mDeviceType
     */
    private int mDeviceType;

    /**
     * isVaForegroundNow
     */
    private int vaForegroundNow;

    /**
     * lightScreenManually
     */
    private int lightScreenManually;

    /**
     * inService
     */
    private int inService;

    /**
     * switchTimeStamp
     */
    private long switchTimeStamp;

    /**
     * voiceEnergyLevel
     */
    private int voiceEnergyLevel;

    /**
     * voiceAbsoluteEnergy
     */
    private int voiceAbsoluteEnergy;

    /**
     * voiceConfidence
     */
    private int voiceConfidence;

    /**
     * mVALastUseFromNow
     */
    private int mVaLastUseFromNow;

    /**
     * mHighPriority
     */
    private int mHighPriority;

    /**
     * mNormalPriority
     */
    private int mNormalPriority;

    /**
     * mNegativePriority
     */
    private int mNegativePriority;

    /**
     * lowerPriority
     */
    private int lowerPriority;

    /**
     * boneVoicePrintEarphone
     */
    private boolean isBoneVoicePrintEarphone;

    /**
     * record time
     */
    private long lowerPriorityRecord;

    /**
     * reservedColumn
     */
    private int reservedColumn;

    /**
     * Constructor of SceneInfo
     *
     * @param basicDeviceParameter basicDeviceParameter
     */
    public SceneInfo(BasicDeviceParameter basicDeviceParameter) {
        // Takes the non-inner path of init, so the priority flags are derived from timestamps and
        // the shared delay range may be updated; a null argument leaves every field at its
        // default.
        init(basicDeviceParameter, false);
    }

    /**
     * Initialize SceneInfo with model data
     *
     * @param basicDeviceParameter basicDeviceParameter
     * @param inner true to read the inner model fields
     */
    public SceneInfo(InnerDeviceParameter basicDeviceParameter, boolean inner) {
        // When inner is true the priorities are copied directly from the parameter; when false
        // this behaves like the single-argument constructor, including the timestamp-derived
        // values.
        init(basicDeviceParameter, inner);
    }

    /**
     * Fields shared by both paths are filled first, then the inner flag chooses between copying
     * stored values and deriving values from the current clock. Fields a path does not touch keep
     * 0 or false: mHighPriority stays 0 on the non-inner path, and vaForegroundNow stays 0 on the
     * inner path.
     */
    private void init(BasicDeviceParameter basicDeviceParameter, boolean inner) {
        if(basicDeviceParameter != null){
            voiceEnergyLevel = basicDeviceParameter.getVoiceEnergyLevel();
            // A bone voice print earphone replaces the measured absolute energy with
            // MAX_VOICE_ENERGY (127), while the energy level and confidence are still copied as
            // given.
            if (basicDeviceParameter.getBoneVoicePrintEarphone()) {
                voiceAbsoluteEnergy = MAX_VOICE_ENERGY;
            } else {
                voiceAbsoluteEnergy = basicDeviceParameter.getVoiceAbsoluteEnergy();
            }
            voiceConfidence = basicDeviceParameter.getVoiceConfidence();
            mDeviceType = basicDeviceParameter.getDeviceType();
            isBoneVoicePrintEarphone = basicDeviceParameter.getBoneVoicePrintEarphone();
            if (inner) {
                // Here the last-use value is taken as already relative and narrowed to int by a
                // plain cast, without the clamp used on the other path.
                mVaLastUseFromNow = (int) basicDeviceParameter.getLastUseTimeFromNow();
                // The priorities and reserved column are read only from InnerDeviceParameter; for
                // any other subtype they stay 0.
                if (basicDeviceParameter instanceof InnerDeviceParameter) {
                    mHighPriority = ((InnerDeviceParameter) basicDeviceParameter).getHighPriority();
                    mNormalPriority = ((InnerDeviceParameter) basicDeviceParameter).getNormalPriority();
                    mNegativePriority = ((InnerDeviceParameter) basicDeviceParameter).getNegativePriority();
                    // 预留字段
                    reservedColumn = ((InnerDeviceParameter) basicDeviceParameter).getReservedColumn();
                }
            } else {
                vaForegroundNow = basicDeviceParameter.getForeground();
                lightScreenManually = basicDeviceParameter.getLightScreenManually();
                inService = basicDeviceParameter.getInService();
                // The parameter's last-use value is treated here as a millisecond timestamp, and
                // the gap to now is cut to whole seconds, so a last use 90,500 ms ago gives 90.
                long nowTime = (System.currentTimeMillis() - basicDeviceParameter.getLastUseTimeFromNow()) / 1000;
                // Clamps to Integer.MAX_VALUE so a gap too large for an int is stored as the
                // largest int instead of wrapping to a negative value.
                mVaLastUseFromNow = nowTime > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) nowTime;
                // Stores the milliseconds elapsed since the recorded demotion or response time;
                // getLowerPriorityRecord returns this value.
                lowerPriorityRecord = System.currentTimeMillis() - basicDeviceParameter.getLowerPriority();
                // This changes state shared across instances: the delay range for this device type
                // is replaced before the priority flags are computed.
                setWakeupDelay(basicDeviceParameter.getMinWakeupDelay(), basicDeviceParameter.getMaxWakeupDelay(), basicDeviceParameter.getDeviceType());
                Log.i(TAG, "lowerPriority :: " + lowerPriorityRecord);
                Log.i(TAG, "minWakeupDelay :: " + basicDeviceParameter.getMinWakeupDelay());
                Log.i(TAG, "maxWakeupDelay :: " + basicDeviceParameter.getMaxWakeupDelay());
                // Marks a demotion as recent when less than 180,000 ms (3 minutes) have passed, so
                // 120,000 ms gives 1 and 200,000 ms gives 0. The clock is read again here, so this
                // elapsed value can differ by a few ms from lowerPriorityRecord.
                lowerPriority = (System.currentTimeMillis() - basicDeviceParameter.getLowerPriority()) < 3 * 60L * 1000 ? 1 : 0;
                // 0是正例， 1是负例
                mNegativePriority = lowerPriority == 1 ? 0 : 1;
                switchTimeStamp = basicDeviceParameter.getDialogSwitchTimeStamp();
            }
        }

    }

    /**
     * getVoiceEnergyLevel
     *
     * @return int
     */
    public int getVoiceEnergyLevel() {
        return voiceEnergyLevel;
    }

    /**
     * getVoiceAbsoluteEnergy
     *
     * @return int
     */
    public int getVoiceAbsoluteEnergy() {
        return voiceAbsoluteEnergy;
    }

    /**
     * getVoiceConfidence
     *
     * @return int
     */
    public int getVoiceConfidence() {
        return voiceConfidence;
    }

    /**
     * getDeviceType
     *
     * @return int
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * mVoiceAssistantForegroundNow
     *
     * @return int
     */
    public int isVaForegroundNow() {
        // An int flag copied from the parameter's foreground value; it is 0 on the inner path.
        return vaForegroundNow;
    }

    /**
     * getLightScreenManually
     *
     * @return int
     */
    public int isLightScreenManually() {
        return lightScreenManually;
    }

    /**
     * getInService
     *
     * @return int
     */
    public int getInService() {
        return inService;
    }

    /**
     * getVALastUseFromNow
     *
     * @return int
     */
    public int getVaLastUseFromNow() {
        // Seconds since last use on the non-inner path, the raw cast value on the inner path, or
        // whatever setVaLastUseFromNow last stored.
        return mVaLastUseFromNow;
    }

    /**
     * set vaLastUseFromNow.
     *
     * @param vaLastUseFromNow VA上次使用时间, 单位：秒
     */
    public void setVaLastUseFromNow(int vaLastUseFromNow) {
        mVaLastUseFromNow = vaLastUseFromNow;
    }

    /**
     * getNormalPriority
     *
     * @return int
     */
    public int getNormalPriority() {
        return mNormalPriority;
    }

    /**
     * set normalPriority.
     *
     * @param normalPriority 正例
     */
    public void setNormalPriority(int normalPriority) {
        mNormalPriority = normalPriority;
    }

    /**
     * getHighPriority
     *
     * @return int
     */
    public int getHighPriority() {
        return mHighPriority;
    }

    /**
     * getNegativePriority
     *
     * @return int
     */
    public int getNegativePriority() {
        // On the non-inner path this is the inverse of getLowerPriority; on the inner path it is
        // the value copied from the parameter.
        return mNegativePriority;
    }

    /**
     * getLowerPriority
     *
     * @return int
     */
    public int getLowerPriority() {
        // 1 when the last demotion was under 3 minutes ago, else 0; it is 0 on the inner path,
        // which never sets it.
        return lowerPriority;
    }

    /**
     * getBoneVoicePrintEarphone
     *
     * @return boolean
     */
    public boolean getBoneVoicePrintEarphone() {
        return isBoneVoicePrintEarphone;
    }

    /**
     * 降权上报判定 now - 上一次指定设备响应或降权的时间 < 3min (记录的降权时间)
     *
     * @return 上一次指定设备响应或降权
     */
    public long getLowerPriorityRecord() {
        // Holds elapsed milliseconds rather than a point in time, and stays 0 on the inner path.
        return lowerPriorityRecord;
    }

    /**
     * 上次连续对话标记的时间戳
     *
     * @return 上次连续对话标记
     */
    public long getSwitchTimeStamp() {
        // Copied only on the non-inner path; otherwise 0.
        return switchTimeStamp;
    }

    /**
     * get reservedColumn
     *
     * @return reservedColumn
     */
    public int getReservedColumn() {
        return reservedColumn;
    }

    /**
     * set reservedColumn
     *
     * @param reservedColumn reservedColumn
     */
    public void setReservedColumn(int reservedColumn) {
        this.reservedColumn = reservedColumn;
    }

    /**
     * 将从VA获取的延迟时间加载到内存中
     *
     * @param min 下限
     * @param max 上限
     * @param type type
     */
    private void setWakeupDelay(int min, int max, int type) {
        // A zero for either bound leaves the existing range as it is, so a parameter without delay
        // values keeps the previous range.
        if (min != 0 && max != 0) {
            // Device type codes 50, 100, 150 and 200 select the PHONE, PAD, BIG_SCREEN and
            // VOICE_BOX ranges. The bounds are stored as given, with no check that min is below
            // max.
            if (type == 50) {
                DeviceType.DelayRange.PHONE.setBegin(min);
                DeviceType.DelayRange.PHONE.setEnd(max);
            } else if (type == 100) {
                DeviceType.DelayRange.PAD.setBegin(min);
                DeviceType.DelayRange.PAD.setEnd(max);
            } else if (type == 150) {
                DeviceType.DelayRange.BIG_SCREEN.setBegin(min);
                DeviceType.DelayRange.BIG_SCREEN.setEnd(max);
            } else if (type == 200) {
                DeviceType.DelayRange.VOICE_BOX.setBegin(min);
                DeviceType.DelayRange.VOICE_BOX.setEnd(max);
            } else {
                // Any other type only logs, and no range changes.
                Log.i(TAG, "Wrong DeviceType .");
            }
        }
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Leaves out switchTimeStamp, lowerPriorityRecord, reservedColumn and the earphone flag,
        // so log output built from this string does not show them.
        return "SceneInfo{"
                + "mVALastUseFromNow=" + mVaLastUseFromNow
                + ", isVAForegroundNow=" + vaForegroundNow
                + ", mDeviceType=" + mDeviceType
                + ", voiceEnergyLevel=" + voiceEnergyLevel
                + ", voiceAbsoluteEnergy=" + voiceAbsoluteEnergy
                + ", voiceConfidence=" + voiceConfidence
                + ",isLightScreenManually=" + lightScreenManually
                + ", mHighPriority=" + mHighPriority
                + ", mNormalPriority=" + mNormalPriority
                + ", mNegativePriority=" + mNegativePriority
                + ", lowerPriority=" + lowerPriority
                + ", inService=" + inService
                + '}';
    }
}
