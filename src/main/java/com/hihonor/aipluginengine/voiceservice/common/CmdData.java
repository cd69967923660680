package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * 指令数据中云侧下发的命令内容，原样保存为json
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

    private JsonObject data;

    public CmdData() {
    }

    protected CmdData(Parcel parcel) {
        try {
            data = JsonParser.parseString(parcel.readString()).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException ignored) {
            // 非JsonObject内容被忽略
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data == null ? "" : data.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
