/*
 * Immutable Parcelable describing one change in a device's online state: whether it came online,
 * went offline or was updated, which notification scope it matches, and the online types the
 * device now has. The two nested enums parcel themselves as their ordinal. The list is written as
 * a typed list and read back with OnlineType.CREATOR. Writing and reading follow the same order:
 * change type, match type, list.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.OnlineType;

import java.util.List;

/**
 * status change information
 */
public class OnlineStatusChangeInfo implements Parcelable {
    public static final Creator<OnlineStatusChangeInfo> CREATOR = new Creator<OnlineStatusChangeInfo>() {
        @Override
        public OnlineStatusChangeInfo createFromParcel(Parcel in) {
            return new OnlineStatusChangeInfo(in);
        }

        @Override
        public OnlineStatusChangeInfo[] newArray(int size) {
            return new OnlineStatusChangeInfo[size];
        }
    };
    // 上下线类型，包括上线ONLINE、下线OFFLINE、更新UPDATE
    private final OnlineStatusChangeType onlineStatusChangeType;
    // 通知匹配类型：全部、近场、云上
    private final NotificationMatchType notificationMatchType;
    // 当前设备的在线类型列表
    private final List<OnlineType> curOnlineType;

    public OnlineStatusChangeInfo(OnlineStatusChangeType onlineStatusChangeType,
                                  NotificationMatchType notificationMatchType, List<OnlineType> curOnlineType) {
        this.onlineStatusChangeType = onlineStatusChangeType;
        this.notificationMatchType = notificationMatchType;
        this.curOnlineType = curOnlineType;
    }

    private OnlineStatusChangeInfo(Parcel in) {
        this.onlineStatusChangeType = in.readParcelable(this.getClass().getClassLoader());
        this.notificationMatchType = in.readParcelable(this.getClass().getClassLoader());
        // createTypedArrayList builds a new ArrayList, or returns null when a null list was
        // written.
        this.curOnlineType = in.createTypedArrayList(OnlineType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.onlineStatusChangeType, 0);
        dest.writeParcelable(this.notificationMatchType, 0);
        dest.writeTypedList(this.curOnlineType);
    }

    public OnlineStatusChangeInfo.OnlineStatusChangeType getOnlineStatusChangeType() {
        return this.onlineStatusChangeType;
    }

    public NotificationMatchType getNotificationMatchType() {
        return this.notificationMatchType;
    }

    /**
     * Returns the stored list itself, the same one handed to the constructor, so changes through
     * it alter this object.
     */
    public List<OnlineType> getCurOnlineType() {
        return this.curOnlineType;
    }

    /**
     * Ordinal encoding ties the wire value to constant order: ONLINE is 0, OFFLINE 1, UPDATE 2,
     * and reordering changes what existing values mean.
     */
    public enum OnlineStatusChangeType implements Parcelable {
        ONLINE,
        OFFLINE,
        UPDATE;

        public static final Creator<OnlineStatusChangeType> CREATOR = new Creator<OnlineStatusChangeType>() {
            @Override
            public OnlineStatusChangeType createFromParcel(Parcel in) {
                // values() is indexed directly, so an ordinal outside 0 to 2 throws
                // ArrayIndexOutOfBoundsException while unparcelling, unlike DeviceChangeType,
                // which returns null.
                return OnlineStatusChangeType.values()[in.readInt()];
            }

            @Override
            public OnlineStatusChangeType[] newArray(int size) {
                return new OnlineStatusChangeType[size];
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

    /**
     * Encoded the same way: MATCH_ALL is 0, MATCH_NEARBY 1, MATCH_CLOUD 2.
     */
    public enum NotificationMatchType implements Parcelable {
        MATCH_ALL,
        MATCH_NEARBY,
        MATCH_CLOUD;

        public static final Creator<NotificationMatchType> CREATOR = new Creator<NotificationMatchType>() {
            @Override
            public NotificationMatchType createFromParcel(Parcel in) {
                // An ordinal outside 0 to 2 throws here as well.
                return NotificationMatchType.values()[in.readInt()];
            }

            @Override
            public NotificationMatchType[] newArray(int size) {
                return new NotificationMatchType[size];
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
