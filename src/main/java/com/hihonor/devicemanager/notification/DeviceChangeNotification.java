/*
 * Parcelable envelope for a device change event: the node id and cloud id of the device, the kind
 * of change, and a payload of any Parcelable type. Setters return this so a notification can be
 * built in one chained expression. Fields cross the parcel in the order node id, cloud id, change
 * type, payload, and the Parcel constructor reads them back in that same order. The nested enum
 * writes itself as its ordinal.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * device change notification
 *
 * @param <T> data type
 */
public class DeviceChangeNotification<T extends Parcelable> implements Parcelable {
    /**
     * Declared with the raw type, so an unparcelled instance carries no T; getNotificationInfo
     * returns whatever Parcelable was read.
     */
    public static final Creator<DeviceChangeNotification> CREATOR = new Creator<DeviceChangeNotification>() {
        @Override
        public DeviceChangeNotification createFromParcel(Parcel in) {
            return new DeviceChangeNotification(in);
        }

        @Override
        public DeviceChangeNotification[] newArray(int size) {
            return new DeviceChangeNotification[size];
        }
    };
    private String nodeId;
    private String cloudId;
    private DeviceChangeNotification.DeviceChangeType changeType;

    private T notificationInfo;

    public DeviceChangeNotification() {
    }

    protected DeviceChangeNotification(Parcel in) {
        this.nodeId = in.readString();
        this.cloudId = in.readString();
        // readParcelable reads the class name written by writeParcelable and resolves it through
        // this class's loader, so both the enum and the payload class must be loadable by it.
        this.changeType = in.readParcelable(getClass().getClassLoader());
        this.notificationInfo = in.readParcelable(getClass().getClassLoader());
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public DeviceChangeNotification<T> setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public String getCloudId() {
        return this.cloudId;
    }

    public DeviceChangeNotification<T> setCloudId(String cloudId) {
        this.cloudId = cloudId;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nodeId);
        dest.writeString(this.cloudId);
        // Nested values are written with flags 0, not with the flags passed in.
        dest.writeParcelable(this.changeType, 0);
        dest.writeParcelable(this.notificationInfo, 0);
    }

    public T getNotificationInfo() {
        return this.notificationInfo;
    }

    public DeviceChangeNotification<T> setNotificationInfo(T associatedData) {
        this.notificationInfo = associatedData;
        return this;
    }

    public DeviceChangeNotification.DeviceChangeType getChangeType() {
        return this.changeType;
    }

    public DeviceChangeNotification<T> setChangeType(DeviceChangeNotification.DeviceChangeType changeType) {
        this.changeType = changeType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as its ordinal, so the order of constants is the wire format: inserting or
     * reordering changes the meaning of values already sent, while appending at the end keeps
     * them.
     */
    public enum DeviceChangeType implements Parcelable {
        // 设备在线状态改变
        DeviceOnlineStatusChange,
        //注册成功
        DeviceRegisterChange,
        //注销成功
        DeviceUnregisterChange,
        //设备配置改变
        DeviceProfileChange,
        //服务准备就绪
        ServiceReady,
        //本地节点ID改变
        LocalDeviceNodeIdChange,
        //OTA状态改变
        DeviceOtaStatusChanged,
        //OTA下载超时改变
        DeviceOtaDownloadTimeoutChanged,
        //OTA新版本改变
        DeviceOtaNewVersionChanged,
        //OTA MCU新版本改变
        DeviceOtaMCUNewVersionChanged,
        //OTA自动开关改变
        DeviceOtaAutoSwitchChanged,
        //OTA进程改变
        DeviceOtaProgressChanged,
        //设备名称改变
        DeviceNameChanged,
        //设备状态改变
        DeviceStatusChanged,
        //设备特征改变
        DeviceCharacteristicChange;

        public static final Creator<DeviceChangeType> CREATOR = new Creator<DeviceChangeType>() {
            @Override
            public DeviceChangeType createFromParcel(Parcel in) {
                int ordinal = in.readInt();
                // With 15 constants, ordinals 0 to 14 map to a type; an ordinal of 15 or more, for
                // example from a sender with more types, becomes null instead of throwing, so
                // getChangeType can return null.
                if (ordinal >= DeviceChangeType.values().length) {
                    return null;
                }
                return DeviceChangeType.values()[ordinal];
            }

            @Override
            public DeviceChangeType[] newArray(int size) {
                return new DeviceChangeType[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
