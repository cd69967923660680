/*
 * Bundles request context strings, a Gson JsonObject of cloud data and a nested CmdData into one
 * Parcelable. Fields are written and read back in one fixed order: huid, at, devType,
 * distanceType, udid, mode, devId, prodId, sid, the cloud-data JSON text, then cmdData. Changing
 * one side without the other shifts every later field. In Gson JSON, huid and at appear as
 * "x-huid" and "x-at".
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

/**
 * 指令数据
 */
public class CommandData implements Parcelable {
    public static final Creator<CommandData> CREATOR = new Creator<CommandData>() {
        @Override
        public CommandData createFromParcel(Parcel parcel) {
            return new CommandData(parcel);
        }

        @Override
        public CommandData[] newArray(int num) {
            return new CommandData[num];
        }
    };

    private String udid;

    @SerializedName(value = "x-huid")
    private String huid;

    @SerializedName(value = "x-at")
    private String at;

    private String mode;

    /**
     * 设备ID
     */
    private String devId;

    /**
     * 产品ID
     */
    private String prodId;

    private String sid;

    /**
     * 设备类型
     */
    private String devType;

    private String distanceType;

    /**
     * 云侧数据
     */
    private JsonObject cloudData;

    private CmdData cmdData;

    protected CommandData(Parcel parcel) {
        huid = parcel.readString();
        at = parcel.readString();
        devType = parcel.readString();
        distanceType = parcel.readString();
        udid = parcel.readString();
        mode = parcel.readString();
        devId = parcel.readString();
        prodId = parcel.readString();
        sid = parcel.readString();
        try {
            // A null cloudData is written as "", which parses to JsonNull. getAsJsonObject then
            // throws IllegalStateException, so cloudData reads back as null, and a JSON array or
            // malformed text ends the same way.
            cloudData = JsonParser.parseString(parcel.readString()).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException ignored) {
            // 可能parse到非JsonObject对象，将被忽略
        }
        // writeParcelable records the class name, so a null cmdData reads back as null; CmdData's
        // own class loader is used to find the class.
        cmdData = parcel.readParcelable(CmdData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(huid);
        out.writeString(at);
        out.writeString(devType);
        out.writeString(distanceType);
        out.writeString(udid);
        out.writeString(mode);
        out.writeString(devId);
        out.writeString(prodId);
        out.writeString(sid);
        // The object travels as its JSON text because Gson's JsonObject is not Parcelable.
        out.writeString((cloudData == null) ? "" : cloudData.toString());
        out.writeParcelable(cmdData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDistanceType() {
        return distanceType;
    }

    public void setDistanceType(String distanceType) {
        this.distanceType = distanceType;
    }

    public CmdData getCmdData() {
        return cmdData;
    }

    public void setCmdData(CmdData cmdData) {
        this.cmdData = cmdData;
    }

    public JsonObject getCloudData() {
        return cloudData;
    }

    public void setCloudData(JsonObject cloudData) {
        this.cloudData = cloudData;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getHuid() {
        return huid;
    }

    public void setHuid(String huid) {
        this.huid = huid;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }


    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
