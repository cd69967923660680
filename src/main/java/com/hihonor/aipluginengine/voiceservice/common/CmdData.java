package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指令数据中云侧下发的命令内容：发起命令的会话
 */
public class CmdData implements Parcelable {
    public static final Creator<CmdData> CREATOR = new Creator<CmdData>() {
        @Override
        public CmdData createFromParcel(Parcel parcel) {
            return new CmdData(parcel);
        }

        @Override
        public CmdData[] newArray(int size) {
            return new CmdData[size];
        }
    };

    private Session session;

    public CmdData() {
    }

    protected CmdData(Parcel parcel) {
        session = parcel.readParcelable(Session.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(session, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Session getSession() {
        return session;
    }
}
