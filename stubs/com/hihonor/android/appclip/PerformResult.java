// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// Result of a perform: status, the slot still to confirm, items, a tip, an embedded view and an intent.
package com.hihonor.android.appclip;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceControlViewHost;

import java.util.ArrayList;
import java.util.List;

public class PerformResult implements Parcelable {
    public static final Creator<PerformResult> CREATOR = new Creator<PerformResult>() {
        @Override
        public PerformResult createFromParcel(Parcel in) {
            PerformResult result = new PerformResult();
            result.status = in.readInt();
            result.resultType = in.readInt();
            result.sessionId = in.readInt();
            result.noticeTip = in.readString();
            result.needConfirmSlotName = in.readString();
            in.readTypedList(result.itemInfos, ItemInfo.CREATOR);
            result.embeddedView = in.readParcelable(SurfaceControlViewHost.SurfacePackage.class.getClassLoader());
            result.actionIntent = in.readParcelable(PendingIntent.class.getClassLoader());
            return result;
        }

        @Override
        public PerformResult[] newArray(int size) {
            return new PerformResult[size];
        }
    };

    public int status;

    public int resultType;

    public int sessionId;

    public String noticeTip = "";

    public String needConfirmSlotName = "";

    public List<ItemInfo> itemInfos = new ArrayList<>();

    public SurfaceControlViewHost.SurfacePackage embeddedView;

    public PendingIntent actionIntent;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(resultType);
        dest.writeInt(sessionId);
        dest.writeString(noticeTip);
        dest.writeString(needConfirmSlotName);
        dest.writeTypedList(itemInfos);
        dest.writeParcelable(embeddedView, flags);
        dest.writeParcelable(actionIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One item of the result.
     */
    public static class ItemInfo implements Parcelable {
        public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
            @Override
            public ItemInfo createFromParcel(Parcel in) {
                ItemInfo info = new ItemInfo();
                info.itemId = in.readString();
                info.parameterName = in.readString();
                return info;
            }

            @Override
            public ItemInfo[] newArray(int size) {
                return new ItemInfo[size];
            }
        };

        public String itemId;

        public String parameterName;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(itemId);
            dest.writeString(parameterName);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
