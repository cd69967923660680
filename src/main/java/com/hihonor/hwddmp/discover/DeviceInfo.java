/*
 * Holds what discovery reports about one remote device and carries it between processes as a
 * Parcelable. The name field packs up to three parts joined by "::": publish name, product ID and
 * optional sub-product ID. The getters split it, and the Builder setters rewrite one part at a
 * time. Instances are filled through the nested Builder, which mutates one object and hands it out
 * in build(). writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and only the two hashes, type, name, address list, capability list and custom-data map
 * are parceled.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeviceInfo implements Parcelable, Cloneable {
    /**
     * Indexes into the "::"-split name (DEV_NAME, PROD_ID, SUB_PROD_ID) and the two accepted token
     * counts: 2 means name plus product ID, and 3 adds a sub-product ID.
     */
    private static final int PROD_ID = 1;
    private static final int DEV_NAME = 0;
    private static final int SUB_PROD_ID = 2;
    private static final int WITH_PROD_ID = 2;
    private static final int WITH_SUB_PROD_ID = 3;

    private String mDevIdHash;
    private String mHwAccountHash;
    private DeviceType mDeviceType;
    private String mDeviceName;
    private List<ConnectAddr> mConnectAddrs;
    private List<Capability> mCapabilityList;
    /**
     * Custom data per capability; it is parceled by Capability ordinal, so both ends need the same
     * enum order.
     */
    private HashMap<Capability, byte[]> mCustDataMap;

    /**
     * This field and all fields below it are set only through the Builder and are not written to
     * the Parcel, so a parceled copy has them at their default values.
     */
    private byte mIconnect;
    private byte mRssi;
    private byte[] mModeId;
    private byte mSubModelId;
    private byte[] mPairedDeviceId;
    private byte mConnectedDeviceNum;
    private byte mPairedDeviceNum;
    private byte mMaxConnectNum;
    private byte mMaxPairedNum;
    private byte[] mDualModeDeviceCode;
    private byte mTotalBattery;
    private byte mLeftEarBattery;
    private byte mRightEarBattery;
    private byte mChargingBoxPower;
    private byte mBthBasicFeatures;
    private byte mBroadcastSeqNum;
    private byte mMacroAdvPower;
    private byte[] mNewModelId;
    private byte[] mDeviceIcon;
    private byte[] mCustdata;

    private int mNearDiscoveryDeviceType;
    private String cloudDevId;
    private String existRootKeyIdx;
    private String authCodeId;

    public String getProductId() {
        if (mDeviceName == null) {
            return null;
        }
        // String.split drops trailing empty parts, so "Name::" yields one token and gives null,
        // while "::P1" yields ["", "P1"] and gives "P1".
        String[] tokens = mDeviceName.split("::");
        if (tokens.length != WITH_PROD_ID && tokens.length != WITH_SUB_PROD_ID) {
            return null;
        }
        return tokens[PROD_ID];
    }

    public String getSubProductId() {
        if (mDeviceName == null) {
            return null;
        }
        String[] tokens = mDeviceName.split("::");
        // Only the three-part form has a sub-product ID; "Name::P1::S2" returns "S2".
        if (tokens.length != WITH_SUB_PROD_ID) {
            return null;
        }
        return tokens[SUB_PROD_ID];
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDevIdHash() {
        return mDevIdHash;
    }

    public String getHwAccountHash() {
        return mHwAccountHash;
    }

    public String getPublishName() {
        if (mDeviceName == null) {
            return null;
        }
        String[] tokens = mDeviceName.split("::");
        // Without a two- or three-part split, the whole stored name is the publish name: "Phone"
        // returns "Phone", and "::P1" returns an empty string.
        if (tokens.length != WITH_PROD_ID && tokens.length != WITH_SUB_PROD_ID) {
            return mDeviceName;
        }
        return tokens[DEV_NAME];
    }

    public List<ConnectAddr> getConnectAddrs() {
        return mConnectAddrs;
    }

    public void addConnectAddr(ConnectAddr addr) {
        if (mConnectAddrs == null) {
            mConnectAddrs = new ArrayList<>();
        }
        mConnectAddrs.add(addr);
    }

    public void addConnectAddr(int index, ConnectAddr addr) {
        if (mConnectAddrs == null) {
            mConnectAddrs = new ArrayList<>();
        }
        // The index must lie between 0 and the current size; on a freshly created list only 0 is
        // accepted, and any other index throws IndexOutOfBoundsException.
        mConnectAddrs.add(index, addr);
    }

    public void setConnectAddrs(List<ConnectAddr> connectAddrs) {
        // Stores the caller's list itself, so later changes to it show up here and in equals and
        // hashCode.
        this.mConnectAddrs = connectAddrs;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * 获取设备能力
     *
     * @return 能力列表
     */
    public List<Capability> getCapabilityList() {
        // Returns the live list, so edits by a caller change this object's equals and hashCode.
        return mCapabilityList;
    }

    /**
     * 获取设备能力对应的自定义数据
     *
     * @return Map<Capability, byte[]> 能力
     */
    public HashMap<Capability, byte[]> getCustDataMap() {
        return mCustDataMap;
    }

    public byte getIconnect() {
        return mIconnect;
    }

    public byte getRssi() {
        return mRssi;
    }

    public byte[] getModelId() {
        return mModeId;
    }

    public byte getSubModelId() {
        return mSubModelId;
    }

    public byte[] getPairedDeviceId() {
        return mPairedDeviceId;
    }

    public byte getConnectedDeviceNum() {
        return mConnectedDeviceNum;
    }

    public byte getPairedDeviceNum() {
        return mPairedDeviceNum;
    }

    public byte getMaxConnectNum() {
        return mMaxConnectNum;
    }

    public byte getMaxPairedNum() {
        return mMaxPairedNum;
    }

    public byte[] getDualModeDeviceCode() {
        return mDualModeDeviceCode;
    }

    public byte getTotalBattery() {
        return mTotalBattery;
    }

    public byte getLeftEarBattery() {
        return mLeftEarBattery;
    }

    public byte getRightEarBattery() {
        return mRightEarBattery;
    }

    public byte getChargingBoxPower() {
        return mChargingBoxPower;
    }

    public byte getBthBasicFeatures() {
        return mBthBasicFeatures;
    }

    public byte getBroadcastSeqNum() {
        return mBroadcastSeqNum;
    }

    public byte getMacroAdvPower() {
        return mMacroAdvPower;
    }

    public byte[] getNewModelId() {
        return mNewModelId;
    }

    public byte[] getmDeviceIcon() {
        return mDeviceIcon;
    }

    public byte[] getmCustdata() {
        return mCustdata;
    }

    public int getNearDiscoveryDeviceType() {
        return mNearDiscoveryDeviceType;
    }

    public String getCloudDevId() {
        return cloudDevId;
    }

    public String getExistRootKeyIdx() {
        return existRootKeyIdx;
    }

    public String getAuthCodeId() {
        return authCodeId;
    }

    /**
     * DeviceInfo构造方法
     */
    protected DeviceInfo() {
    }

    @Override
    public String toString() {
        // Prints only the length of the device name, not its text, and leaves out the account hash
        // and all byte fields.
        return "DeviceInfo{"
                + "mDevIdHash='" + mDevIdHash + '\''
                + ", mDeviceType=" + mDeviceType
                + ", mDeviceName='" + (mDeviceName == null ? "null" : mDeviceName.length()) + '\''
                + ", mConnectAddrs=" + mConnectAddrs
                + ", mCapabilityList=" + mCapabilityList
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is compared, a subclass instance never equals a plain DeviceInfo, even
        // with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        // Only these six fields decide equality; the byte fields, custom data and the cloud, key
        // and auth strings are ignored. hashCode uses the same six, so equal objects hash alike.
        return !(!Objects.equals(mDevIdHash, ((DeviceInfo) o).mDevIdHash)
                || !Objects.equals(mHwAccountHash, ((DeviceInfo) o).mHwAccountHash)
                || mDeviceType != ((DeviceInfo) o).mDeviceType
                || !Objects.equals(mDeviceName, ((DeviceInfo) o).mDeviceName)
                || !Objects.equals(mConnectAddrs, ((DeviceInfo) o).mConnectAddrs)
                || !Objects.equals(mCapabilityList, ((DeviceInfo) o).mCapabilityList));
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDevIdHash, mHwAccountHash, mDeviceType, mDeviceName, mConnectAddrs, mCapabilityList);
    }

    @Override
    public DeviceInfo clone() {
        DeviceInfo deviceInfo = null;
        try {
            // Object.clone makes a shallow copy, so the lists, the custom-data map and the byte
            // arrays are shared with the original and edits to one show in the other.
            deviceInfo = (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // In this case null is returned, so callers must handle a null copy.
            Log.d("DeviceInfo", "Clone not support");
        }
        return deviceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mDevIdHash);
        parcel.writeString(this.mHwAccountHash);

        // -1 marks a missing type; the Parcel constructor checks for it before decoding the byte.
        if (this.mDeviceType == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(this.mDeviceType.toByte());
        }

        parcel.writeString(this.mDeviceName);
        parcel.writeList(this.mConnectAddrs);
        parcel.writeList(this.mCapabilityList);
        // Layout is the entry count, then for each entry the Capability ordinal followed by its
        // byte array; a null map writes only -1. The Parcel constructor must consume exactly this
        // sequence.
        if (this.mCustDataMap != null) {
            parcel.writeInt(this.mCustDataMap.size());
            for (Map.Entry<Capability, byte[]> custData : mCustDataMap.entrySet()) {
                parcel.writeInt(custData.getKey().ordinal());
                parcel.writeByteArray(custData.getValue());
            }
        } else {
            parcel.writeInt(-1);
        }
    }

    public void setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
        this.mCustDataMap = custDataMap;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * mirrored on the other, or every later field is misread.
     */
    protected DeviceInfo(Parcel in) {
        this.mDevIdHash = in.readString();
        this.mHwAccountHash = in.readString();

        int deviceType = in.readInt();
        if (deviceType != -1) { // 设备类型存在
            // The masked value is cast back to a byte for DeviceType.fromByte, mirroring toByte on
            // the writing side.
            this.mDeviceType = DeviceType.fromByte((byte) (deviceType & 0xFF));
        }

        this.mDeviceName = in.readString();
        // mConnectAddrs is always null at this point, so a fresh list is made and readList fills
        // it; a list that was null when written therefore arrives empty. The capability list below
        // behaves the same way.
        if (this.mConnectAddrs == null) {
            this.mConnectAddrs = new ArrayList<>();
        }
        in.readList(mConnectAddrs, ConnectAddr.class.getClassLoader());

        if (mCapabilityList == null) {
            mCapabilityList = new ArrayList<>();
        }
        in.readList(mCapabilityList, Capability.class.getClassLoader());

        int size = in.readInt();
        // A count of -1 (null map), 0, or more than the number of Capability constants leaves
        // mCustDataMap null. With a count of 2, two ordinal/array pairs are read.
        if (size > 0 && size <= Capability.values().length) { // Capability有数据进行赋值
            mCustDataMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                int index = in.readInt();
                // The array is still read for a bad ordinal, so the stream stays aligned for the
                // next pair.
                if (index < 0 || index >= Capability.values().length) { // 下标过小或大于最大值跳过
                    in.createByteArray();
                    continue;
                }
                Capability capability = Capability.values()[index];
                // A repeated ordinal overwrites the earlier array for that capability.
                mCustDataMap.put(capability, in.createByteArray());
            }
        }
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Builder构建DeviceInfo
     */
    public static class Builder {
        /**
         * One instance is shared by all setters, and build returns it without copying, so setter
         * calls made after build still change the returned object.
         */
        DeviceInfo deviceInfo = new DeviceInfo();

        public Builder() {
        }

        public Builder setDeviceIdHash(String deviceIdHash) {
            deviceInfo.mDevIdHash = deviceIdHash;
            return this;
        }

        public Builder setHwAccountHash(String hwAccountHash) {
            deviceInfo.mHwAccountHash = hwAccountHash;
            return this;
        }

        /**
         * setDeviceName 本接口在同时存在产品ID和发布名称时 仅对发布名称进行修改
         *
         * @param deviceName 待设置的发布名称
         * @return Builder
         */
        public Builder setDeviceName(String deviceName) {
            // The whole name is replaced when the new name already has "::" parts or the stored
            // name has none; stored "Old" with "New" gives "New".
            if (deviceName == null || deviceName.contains("::")
                    || deviceInfo.mDeviceName == null || !deviceInfo.mDeviceName.contains("::")) {
                deviceInfo.mDeviceName = deviceName;
                return this;
            }

            // Limit -1 keeps trailing empty parts. Stored "Old::P1" with "New" becomes "New::P1",
            // and "Old::P1::S2" becomes "New::P1::S2".
            String[] tokens = deviceInfo.mDeviceName.split("::", -1);
            String prodId = tokens[PROD_ID];
            if (tokens.length == WITH_PROD_ID) {
                deviceInfo.mDeviceName = deviceName + "::" + prodId;
            } else if (tokens.length == WITH_SUB_PROD_ID) {
                String subProdId = tokens[SUB_PROD_ID];
                deviceInfo.mDeviceName = deviceName + "::" + prodId + "::" + subProdId;
            }
            return this;
        }

        /**
         * setProductId 本接口在同时存在产品ID和发布名称时 仅对产品ID进行修改
         *
         * @param productId 待设置的产品ID
         * @return Builder
         */
        public Builder setProductId(String productId) {
            // With no stored name, the result is "::" plus the product ID, which the split below
            // rebuilds unchanged, for example "::P1".
            if (deviceInfo.mDeviceName == null) {
                deviceInfo.mDeviceName = "::" + productId;
            }
            if (deviceInfo.mDeviceName.contains("::")) {
                // Keeps the publish name and any sub-product ID and swaps only the product ID:
                // "Name::P0::S1" with "P1" becomes "Name::P1::S1".
                String[] tokens = deviceInfo.mDeviceName.split("::", -1);
                deviceInfo.mDeviceName = tokens[DEV_NAME];
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + productId;
                if (tokens.length == WITH_SUB_PROD_ID) {
                    String subProdId = tokens[SUB_PROD_ID];
                    deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                    deviceInfo.mDeviceName = deviceInfo.mDeviceName + subProdId;
                }
            } else {
                // A plain name gains a product ID suffix: "Name" with "P1" becomes "Name::P1".
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
                deviceInfo.mDeviceName = deviceInfo.mDeviceName + productId;
            }
            return this;
        }

        /**
         * 设置deviceName
         *
         * @param subProdId subProdId
         * @return this Builder
         */
        public Builder setSubProductId(String subProdId) {
            // A product ID part must already exist; otherwise an error is logged and the name
            // stays unchanged.
            if (deviceInfo.mDeviceName == null) {
                Log.e("DeviceInfo", "setSubProductId: mDeviceName null");
                return this;
            } else if (!deviceInfo.mDeviceName.contains("::")) {
                Log.e("DeviceInfo", "setSubProductId: mDeviceName without prodId");
                return this;
            }
            // Rebuilds the name as publish name, product ID and the new sub-product ID, adding or
            // replacing the third part: "Name::P1" with "S2" becomes "Name::P1::S2".
            String[] tokens = deviceInfo.mDeviceName.split("::", -1);
            deviceInfo.mDeviceName = tokens[DEV_NAME];
            deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
            deviceInfo.mDeviceName = deviceInfo.mDeviceName + tokens[PROD_ID];
            deviceInfo.mDeviceName = deviceInfo.mDeviceName + "::";
            deviceInfo.mDeviceName = deviceInfo.mDeviceName + subProdId;
            return this;
        }

        public Builder addConnectAddr(ConnectAddr connectAddr) {
            if (deviceInfo.mConnectAddrs == null) {
                deviceInfo.mConnectAddrs = new ArrayList<>();
            }
            deviceInfo.mConnectAddrs.add(connectAddr);
            return this;
        }

        public Builder setConnectAddrs(List<ConnectAddr> connectAddrs) {
            deviceInfo.mConnectAddrs = connectAddrs;
            return this;
        }

        public Builder setDeviceType(DeviceType deviceType) {
            deviceInfo.mDeviceType = deviceType;
            return this;
        }

        /**
         * 设置能力
         *
         * @param capability 能力对象
         * @return Builder
         */
        public Builder addCapability(Capability capability) {
            if (deviceInfo.mCapabilityList == null) {
                deviceInfo.mCapabilityList = new ArrayList<>();
            }
            // A capability already present is skipped, so this method adds each one only once.
            if (!deviceInfo.mCapabilityList.contains(capability)) {
                deviceInfo.mCapabilityList.add(capability);
            }
            return this;
        }

        public Builder setCapabilityList(List<Capability> capabilityList) {
            deviceInfo.mCapabilityList = capabilityList;
            return this;
        }

        /**
         * 设置能力对应的自定义数据
         *
         * @param capability 能力对象
         * @param custData   自定义数据
         * @return Builder
         */
        public Builder addCustData(Capability capability, byte[] custData) {
            if (deviceInfo.mCustDataMap == null) {
                deviceInfo.mCustDataMap = new HashMap<>();
            }
            // A later call for the same capability replaces its earlier data.
            deviceInfo.mCustDataMap.put(capability, custData);
            return this;
        }

        public Builder setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
            deviceInfo.mCustDataMap = custDataMap;
            return this;
        }

        public Builder setIconnect(byte iconnect) {
            deviceInfo.mIconnect = iconnect;
            return this;
        }

        public Builder setRssi(byte rssi) {
            deviceInfo.mRssi = rssi;
            return this;
        }

        public Builder setModelId(byte[] modelId) {
            deviceInfo.mModeId = modelId;
            return this;
        }

        public Builder setSubModeId(byte subModeId) {
            deviceInfo.mSubModelId = subModeId;
            return this;
        }

        public Builder setPairedDeviceId(byte[] pairDeviceId) {
            deviceInfo.mPairedDeviceId = pairDeviceId;
            return this;
        }

        public Builder setConnectedDeviceNum(byte connectedDeviceNum) {
            deviceInfo.mConnectedDeviceNum = connectedDeviceNum;
            return this;
        }

        public Builder setPairedDeviceNum(byte pairDeviceNum) {
            deviceInfo.mPairedDeviceNum = pairDeviceNum;
            return this;
        }

        public Builder setMaxConnectNum(byte maxConnectNum) {
            deviceInfo.mMaxConnectNum = maxConnectNum;
            return this;
        }

        public Builder setMaxPairedNum(byte maxPairNum) {
            deviceInfo.mMaxPairedNum = maxPairNum;
            return this;
        }

        public Builder setAuthCodeId(String authCodeId) {
            deviceInfo.authCodeId = authCodeId;
            return this;
        }

        public Builder setDualModeDeviceCode(byte[] dualModeDeviceCode) {
            deviceInfo.mDualModeDeviceCode = dualModeDeviceCode;
            return this;
        }

        public Builder setTotalBattery(byte totalBattery) {
            deviceInfo.mTotalBattery = totalBattery;
            return this;
        }

        public Builder setLeftEarBattery(byte leftEarBattery) {
            deviceInfo.mLeftEarBattery = leftEarBattery;
            return this;
        }

        public Builder setRightEarBattery(byte rightEarBattery) {
            deviceInfo.mRightEarBattery = rightEarBattery;
            return this;
        }

        public Builder setChargingBoxPower(byte chargingBoxPower) {
            deviceInfo.mChargingBoxPower = chargingBoxPower;
            return this;
        }

        public Builder setBthBasicFeatures(byte bthBasicFeatures) {
            deviceInfo.mBthBasicFeatures = bthBasicFeatures;
            return this;
        }

        public Builder setBroadCastSeqNum(byte broadCastSeqNum) {
            deviceInfo.mBroadcastSeqNum = broadCastSeqNum;
            return this;
        }

        public Builder setMacroAdvPower(byte macroAdvPower) {
            deviceInfo.mMacroAdvPower = macroAdvPower;
            return this;
        }

        public Builder setNewModelId(byte[] newModelId) {
            deviceInfo.mNewModelId = newModelId;
            return this;
        }

        public Builder setDeviceIcon(byte[] mDeviceIcon) {
            deviceInfo.mDeviceIcon = mDeviceIcon;
            return this;
        }

        public Builder setmCustData(byte[] mCustdata) {
            deviceInfo.mCustdata = mCustdata;
            return this;
        }

        public Builder setNearDiscoveryDeviceType(int nearDiscoveryDeviceType) {
            deviceInfo.mNearDiscoveryDeviceType = nearDiscoveryDeviceType;
            return this;
        }

        public Builder setCloudDevId(String cloudDevid) {
            deviceInfo.cloudDevId = cloudDevid;
            return this;
        }

        public Builder setExistRootKeyIdx(String existRootKeyIdx) {
            deviceInfo.existRootKeyIdx = existRootKeyIdx;
            return this;
        }

        public DeviceInfo build() {
            return deviceInfo;
        }
    }
}
